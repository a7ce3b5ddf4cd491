/*
 * Switches an inflated empty-state view between a loading look, with a progress bar and fixed
 * text, and a no-data look, with an image and configurable text. onFinishInflate finds the three
 * child views and takes the layout's own text as the default no-data message. It then applies the
 * state set so far, because until then setErrorType only records the type.
 */
package com.obsalia.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalia.R;

/**
 * 列表无数据时显示的空布局（R.layout.view_empty），作为 PullToRefreshListView 的 EmptyView。
 * 状态：加载中、无数据；页面一般先设置 setNoDataContent 再 setErrorType(NODATA)。
 */
public class EmptyLayout extends LinearLayout {

	/** 加载中（初始状态） */
	public static final int NETWORK_LOADING = 2;
	/** 无数据 */
	public static final int NODATA = 3;

	private ImageView img;
	private TextView tv;
	private ProgressBar progress;
	private int errorType = NETWORK_LOADING;
	private String noDataContent = "";

	public EmptyLayout(Context context) {
		super(context);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		img = findViewById(R.id.empty_img);
		tv = findViewById(R.id.empty_tv);
		progress = findViewById(R.id.empty_progress);
		if (tv != null && tv.getText() != null) {
			noDataContent = tv.getText().toString();
		}
		// Applies a type set before inflation finished, since setErrorType returns early while tv
		// is null.
		setErrorType(errorType);
	}

	/** 无数据时显示的文字 */
	public void setNoDataContent(String content) {
		noDataContent = content == null ? "" : content;
		// The text shows at once only in the NODATA state; otherwise it is kept for the next
		// switch to NODATA.
		if (errorType == NODATA && tv != null) {
			tv.setText(noDataContent);
		}
	}

	/** 无数据时显示的图片 */
	public void setErrorImag(int resId) {
		if (img != null && resId != 0) {
			img.setImageResource(resId);
		}
	}

	/** 切换状态：NETWORK_LOADING、NODATA */
	public void setErrorType(int type) {
		errorType = type;
		if (tv == null) {
			return;
		}
		// Any other type is recorded but changes nothing on screen.
		switch (type) {
			case NETWORK_LOADING:
				show(false, true, "加载中...");
				break;
			case NODATA:
				show(true, false, noDataContent);
				break;
		}
	}

	private void show(boolean showImg, boolean showProgress, String text) {
		img.setVisibility(showImg ? View.VISIBLE : View.GONE);
		progress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
	}
}
