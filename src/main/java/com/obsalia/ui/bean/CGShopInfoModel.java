/*
 * Bundles a whole shop view: the shop itself as CGShopModel, its category tree as CGCatListModel
 * entries and its goods as GoodItemModel entries. toString delegates to each nested object's own
 * toString, so the output nests their formats. Both lists stay null until filled, so check them
 * before iterating.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CGShopInfoModel implements Serializable {

    /**
     * shop : {"distributionPrice":"0.00","id":"44","startPrice":"0.00","name":"a"}
     * cat_list : [{"childs":["{ChildModel}"],"id":"5","name":"内衣","sort":"5","upid":"0"}]
     * goods_list : [{"id":"45","iid":"0","name":"一般号","type":1,"catid":"1","rootcatid":"0","headPic":"upload/shop/e4d013eda9ca6f63","thumbs":{"t0":"","t1":""},"price":"100.00","remark":"","shopid":"44","commentCount":"0","saleCount":"0","stockCount":"100","spec":"","score":"0.00","shophas":10,"barcode":"","sort":"0","details":"","cat_name":"生鲜蔬菜"}]
     */

    public CGShopModel shop;
    public List<CGCatListModel> cat_list;
    public List<GoodItemModel> goods_list;

    @Override
    public String toString() {
        return "CGShopInfoModel{" +
                "shop=" + shop +
                ", cat_list=" + cat_list +
                ", goods_list=" + goods_list +
                '}';
    }
}
