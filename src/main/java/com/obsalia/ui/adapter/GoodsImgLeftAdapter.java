/*
 * Shows each ImgTypeModel.GoodsTypesBean by its name through LeftAdapter, using the
 * goods_left_item row layout that ShopLeftAdapter also uses.
 */
package com.obsalia.ui.adapter;

import android.content.Context;

import com.obsalia.R;
import com.obsalia.ui.bean.ImgTypeModel;

import java.util.List;

/**
 * 商品页左边的一级分类列表（商品库图库分类）。
 */
public class GoodsImgLeftAdapter extends LeftAdapter<ImgTypeModel.GoodsTypesBean> {

    public GoodsImgLeftAdapter(Context context, List<ImgTypeModel.GoodsTypesBean> list) {
        super(context, R.layout.goods_left_item, list);
    }

    @Override
    protected String name(ImgTypeModel.GoodsTypesBean bean) {
        return bean.name;
    }
}
