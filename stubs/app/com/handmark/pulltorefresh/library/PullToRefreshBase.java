/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no registry serves.
 * A small working widget: a vertical LinearLayout holding the refreshable view, with a loading header (pull
 * down) and a loading footer (pull up) that show while a refresh runs. There is no drag gesture: a refresh
 * starts from smoothScrollPull() (pull down, as the app calls it) or pullUpToRefresh() (pull up), each only
 * where the mode allows it and no refresh is running; onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No pull at all. */
        DISABLED,
        /** Pull down from the top: onPullDownToRefresh. */
        PULL_FROM_START,
        /** Pull up from the bottom: onPullUpToRefresh. */
        PULL_FROM_END,
        /** Both directions. */
        BOTH;

        boolean permitsPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullUp() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Fixed text here; the library reads these labels from its string resources.
        mHeaderLayout = new LoadingLayout(context, "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(mRefreshableView, mHeaderLayout, mFooterLayout);
    }

    /** The wrapped view, built once from the same attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the wrapped view and the two loading layouts into this widget. */
    protected void addRefreshableView(T refreshableView, View header, View footer) {
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Sets the "last updated" line of both loading layouts. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeaderLayout.setLastUpdatedLabel(label);
                mFooterLayout.setLastUpdatedLabel(label);
            }
        };
    }

    /**
     * Pulls down as a user would: where the mode allows a pull from the start and no refresh is running,
     * shows the header and tells the listener (onPullDownToRefresh, or onRefresh) at once.
     *
     * @return whether a refresh started
     */
    public final boolean smoothScrollPull() {
        if (mRefreshing || !mMode.permitsPullDown()) {
            return false;
        }
        mRefreshing = true;
        mHeaderLayout.setVisibility(View.VISIBLE);
        onPullStarted(true);
        // Called before this returns; the library calls the listener only after the header's
        // scroll animation ends.
        if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * Pulls up from the bottom as a user would: where the mode allows a pull from the end and no refresh is
     * running, shows the footer and tells the listener (onPullUpToRefresh, or onRefresh) at once.
     *
     * @return whether a refresh started
     */
    public final boolean pullUpToRefresh() {
        if (mRefreshing || !mMode.permitsPullUp()) {
            return false;
        }
        mRefreshing = true;
        mFooterLayout.setVisibility(View.VISIBLE);
        onPullStarted(false);
        if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullUpToRefresh(this);
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        return true;
    }

    /** Ends the running refresh and hides the loading layouts. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.setVisibility(View.GONE);
        mFooterLayout.setVisibility(View.GONE);
    }

    /** Called when a pull starts, before the listener; fromStart is true for a pull down. */
    protected void onPullStarted(boolean fromStart) {
    }

    /** 加载中提示：一行状态文字加一行更新时间，刷新时显示。 */
    static class LoadingLayout extends LinearLayout {
        private final TextView mLastUpdated;

        LoadingLayout(Context context, String refreshingLabel) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            TextView label = new TextView(context);
            label.setText(refreshingLabel);
            label.setTextColor(Color.DKGRAY);
            addView(label);
            mLastUpdated = new TextView(context);
            mLastUpdated.setTextColor(Color.GRAY);
            mLastUpdated.setTextSize(12);
            mLastUpdated.setVisibility(View.GONE);
            addView(mLastUpdated);
            setVisibility(View.GONE);
        }

        void setLastUpdatedLabel(CharSequence label) {
            mLastUpdated.setText(label);
            mLastUpdated.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
