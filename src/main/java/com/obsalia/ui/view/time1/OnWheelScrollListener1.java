package com.obsalia.ui.view.time1;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener1 {
	/**
	 * 滚动开始的回调
	 * @param wheel 哪一个的滚轮
	 */
	void onScrollingStarted(WheelView1 wheel);
	
	/**
	 * 滚动结束的回调
	 * @param wheel 哪一个的滚轮
	 */
	void onScrollingFinished(WheelView1 wheel);
}
