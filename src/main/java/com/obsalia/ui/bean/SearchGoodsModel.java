/*
 * Holds one goods search result as string fields plus a nested thumbnail pair and a list of
 * natures. Ids for shop, category and root category sit beside the display names cat_name and
 * rootcat_name. Counts, price, score and timestamps all stay as strings, so sorting or totals need
 * parsing first.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class SearchGoodsModel implements Serializable{

    public String id;

    public String shopid;

    public String shopcatid;

    public String rootcatid;

    public String mid;

    public String name;

    public String headPic;

    public HeadThumbsBean headThumbs;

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

    public List<String> natures;

    /**
     * Static nested, so it can be created without a search result instance; t0 and t1 hold two
     * thumbnail strings.
     */
    public static class HeadThumbsBean {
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

    /**
     * Prints every field in declaration order, quoting strings; headThumbs goes through
     * HeadThumbsBean.toString and natures through the list's toString, and a null headThumbs
     * prints as null.
     */
    @Override
    public String toString() {
        return "SearchGoodsModel{" +
                "id='" + id + '\'' +
                ", shopid='" + shopid + '\'' +
                ", shopcatid='" + shopcatid + '\'' +
                ", rootcatid='" + rootcatid + '\'' +
                ", mid='" + mid + '\'' +
                ", name='" + name + '\'' +
                ", headPic='" + headPic + '\'' +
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
                ", natures=" + natures +
                '}';
    }
}
