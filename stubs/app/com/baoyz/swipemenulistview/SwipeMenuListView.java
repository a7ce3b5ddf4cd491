/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry serves. The app
 * only uses it as the list inside PullToRefreshListView2 and sets no swipe menu, so this is a plain ListView.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
