/*
 * Feeds a ListView-style widget with cash records held as a list of CashSeeModel.ListBean. addList
 * grows the list and clear empties it, and each calls notifyDataSetChanged so the widget redraws.
 * For each row, getView inflates item_cash_see only when there is no view to recycle and keeps its
 * four TextViews in a ViewHolder stored as the row's tag. It then fills them with the item's
 * amount, title, createTime and endTime.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.CashSeeModel;

import java.util.ArrayList;
import java.util.List;

public class CashSeeListAdapter extends BaseAdapter {
    private Context context;
    List<CashSeeModel.ListBean> list;


    /**
     * A null or empty list is replaced by a new ArrayList, so list is never null. A non-empty list
     * is stored as is, not copied, so clear and addList also change the caller's list.
     */
    public CashSeeListAdapter(Context context, List<CashSeeModel.ListBean> list) {
        this.context = context;

        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addList(List<CashSeeModel.ListBean> newList) {
        // A null or empty batch is ignored and triggers no redraw.
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            notifyDataSetChanged();
        }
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
        ViewHolder holder;
        // A null convertView means there is no row to recycle; otherwise the holder saved in its
        // tag is reused, which saves repeating the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cash_see, null);
            holder = new ViewHolder();
            holder.item_see_money = convertView.findViewById(R.id.item_see_money);
            holder.item_see_title = convertView.findViewById(R.id.item_see_title);
            holder.item_see_time1 = convertView.findViewById(R.id.item_see_time1);
            holder.item_see_time2 = convertView.findViewById(R.id.item_see_time2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, so the text set here overwrites whatever a recycled row
        // showed for an earlier position.
        CashSeeModel.ListBean model = list.get(position);
        Log.e("cash++++model",model.toString());
        holder.item_see_money.setText("￥" + model.money);
        holder.item_see_time1.setText("充值时间："+model.createTime);
        holder.item_see_time2.setText("冻结时间："+model.endTime);
        holder.item_see_title.setText(model.title);

        return convertView;
    }

    public class ViewHolder {
        TextView item_see_money;
        TextView item_see_title;
        TextView item_see_time1;
        TextView item_see_time2;
    }
}
