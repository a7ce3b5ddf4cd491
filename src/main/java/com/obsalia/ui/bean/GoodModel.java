/*
 * Holds a goods entry with name, id, gid, price, thumbnails, nature, spec and category name as
 * strings, plus an int amount. headThumbs reuses GoodItemModel.HeadThumbsBean, so both beans share
 * one thumbnail type.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class GoodModel implements Serializable{

    /**
     * name : 威龙葡萄酒
     * id : 124
     * headPic : upload/shop/61f404dbd5bedc3b
     * headThumbs : {"t0":"","t1":""}
     * price : 399.00
     * gid : 124
     */

    public String name;
    public String id;
    public String headPic;
    public GoodItemModel.HeadThumbsBean headThumbs;
    public String price;
    public String gid;
    public String nature;
     /* "cat_name" : "手机数码",
                    "spec" : "精品"*/
    public String spec;
    public String cat_name;
    /**
     * The only int field, so it starts at 0 when no value is set; toString prints it unquoted.
     */
    public int amount;

    @Override
    public String toString() {
        return "GoodModel{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", headPic='" + headPic + '\'' +
                ", headThumbs=" + headThumbs +
                ", nature='" + nature + '\'' +
                ", spec='" + spec + '\'' +
                ", cat_name='" + cat_name + '\'' +
                ", amount=" + amount +
                ", price='" + price + '\'' +
                ", gid='" + gid + '\'' +
                '}';
    }
}
