package com.obsalia.ui.view.time1;

/**
 * 侦听器（正在被单击）
 */
public interface OnWheelClickedListener1 {
	/**
	 * 单击滚轮时回调该方法
	 * @param wheel 哪个轮子被点击
	 * @param itemIndex 单击索引项
	 */
	void onItemClicked(WheelView1 wheel, int itemIndex);
}
