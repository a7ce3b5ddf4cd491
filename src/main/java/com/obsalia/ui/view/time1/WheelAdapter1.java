package com.obsalia.ui.view.time1;

/**
 * Adapter supplying wheel items by index; indexOf should be the inverse of getItem for valid
 * indexes.
 */
public interface WheelAdapter1<T> {
    /**
     * 获取项目的数量
     * @return 项目数量
     */
    public int getItemsCount();

    /**
     * 获取项目索引的值
     * @param index 项目索引
     * @return 索引处的项目值
     */
    public T getItem(int index);

    /**
     * 获取项目在列表中的索引
     * @param T:和WheelAdapter<T>中参数的类型一样
     * @return 项目的索引
     */
    public int indexOf(T T);
}
