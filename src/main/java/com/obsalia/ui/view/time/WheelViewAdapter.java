package com.obsalia.ui.view.time;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * 获取项目数量
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 返回一个可见的项目视图在某些索引位置
     * Get a View that displays an item in indicate position
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取空项目视图
     * Gets an View to display when the given time line position is out of the counter bounds.
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册该适配器的观察者
     * Register an observer that is called when changes happen in the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 删除以前的观察者
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver (DataSetObserver observer);
}
