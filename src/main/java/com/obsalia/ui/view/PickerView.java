/*
 * A plain View with only constructors; it draws nothing itself, and the one-argument form passes
 * null attributes.
 */
package com.obsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 文字滚动选择器。StoreActivity 只声明了这种控件的字段，没有用到它的任何方法。
 */
public class PickerView extends View {

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
