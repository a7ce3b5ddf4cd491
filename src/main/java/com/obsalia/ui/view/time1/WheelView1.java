/*
 * Draws a vertical wheel of adapter items around a centre row between two lines, with currentItem
 * at the centre. Dragging feeds scrollBy, which adds up a pixel offset and moves currentItem one
 * step each time the offset passes half a row; releasing snaps the offset back to zero. A tap
 * without a drag selects the row under the finger. indexAt turns a row offset from the centre into
 * an adapter index, wrapping when cyclic and giving -1 past the ends otherwise, and both drawing
 * and touch handling go through it.
 */
package com.obsalia.ui.view.time1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滚轮选择控件：中间一行为当前项，上下拖动切换，点击上下的项直接选中。
 * setCyclic(true) 时首尾相接循环滚动。
 */
public class WheelView1 extends View {

	/** 可见项目数（奇数，中间为当前项） */
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * Raw type: items are shown through String.valueOf, so any item type can be displayed.
	 */
	private WheelAdapter1 adapter;
	private boolean cyclic;
	private int currentItem;

	private Paint textPaint;
	private Paint linePaint;
	private int itemHeight;
	private int touchSlop;

	private float lastY;
	private float downY;
	/**
	 * Pixel shift of every row from its rest position, positive downward; once scrollBy has
	 * finished stepping, it lies within half a row of zero.
	 */
	private float scrollOffset;
	private boolean isScrolling;

	public WheelView1(Context context) {
		this(context, null);
	}

	public WheelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		linePaint = new Paint();
		linePaint.setColor(Color.rgb(46, 168, 229));
		linePaint.setStrokeWidth(2);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(WheelAdapter1 adapter) {
		this.adapter = adapter;
		// Resetting the position keeps currentItem valid for the new adapter, since 0 is valid
		// whenever it has items.
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Java's % keeps the dividend's sign, so adding count and taking % again maps
			// negatives into range: with 12 items, -1 becomes 11.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			// Out of range when not cyclic, the call is ignored rather than clamped.
			return;
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 把相对当前项偏移 offset 的位置换算为项目索引，越界（且不循环）时返回 -1 */
	private int indexAt(int offset) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + offset;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Preferred width is four times the text size and height is five rows; resolveSize lets
		// the parent's spec cap or override them.
		int width = resolveSize((int) (textPaint.getTextSize() * 4), widthMeasureSpec);
		int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 中间选中框的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (getItemsCount() == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Offsets -3..3 paint one extra row past each visible edge, so a row sliding in during a
		// drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int offset = -half; offset <= half; offset++) {
			int index = indexAt(offset);
			if (index < 0) {
				continue;
			}
			// Example: with 40 px rows and scrollOffset 10, the row at offset -1 is drawn at
			// centreY - 30.
			float y = centerY + offset * itemHeight + scrollOffset;
			// The centre text stays dark only while the drag offset is under half a row.
			boolean selected = offset == 0 && Math.abs(scrollOffset) < itemHeight / 2f;
			textPaint.setColor(selected ? Color.rgb(51, 51, 51) : Color.rgb(170, 170, 170));
			// Subtracting the mean of ascent and descent centres the glyphs vertically on y
			// instead of sitting them on the baseline.
			canvas.drawText(String.valueOf(adapter.getItem(index)), centerX, y - (fm.ascent + fm.descent) / 2f, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				lastY = downY;
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Movement within the touch slop counts as a tap, not a drag.
				if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
					isScrolling = true;
				}
				if (isScrolling) {
					// Passes only the change since the last event, so the offset follows the
					// finger.
					scrollBy(event.getY() - lastY);
				}
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isScrolling) {
					isScrolling = false;
					// Snaps to the current row without animation; currentItem was already updated
					// during the drag.
					scrollOffset = 0;
					invalidate();
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// 点击：选中被点的那一项
					int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
					int index = indexAt(offset);
					// Tapping the centre row, or an empty row past a non-cyclic end, changes
					// nothing, but performClick still runs.
					if (index >= 0 && offset != 0) {
						setCurrentItem(index);
					}
					performClick();
				}
				break;
		}
		return true;
	}

	/** 按手指移动距离滚动，每超过半项就切换当前项；不循环时到头停止 */
	private void scrollBy(float dy) {
		scrollOffset += dy;
		// Dragging down brings earlier items to the centre; each step moves the offset back one
		// row, so the text does not jump.
		while (scrollOffset > itemHeight / 2f) {
			if (indexAt(-1) < 0) {
				// At the first item of a non-cyclic wheel, the drag stops at half a row.
				scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
				break;
			}
			setCurrentItem(indexAt(-1));
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f) {
			// At the last item of a non-cyclic wheel, an upward drag stops at half a row.
			if (indexAt(1) < 0) {
				scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
				break;
			}
			setCurrentItem(indexAt(1));
			scrollOffset += itemHeight;
		}
		invalidate();
	}
}
