/*
 * Shows ZDModel.OrderBean records, one row each with completion time, type name, amount and status
 * name. Paging follows pagesize, which defaults to 15. getPage gives the next page number from the
 * rows held, addList appends a page and marks the end when that page is short, and clear resets
 * the rows and the end flag before reloading.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.ZDModel;

import java.util.ArrayList;
import java.util.List;

public class TXAdapter extends BaseAdapter {
    Context context;
    private List<ZDModel.OrderBean> myList;
    boolean isLoadOver;
    int pagesize = 15;//每页十五条数据

    public TXAdapter(Context context, List<ZDModel.OrderBean> myList) {
        this.context = context;
        // A non-empty list is kept by reference, so later appends and clears change the caller's
        // list. A null or empty list is replaced by a new ArrayList.
        if (myList != null && myList.size() > 0) {
            this.myList = myList;
        } else {
            this.myList = new ArrayList<ZDModel.OrderBean>();
        }
    }

    @Override
    public int getCount() {
        return myList == null ? 0 : myList.size() > 0 ? myList.size() : 0;
    }

    public void addList(List<ZDModel.OrderBean> list) {
        if (list != null && list.size() > 0) {
            myList.addAll(list);
            notifyDataSetChanged();
            // A page with fewer than pagesize rows is treated as the last one. A null or empty
            // page returns early and never sets the flag.
            if (list.size() < pagesize) {
                isLoadOver = true;
            }
        }

    }

    public void clear() {
        myList.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }

    public boolean getIsLoadOver() {
        return isLoadOver;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    /**
     * Integer division, 1-based. With pagesize 15, 30 rows give page 3, 44 rows also give page 3,
     * and 0 rows give page 1.
     */
    public int getPage() {
        return myList.size() / pagesize + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TXHolder vh = null;
        if (convertView == null) {
            vh = new TXHolder();
            convertView = View.inflate(context, R.layout.txzd_adapter, null);
            vh.time = convertView.findViewById(R.id.tx_time);
            vh.tx_tv = convertView.findViewById(R.id.tx_tv);
            vh.money = convertView.findViewById(R.id.tx_money);
            vh.status = convertView.findViewById(R.id.tx_status);
            vh.relativeLayout = convertView.findViewById(R.id.tx_relative);
            vh.tx_yy = convertView.findViewById(R.id.txsb_y);
            convertView.setTag(vh);
        } else {
            vh = (TXHolder) convertView.getTag();
        }
        // All four texts are read from the list at this position on every bind, so a recycled row
        // shows only the current record's values.
        vh.time.setText(myList.get(position).completeTime);
        vh.tx_tv.setText(myList.get(position).type_name);
        vh.money.setText(myList.get(position).money);
        vh.status.setText(myList.get(position).status__name);
        return convertView;
    }

    class TXHolder {
        TextView time;
        TextView tx_tv;
        TextView money;
        TextView tx_yy;
        TextView status;
        RelativeLayout relativeLayout;

    }
}
