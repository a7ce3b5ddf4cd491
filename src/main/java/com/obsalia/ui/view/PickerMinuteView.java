/*
 * A PickerView with no added behaviour; the one-argument constructor delegates with a null
 * attribute set.
 */
package com.obsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分钟选择器（PickerView）。StoreActivity 只声明了这种控件的字段。
 */
public class PickerMinuteView extends PickerView {

	public PickerMinuteView(Context context) {
		this(context, null);
	}

	public PickerMinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
