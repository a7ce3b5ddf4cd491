package com.obsalia.ui.view.time1;

/**
 * 轮的修改监听器
 */
public interface OnWheelChangedListener1 {
	/**
	 * 滚轮改变的回调方法
	 * @param wheel 哪个滚轮修改了
	 * @param oldValue 上一个位置的索引
	 * @param newValue 当前位置的索引
	 */
	void onChanged(WheelView1 wheel, int oldValue, int newValue);
}
