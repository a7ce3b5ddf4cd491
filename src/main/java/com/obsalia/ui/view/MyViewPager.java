/*
 * Adds nothing to ViewPager: both constructors pass straight through, so paging and swiping behave
 * as in the superclass.
 */
package com.obsalia.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 账单页的 ViewPager（提现、分润、充值三页），可左右滑动，也可由页签切换。
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
