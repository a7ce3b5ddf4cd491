package com.obsalia.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;

/**
 * 大图浏览（本地图片）：列表里是手机上的文件路径，加载时补上 file:// 前缀
 */
public class PhotoViewPagerActivity1 extends PhotoViewPagerActivity {

    public static void start(FragmentActivity activity, View v, int index, ArrayList<String> paths, boolean showNumber) {
        start(activity, v, index, paths, showNumber, PhotoViewPagerActivity1.class);
    }

    @Override
    protected String toImageUri(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
