/*
 * Reuses FRAdapter's rows and paging for ZDModel.OrderBean items and only changes the label in
 * each row.
 */
package com.obsalia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.ui.bean.ZDModel;

import java.util.List;

/**
 * 充值账单列表：与 FRAdapter 同一行布局和分页，只是每行标为"充值"。
 */
public class CZAdapter extends FRAdapter {

    public CZAdapter(Context context, List<ZDModel.OrderBean> newList) {
        super(context, newList);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        ((TextView) view.findViewById(R.id.fr_tv)).setText("充值");
        return view;
    }
}
