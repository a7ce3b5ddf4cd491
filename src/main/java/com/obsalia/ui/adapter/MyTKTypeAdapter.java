/*
 * Shows category names in a grid and turns a tap into a single highlighted choice. getView tags
 * each name TextView with its Integer position; on a click, MyTextClickListener uses those tags to
 * find the cells in the MyGridView, resets them to the normal color and background, highlights the
 * tapped one and passes that child's id to the OnTKTextClickListener given to the constructor.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.ImgTypeModel;
import com.obsalia.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

// girdview-->typeAdapter
public class MyTKTypeAdapter extends BaseAdapter{
    private MyGridView  mGv;
    private Context context;
    private List<ImgTypeModel.ChildModel> list;
    private OnTKTextClickListener listener;
    /**
     * A null or empty list becomes a new ArrayList; a non-empty one is kept by reference, so clear
     * and addList also change the caller's list.
     */
    public MyTKTypeAdapter(OnTKTextClickListener listener,MyGridView  mGv,Context context,List<ImgTypeModel.ChildModel> list) {
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
        this.context=context;
        this.mGv=mGv;
        this.listener=listener;
    }
    public  void  clear(){
        list.clear();
        notifyDataSetChanged();
    }
    public void addList(List<ImgTypeModel.ChildModel> newList){
        // Null or empty input is ignored and triggers no refresh.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.fl_item, null);
            holder = new ViewHolder();
            holder.tv = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImgTypeModel.ChildModel bean=list.get(position);
        if (bean!=null){
            holder.tv.setText(bean.name);
            // The position tag is what onClick looks up with findViewWithTag; the click listener
            // is replaced on each bind so a recycled cell reports its current position.
            holder.tv.setTag(position);
            holder.tv.setOnClickListener(new MyTextClickListener(position));
        }
        return convertView;
    }
    public class MyTextClickListener implements View.OnClickListener{
        private int position;

        public MyTextClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            TextView tv= (TextView) v;
            // Every cell is reset first and the tapped one styled afterwards, so only the tapped
            // cell ends up highlighted.
            for (int i=0;i<list.size();i++){
                // findViewWithTag compares tags with equals, so the autoboxed Integer i matches
                // the Integer set in getView.
                TextView tv1= mGv.findViewWithTag(i);
                tv1.setTextColor(context.getResources().getColor(R.color.gray_text));
                tv1.setBackgroundResource(R.drawable.radius_5_shape_normal);
            }
            tv.setTextColor(context.getResources().getColor(R.color.bottom_text_select_color));
            tv.setBackgroundResource(R.drawable.radius_5_shape_select);
            // The id is read from the list at the position captured at bind time, not from the
            // clicked view.
            setOnTextClickListener(list.get(position).id);
        }

    }
    public class ViewHolder{
        TextView tv;
    }

    /**
     * Forwards catid to the constructor's listener through onTKWork; with a null listener a tap
     * only changes the styling.
     */
    public void setOnTextClickListener(String catid) {
        if (listener != null) {
            listener.onTKWork(catid);
        }
    }
    public interface OnTKTextClickListener{
        void onTKWork(String catid);
    }

}
