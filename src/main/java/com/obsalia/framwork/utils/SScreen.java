/*
 * Reads the display metrics once, on the first getInstance call, and keeps density and screen size
 * in px and dp as fixed fields. Later calls reuse that one instance, so the sizes stay as measured
 * then. isPortrait and isLandscape instead read the current configuration on every call. The
 * conversion and fraction helpers all scale by the stored density or pixel size and add tail
 * before casting to int.
 */
package com.obsalia.framwork.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.obsalia.SoftApplication;

/**
 * 此类主要负责手机屏幕的信息，另：封装像素和dp单位的转换
 */
public class SScreen {

    public final float desnity;
    public final int widthDp;
    public final int heightDp;
    public final int widthPx;
    public final int heightPx;
    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest int, e.g. 10dp at
     * density 2.75 gives 27.5+0.5, cast to 28.
     */
    private final float tail = 0.5f;

    private static SScreen mInstance;

    private SScreen() {
        Context context = SoftApplication.softApplication
            .getApplicationContext();
        Resources resources = context.getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();
        desnity = dm.density;
        widthPx = dm.widthPixels;
        heightPx = dm.heightPixels;
        // Must follow the desnity assignment, since pxTodp divides by it.
        widthDp = pxTodp(widthPx);
        heightDp = pxTodp(heightPx);
    }

    public static SScreen getInstance() {
        // Lazy creation: the metrics are read on the first call only.
        if (mInstance == null) {
            mInstance = new SScreen();
        }
        return mInstance;
    }

    public boolean isPortrait() {
        return Configuration.ORIENTATION_PORTRAIT == SoftApplication.softApplication
            .getApplicationContext().getResources().getConfiguration().orientation;
    }

    public boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == SoftApplication.softApplication
            .getApplicationContext().getResources().getConfiguration().orientation;
    }

    public int dpToPx(int dp) {
        return (int) (dp * desnity + tail);
    }

    public int pxTodp(int px) {
        return (int) (px / desnity + tail);
    }

    public int[] dpToPx(int[] dps) {
        int[] res = new int[dps.length];
        for (int i = 0; i < dps.length; i++) {
            res[i] = dpToPx(dps[i]);
        }
        return res;
    }

    public int percentOfScreenWidth(float percent) {
        // percent is a fraction, e.g. 0.25f of 1080px gives 270.
        return (int) (widthPx * percent + tail);
    }

    public int percentOfScreenHeight(float percent) {
        return (int) (heightPx * percent + tail);
    }

    public int partOfScreenWidth(int parts) {
        // widthPx / parts is integer division, so it is truncated before tail is added, e.g.
        // 1080/7 gives 154.
        return (int) (widthPx / parts + tail);
    }

    public int partOfScreenHeight(int parts) {
        return (int) (heightPx / parts + tail);
    }

    public void printInfo() {
    }
}
