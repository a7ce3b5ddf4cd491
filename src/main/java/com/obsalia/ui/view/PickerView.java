package com.obsalia.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚动选择器：选中项显示在中间，上下各显示一项，上下拖动切换选中项。
 */
public class PickerView extends View {

	/** 选中项改变回调 */
	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private Paint mPaint;
	private float mLastDownY;
	private float mMoveLen;
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		this(context, null);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas != null ? datas : new ArrayList<String>();
		mCurrentSelected = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			invalidate();
		}
	}

	public String getSelected() {
		return mDataList.isEmpty() ? "" : mDataList.get(mCurrentSelected);
	}

	private float itemHeight() {
		return getHeight() > 0 ? getHeight() / 3f : 1f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty()) {
			return;
		}
		float h = itemHeight();
		float x = getWidth() / 2f;
		for (int offset = -1; offset <= 1; offset++) {
			int index = mCurrentSelected + offset;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			boolean center = offset == 0;
			mPaint.setTextSize(center ? h * 0.6f : h * 0.45f);
			mPaint.setColor(center ? Color.rgb(51, 51, 51) : Color.rgb(153, 153, 153));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = h * (offset + 1) + h / 2f + mMoveLen - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(index), x, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveLen += event.getY() - mLastDownY;
				mLastDownY = event.getY();
				float h = itemHeight();
				// 拖过半项就切换选中项
				while (mMoveLen > h / 2f && mCurrentSelected > 0) {
					mCurrentSelected--;
					mMoveLen -= h;
				}
				while (mMoveLen < -h / 2f && mCurrentSelected < mDataList.size() - 1) {
					mCurrentSelected++;
					mMoveLen += h;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMoveLen = 0;
				invalidate();
				if (mSelectListener != null && !mDataList.isEmpty()) {
					mSelectListener.onSelect(getSelected());
				}
				break;
		}
		return true;
	}
}
