/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no registry serves:
 * the pull-to-refresh list, inflated from XML, wrapping a real ListView (see PullToRefreshAdapterViewBase).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ListView, unlike the library's own internal subclass.
        ListView listView = new ListView(context, attrs);
        // 内部列表不沿用外层的 id，免得 findViewById 找到它
        listView.setId(android.R.id.list);
        return listView;
    }
}
