package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.GoodsTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品页左边的一级分类列表（店铺商品分类）。
 * 行本身没有底色，选中行由调用方用 setBackgroundColor 涂白。
 */
public class ShopLeftAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsTypeModel.CatListBean> list;

    public ShopLeftAdapter(Context context, List<GoodsTypeModel.CatListBean> list) {
        this.mContext = context;
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void addList(List<GoodsTypeModel.CatListBean> newList) {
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
            convertView = View.inflate(mContext, R.layout.goods_left_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_left_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsTypeModel.CatListBean bean = list.get(position);
        holder.tv_name.setText(bean == null ? "" : bean.name);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
    }
}
