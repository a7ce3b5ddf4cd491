package com.obsalia.ui.view.time;

/**
 * Wheel scrolled listener interface.
 * The onScrollingStarted() method is called when the wheel starts scrolling
 * 
 * The onScrollingFinished() method is called when the wheel stops scrolling:
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
