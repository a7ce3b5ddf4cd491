/*
 * Feeds a ListView with monthly sales rows. Each row shows a month and its count, and tapping the
 * row passes that month string to a Lissener. Callers page through the data: getPage gives the
 * next page number from the rows already held, addList appends a fetched page and flags the end
 * when that page is shorter than pagesize, and clear resets both the rows and that flag before a
 * fresh load.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.SalesModel;

import java.util.ArrayList;
import java.util.List;

public class SalesActivityAdapter extends BaseAdapter {
    private Context mContext;
    List<SalesModel.HistoryBean> mList;
    Lissener l; 
    boolean isLoadOver;//是否已经加载到最后
    int pagesize = 10;
    
    public SalesActivityAdapter(Context context, List<SalesModel.HistoryBean> list, Lissener l) {
        this.mContext = context;
        this.l = l;
        // A non-empty list is kept by reference, so later addList and clear calls also change the
        // caller's list. A null or empty list is replaced by a new private ArrayList.
        if (list != null && list.size() > 0) {
            mList = list;
        } else {
            mList = new ArrayList<SalesModel.HistoryBean>();
        }
    }
    
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size() > 0 ? mList.size() : 0;
    }
    
    public void clear(){
        mList.clear();
        isLoadOver = false;
        notifyDataSetChanged();
    }
    
    /**
     * Appends one fetched page and refreshes the view. A null or empty page returns without doing
     * anything, so it never sets isLoadOver.
     */
    public void addList(List<SalesModel.HistoryBean> list) {
        if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
            // A page shorter than pagesize is taken as the last one. For example, with pagesize 10
            // a page of 7 rows marks the load as over.
            if(list.size()<pagesize){
                isLoadOver = true;
            }
        }
    }
    
    public boolean getIsLoadOver(){
        return isLoadOver;
    }
    
    public int getPagesize() {
        return pagesize;
    }
    
    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
    
    /**
     * Uses integer division with a 1-based result. With pagesize 10, both 20 rows and 25 rows give
     * page 3, and 0 rows gives page 1.
     */
    public int getPage(){
        return mList.size()/pagesize+1;
        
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.salesactivity_adapter, null);
            vh.month_relative=convertView.findViewById(R.id.month_relative);
            vh.month_tv = convertView.findViewById(R.id.month_tv);
            vh.month_xsl = convertView.findViewById(R.id.month_xsl);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final SalesModel.HistoryBean dataM = mList.get(position);
        vh.month_tv.setText(dataM.month);
        vh.month_xsl.setText(dataM.count);
        // A new listener is attached on every bind, so a recycled row always reports the month of
        // the row it now shows rather than the one it was first built for.
        vh.month_relative.setOnClickListener(new myLissen(dataM.month));
        
        return convertView;
    }
    /**
     * Does nothing when no listener was supplied to the constructor.
     */
    public void ItemLissen(Lissener l, String dates){
        if(l!=null){
            l.onWork(dates);
        }
    }
    class myLissen implements View.OnClickListener{
        private String mMonth;
        public myLissen(String months){
            this.mMonth = months;
        }

        @Override
        public void onClick(View v) {
            ItemLissen(l ,mMonth);
        }
        
    }
    

    
    class ViewHolder {
        TextView month_xsl;
        TextView month_tv;
        RelativeLayout month_relative;
    }
    
    public interface Lissener {
        public void onWork(String dates);
    }
    
}
