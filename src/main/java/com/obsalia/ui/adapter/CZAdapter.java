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

/**
 * 充值账单列表：每行显示完成时间、金额和"充值"，按 pagesize 分页加载。
 */
public class CZAdapter extends BaseAdapter {

    private List<ZDModel.OrderBean> myList;
    Context context;
    boolean isLoadOver;
    int pagesize = 15;

    public CZAdapter(Context context, List<ZDModel.OrderBean> newList) {
        this.context = context;
        if (newList != null && newList.size() > 0) {
            myList = newList;
        } else {
            myList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    /**
     * 不足一页时认为已加载完；空页不改变状态。
     */
    public void addList(List<ZDModel.OrderBean> newList) {
        if (newList != null && newList.size() > 0) {
            myList.addAll(newList);
            notifyDataSetChanged();
            if (newList.size() < pagesize) {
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

    /**
     * 已加载的整页数（CZFragment 刷新时发 0，分页从 0 开始）。
     */
    public int getPage() {
        return myList.size() / pagesize;
    }

    @Override
    public Object getItem(int i) {
        return myList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CZHolder vh;
        if (view == null) {
            vh = new CZHolder();
            view = View.inflate(context, R.layout.czzd_adapter, null);
            vh.time = (TextView) view.findViewById(R.id.cz_time);
            vh.money = (TextView) view.findViewById(R.id.cz_money);
            vh.tv = (TextView) view.findViewById(R.id.fr_tv);
            view.setTag(vh);
        } else {
            vh = (CZHolder) view.getTag();
        }
        ZDModel.OrderBean bean = myList.get(i);
        vh.tv.setText("充值");
        vh.money.setText(bean.money);
        vh.time.setText(bean.completeTime);
        return view;
    }

    class CZHolder {
        TextView time;
        TextView money;
        TextView tv;
    }
}
