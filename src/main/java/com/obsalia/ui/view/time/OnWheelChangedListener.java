package com.obsalia.ui.view.time;

/**
 * Wheel changed listener interface.
 * The onChanged() method is called whenever current wheel positions is changed:
 * 如果当前的轮子位置改变呼叫所有onChanged（）方法
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * 
     * @param wheel the wheel view
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
