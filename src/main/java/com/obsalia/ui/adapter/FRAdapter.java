/*
 * Lists order records from ZDModel.OrderBean, using the same paging scheme as DYAdapter. addList
 * appends a page and marks the end when that page is shorter than pagesize. clear empties the list
 * and resets the flag, and getPage turns the item count into the next page number. getView
 * inflates czzd_adapter, keeps three TextViews in an FRHolder tag and fills them with a fixed
 * label and the order's money and completeTime.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.ZDModel;

import java.util.ArrayList;
import java.util.List;

public class FRAdapter extends BaseAdapter {

    private List<ZDModel.OrderBean> myList;
    Context context;

    public FRAdapter(Context context, List<ZDModel.OrderBean> newList) {
        this.context = context;
        // A non-empty list is stored by reference, so clear also empties the caller's list; a null
        // or empty one becomes a new ArrayList.
        if (newList != null && newList.size() > 0) {
            myList = newList;
        } else {
            myList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return myList!=null && myList.size() >0 ? myList.size() : 0;
    }

    public void addList(List<ZDModel.OrderBean> newList) {
        if (newList != null && newList.size() > 0) {
            myList.addAll(newList);
            notifyDataSetChanged();
            // With pagesize 15, a page of 15 keeps loading open and a page of 7 closes it; an
            // empty page changes nothing.
            if (newList.size() < pagesize) {
                isLoadOver = true;
            }
        }
    }
    public void clear(){
        myList.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }
    boolean isLoadOver;
    int pagesize = 15;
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
     * 1-based next page, assuming full pages: 30 items at pagesize 15 gives 3. Zero pagesize throws.
     */
    public int getPage(){
        // With pagesize 15, 30 items give 31/… no: 30 / 15 + 1 = 3, the page after two full pages.
        return myList.size() / pagesize + 1;
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FRHolder vh;
        // On first use the holder is built and attached as the tag; on recycle the tag from the
        // earlier bind is reused.
        if (view == null) {
            vh = new FRHolder();
            view = View.inflate(context, R.layout.czzd_adapter, null);
            vh.time = view.findViewById(R.id.cz_time);
            vh.money = view.findViewById(R.id.cz_money);
            vh.tv = view.findViewById(R.id.fr_tv);
            view.setTag(vh);
        } else {
            vh = (FRHolder) view.getTag();
        }
        // The label is the same for every row; only money and completeTime change with position i.
        vh.tv.setText("分润转账");
        vh.money.setText(myList.get(i).money);
        vh.time.setText(myList.get(i).completeTime);
        return view;
    }
    class FRHolder {
        TextView time;
        TextView money;
        TextView tv;
    }
}
