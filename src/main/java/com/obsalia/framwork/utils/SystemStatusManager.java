/*
 * Colours an activity's status bar from a colour resource.
 */
package com.obsalia.framwork.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明并着色
 */
public class SystemStatusManager {
    private final Activity activity;

    public SystemStatusManager(Activity activity) {
        this.activity = activity;
    }

    public void setTranslucentStatus(int colorResId) {
        // This flag lets the window draw the system bar background, which setStatusBarColor needs
        // in order to take effect; both calls need API level 21.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
    }
}
