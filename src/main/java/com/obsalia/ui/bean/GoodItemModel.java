/*
 * Holds one goods item as the fullest record in this package: ids, category ids and names,
 * pricing, counts, time fields, spec and variant data, images and two thumbnail pairs. Every
 * scalar is a String, so numbers such as price 16.00 arrive unparsed, and createTime is a long
 * digit string here while other beans carry date text. The nested HeadThumbsBean is reused by
 * GoodModel, so a change to it affects both.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class GoodItemModel implements Serializable{

    /**
     * id : 78
     * shopid : 0
     * shopcatid : 215
     * rootcatid : 215
     * mid : 0
     * name : 江小白
     * headPic : upload/shop/b_ddab6b69bbbc11e6a7dd00163e0033d7.png
     * price : 16.00
     * saleCount : 1226
     * status : 1
     * stockCount : 1000000
     * commentCount : 39
     * score : 0.00
     * createTime : 1480395277000
     * updateTime : 1498125375000
     * remark :
     * description : 水果蔬菜
     * sort : 0
     * iid : 0
     * spec : 精品
     * t_id
     * images upload/7777/ddab6b69bbbc11e6a7dd00163e0033d7.png,upload/7777/feade4cae035533a.jpg,upload/7777/abf66e202e660cbd.jpg
     */

    public String id;
    public String shopid;
    public String shopcatid;
    public String rootcatid;
    public String mid;
    public String name;
    public String headPic;
    public String details;
    public String price;
    public String saleCount;
    public String status;
    public String stockCount;
    public String commentCount;
    public String score;
    public String createTime;
    public String updateTime;
    public String remark;
    public String description;
    public String sort;
    public String iid;
    public String spec;
    public String cat_name;
    public String rootcat_name;
    /**
     * List form of the variant entries; natures1 below is a separate single-string field, and
     * toString prints neither of them.
     */
    public List<String> natures;
//    "natures": "1#200#规格1|2#300#规格2|3#400#规格3|4#500#规格4|5#600#规格5",
    public String natures1;
    public String t_id;
    /* /upload/7777/goods/79184641c7f0f887da3ea57bc9d30f87.png
            */
    public String images;
    /**
     * headThumbs and thumbs share HeadThumbsBean, each carrying a t0 and t1 pair; either stays
     * null unless set.
     */
    public HeadThumbsBean headThumbs;
    public HeadThumbsBean thumbs;
    /**
     * type, warning and barcode are kept on the object but not printed by toString.
     */
    public String type;
    public String warning;
    public String barcode;
    public String shophas;

    /**
     * Prints most fields in declaration order, with headThumbs and thumbs going through
     * HeadThumbsBean.toString; natures, natures1, type, warning and barcode are left out.
     */
    @Override
    public String toString() {
        return "GoodItemModel{" +
                "id='" + id + '\'' +
                ", shopid='" + shopid + '\'' +
                ", shopcatid='" + shopcatid + '\'' +
                ", rootcatid='" + rootcatid + '\'' +
                ", mid='" + mid + '\'' +
                ", name='" + name + '\'' +
                ", headPic='" + headPic + '\'' +
                ", details='" + details + '\'' +
                ", headThumbs=" + headThumbs +
                ", price='" + price + '\'' +
                ", saleCount='" + saleCount + '\'' +
                ", status='" + status + '\'' +
                ", stockCount='" + stockCount + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", score='" + score + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", remark='" + remark + '\'' +
                ", description='" + description + '\'' +
                ", sort='" + sort + '\'' +
                ", iid='" + iid + '\'' +
                ", spec='" + spec + '\'' +
                ", cat_name='" + cat_name + '\'' +
                ", rootcat_name='" + rootcat_name + '\'' +
                ", t_id='" + t_id + '\'' +
                ", images='" + images + '\'' +
                ", thumbs=" + thumbs +
                ", shophas='" + shophas + '\'' +
                '}';
    }

    /**
     * Static and Serializable, so GoodModel can hold it as GoodItemModel.HeadThumbsBean without an
     * enclosing item.
     */
    public static class HeadThumbsBean implements Serializable {
        /**
         * t0 : 48x48 thumbnail URL
         * t1 : 140x140 thumbnail URL
         */

        public String t0;
        public String t1;

        @Override
        public String toString() {
            return "HeadThumbsBean{" +
                    "t0='" + t0 + '\'' +
                    ", t1='" + t1 + '\'' +
                    '}';
        }
    }
}
