package com.obsalia.ui.adapter;

import android.content.Context;

import com.obsalia.R;
import com.obsalia.ui.bean.GoodsTypeModel;

import java.util.List;

/**
 * 商品页左边的一级分类列表（店铺商品分类）。
 */
public class ShopLeftAdapter extends LeftAdapter<GoodsTypeModel.CatListBean> {

    public ShopLeftAdapter(Context context, List<GoodsTypeModel.CatListBean> list) {
        super(context, R.layout.goods_left_item, list);
    }

    @Override
    protected String name(GoodsTypeModel.CatListBean bean) {
        return bean.name;
    }
}
