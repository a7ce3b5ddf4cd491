/*
 * A dialog that shows the given layout pinned to the bottom of the screen at full width and closes
 * on a tap outside. The two-argument constructor uses wrap-content height. The window settings are
 * skipped when the dialog has no window.
 */
package com.obsalia.ui.view.time;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.obsalia.R;

/**
 * 从屏幕底部弹出的对话框，内容为传入的布局；可指定高度，默认包裹内容。
 * 用 findViewById 取布局中的控件，show()/dismiss() 显示和关闭。
 */
public class BaseBottomView extends Dialog {

	public BaseBottomView(Context context, int layoutId) {
		this(context, layoutId, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public BaseBottomView(Context context, int layoutId, int height) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(layoutId);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
			window.setWindowAnimations(R.style.main_menu_animstyle);
		}
	}
}
