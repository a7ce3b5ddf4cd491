/*
 * Shows each CGCatListModel by its name through LeftAdapter with the cg_shop_left_item row layout;
 * all list handling is inherited.
 */
package com.obsalia.ui.adapter;

import android.content.Context;

import com.obsalia.R;
import com.obsalia.ui.bean.CGCatListModel;

import java.util.List;

/**
 * 采购店铺商品页左边的一级分类列表。
 */
public class CGShopLeftAdapter extends LeftAdapter<CGCatListModel> {

    public CGShopLeftAdapter(Context context, List<CGCatListModel> list) {
        super(context, R.layout.cg_shop_left_item, list);
    }

    @Override
    protected String name(CGCatListModel bean) {
        return bean.name;
    }
}
