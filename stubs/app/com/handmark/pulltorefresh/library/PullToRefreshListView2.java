/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no registry serves:
 * the app's variant of the pull-to-refresh list that wraps a SwipeMenuListView instead of a plain ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class PullToRefreshListView2 extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshListView2(Context context) {
        super(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
