/*
 * Shows CGChildModel categories as clickable text cells in a MyGridView and reports the chosen
 * category's id through OnTextClickListener. Each bound TextView is tagged with its position. A
 * click walks positions 0 to list.size()-1, finds each cell in the grid by that tag and resets it
 * to the normal look, then marks the clicked cell selected. The click finally passes that item's
 * id to setOnTextClickListener, which forwards it to the listener given at construction.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.CGChildModel;
import com.obsalia.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCgTypeAdapter extends BaseAdapter {

    private Context context;
    private OnTextClickListener listener;
    private MyGridView mGv;
    private List<CGChildModel> list;

    /**
     * The grid passed here must be the one showing this adapter's cells, because clicks look up
     * cells in it by their position tag.
     */
    public MyCgTypeAdapter(OnTextClickListener listener, MyGridView mGv, Context context, List<CGChildModel> list) {
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
        this.context = context;
        this.mGv = mGv;
        this.listener = listener;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addList(List<CGChildModel> newList) {
        // A null or empty batch is ignored without a redraw.
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fl_item, null);
            vh = new ViewHolder();
            vh.tv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        CGChildModel bean = list.get(position);
        if (bean != null) {
            vh.tv.setText(bean.name);

            // The click handler searches the grid for this tag. It sits on the TextView, not the
            // row, so it does not clash with the holder stored as the row's tag.
            vh.tv.setTag(position);

            // A fresh listener per bind keeps the captured position matching the item now in this
            // recycled cell.
            vh.tv.setOnClickListener(new MyTextClickListener(position));
        }

        return convertView;
    }

    //接口回调
    public void setOnTextClickListener(String catid) {
        // With a null listener the selection still changes on screen, but no id is reported.
        if (listener != null) {
            listener.onWork(catid);
        }
    }

    public class ViewHolder {
        TextView tv;
    }

    public class MyTextClickListener implements View.OnClickListener {
        private int position;

        public MyTextClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            // Every cell is reset first, so after the loop only the clicked cell carries the
            // selected colour and background.
            for (int i = 0; i < list.size(); i++) {
                TextView tv1 = mGv.findViewWithTag(i);
                tv1.setTextColor(context.getResources().getColor(R.color.gray_text));
                tv1.setBackgroundResource(R.drawable.radius_5_shape_normal);
            }
            tv.setTextColor(context.getResources().getColor(R.color.bottom_text_select_color));
            tv.setBackgroundResource(R.drawable.radius_5_shape_select);

            // Uses the position captured at bind time, not the view's tag, to pick the id passed
            // on.
            setOnTextClickListener(list.get(position).id);    //回调被点击分类的catid
        }
    }

    /**
     * 点击分类的回调
     */
    public interface OnTextClickListener {
        public void onWork(String catid);
    }
}
