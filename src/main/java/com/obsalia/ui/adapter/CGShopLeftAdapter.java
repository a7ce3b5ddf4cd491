package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.CGCatListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购店铺商品页左边的一级分类列表。选中行的背景由页面自己设置。
 */
public class CGShopLeftAdapter extends BaseAdapter {

    private Context context;
    private List<CGCatListModel> list;

    public CGShopLeftAdapter(Context context, List<CGCatListModel> list) {
        this.context = context;
        if (list != null && list.size() > 0) {
            this.list = list;
        } else {
            this.list = new ArrayList<>();
        }
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addList(List<CGCatListModel> newList) {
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
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.cg_shop_left_item, null);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_left_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_name.setText(list.get(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
    }
}
