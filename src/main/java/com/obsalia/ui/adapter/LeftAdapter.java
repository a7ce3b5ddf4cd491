/*
 * Keeps its own list of category beans and shows each one's name, which the subclass supplies
 * through name, in one TextView per row. A subclass gives only the row layout and the name
 * mapping. clear and addList change the adapter's list and redraw.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面左边的一级分类列表：每行只显示分类名（布局里的 tv_left_name）。
 * 行本身没有底色，选中行的背景由页面自己设置。
 */
public abstract class LeftAdapter<T> extends BaseAdapter {
    private Context mContext;
    private int layout;
    /**
     * The constructor copies items into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private List<T> list = new ArrayList<>();

    protected LeftAdapter(Context context, int layout, List<T> list) {
        this.mContext = context;
        this.layout = layout;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /** 行上显示的分类名 */
    protected abstract String name(T bean);

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addList(List<T> newList) {
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Any row layout passed in must contain tv_left_name, because the holder looks the
            // view up by that id.
            convertView = View.inflate(mContext, layout, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_left_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T bean = list.get(position);
        // A null bean shows an empty name, so name never receives null.
        holder.tv_name.setText(bean == null ? "" : name(bean));
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
    }
}
