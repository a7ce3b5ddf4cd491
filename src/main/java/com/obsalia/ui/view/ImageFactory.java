/*
 * Holds no state and has no methods beyond its empty constructor.
 */
package com.obsalia.ui.view;

/**
 * 图片处理工具类（个人信息页持有一个实例；当前页面只创建它，不调用其方法）
 */
public class ImageFactory {

    public ImageFactory() {
    }
}
