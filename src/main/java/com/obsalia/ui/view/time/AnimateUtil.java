/*
 * Maps a gravity to a slide-in or slide-out animation resource.
 */
package com.obsalia.ui.view.time;

import android.view.Gravity;

import com.obsalia.R;

/**
 * Animation util
 */
public class AnimateUtil {

    private final static int INVALID = -1;


    /**
     * 动画效果设定
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only Gravity.BOTTOM has animations; any other gravity returns -1, which callers must
        // check before using it.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
