package com.obsalia.ui.view.time;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：项目视图由 WheelViewAdapter 提供，中间一行为当前项，上下拖动切换，
 * 点击上下的项直接选中。setCyclic(true) 时首尾相接循环滚动。
 */
public class WheelView extends LinearLayout {

	/** 默认可见项目数（奇数，中间为当前项） */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private boolean cyclic;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;

	private Paint linePaint;
	private int itemHeight;
	private int touchSlop;

	private float lastY;
	private float downY;
	private float scrollOffset;
	private boolean isScrolling;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/** 适配器数据变化时重建项目 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			int count = getItemsCount();
			if (currentItem >= count) {
				currentItem = Math.max(0, count - 1);
			}
			buildItems();
		}

		@Override
		public void onInvalidated() {
			buildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		linePaint = new Paint();
		linePaint.setColor(Color.rgb(46, 168, 229));
		linePaint.setStrokeWidth(2);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		currentItem = 0;
		scrollOffset = 0;
		buildItems();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count < 1 ? 1 : (count % 2 == 0 ? count + 1 : count);
		buildItems();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		buildItems();
	}

	public boolean isCyclic() {
		return cyclic;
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
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			buildItems();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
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

	/** 按当前项重新取出可见的项目视图（上下各多取一项，拖动时露出） */
	private void buildItems() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2 + 1;
		for (int offset = -half; offset <= half; offset++) {
			int index = indexAt(offset);
			View item = index >= 0 ? viewAdapter.getItem(index, null, this) : viewAdapter.getEmptyItem(null, this);
			if (item == null) {
				item = new View(getContext());
			}
			addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}
		applyScroll();
	}

	/** 滚动内容，使当前项正好在控件中间，再加上手指拖动的偏移 */
	private void applyScroll() {
		int height = getHeight() > 0 ? getHeight() : itemHeight * visibleItems;
		int half = visibleItems / 2 + 1;
		scrollTo(0, (int) (half * itemHeight + itemHeight / 2f - height / 2f - scrollOffset));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyScroll();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (visibleItems + 2), MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 中间选中框的上下两条线（画布已随内容滚动，加回 scrollY）
		float centerY = getScrollY() + getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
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
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isScrolling && Math.abs(event.getY() - downY) > touchSlop) {
					isScrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				if (isScrolling) {
					scrollBy(event.getY() - lastY);
				}
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isScrolling) {
					isScrolling = false;
					scrollOffset = 0;
					applyScroll();
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingFinished(this);
					}
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// 点击：选中被点的那一项
					int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
					int index = indexAt(offset);
					if (index >= 0) {
						for (OnWheelClickedListener l : clickingListeners) {
							l.onItemClicked(this, index);
						}
						if (offset != 0) {
							setCurrentItem(index);
						}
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
		while (scrollOffset > itemHeight / 2f) {
			if (indexAt(-1) < 0) {
				scrollOffset = Math.min(scrollOffset, itemHeight / 2f);
				break;
			}
			scrollOffset -= itemHeight;
			setCurrentItem(indexAt(-1));
		}
		while (scrollOffset < -itemHeight / 2f) {
			if (indexAt(1) < 0) {
				scrollOffset = Math.max(scrollOffset, -itemHeight / 2f);
				break;
			}
			scrollOffset += itemHeight;
			setCurrentItem(indexAt(1));
		}
		applyScroll();
	}
}
