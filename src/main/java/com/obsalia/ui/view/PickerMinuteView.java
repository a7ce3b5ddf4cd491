package com.obsalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 分钟选择器：默认数据为 "00".."59" 的 PickerView。
 */
public class PickerMinuteView extends PickerView {

	public PickerMinuteView(Context context) {
		this(context, null);
	}

	public PickerMinuteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		List<String> minutes = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			minutes.add(i < 10 ? "0" + i : "" + i);
		}
		setData(minutes);
	}
}
