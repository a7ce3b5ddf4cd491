/*
 * A LinearLayout with only constructors; the one-argument form passes a null attribute set and
 * adds no behaviour.
 */
package com.obsalia.ui.view.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 滚轮控件。这个包里的监听接口以它为参数类型；页面用的是 time1 包的 WheelView1。
 */
public class WheelView extends LinearLayout {

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
