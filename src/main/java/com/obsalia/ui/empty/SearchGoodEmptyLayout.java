/*
 * Adds nothing to EmptyLayout; both constructors only pass through, so all behaviour comes from
 * the parent.
 */
package com.obsalia.ui.empty;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 搜索商品页的空布局（R.layout.search_good_empty）：与 EmptyLayout 用法相同，内容靠上显示。
 */
public class SearchGoodEmptyLayout extends EmptyLayout {

	public SearchGoodEmptyLayout(Context context) {
		super(context);
	}

	public SearchGoodEmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
