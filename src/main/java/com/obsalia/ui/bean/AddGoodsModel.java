/*
 * Carries one goods record with every value kept as a public String, so numeric and date fields
 * such as price, stockCount and createTime arrive unparsed. It is Serializable, so it can be
 * passed whole between screens or stored, and toString prints every field in declaration order.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class AddGoodsModel implements Serializable {

    /**
     * id : 173
     * shopid : 71
     * shopcatid : 131
     * mid : 46
     * name : 睿具
     * headPic : upload/shop/e4d013eda9ca6f63
     * price : 1000.00
     * saleCount : 0
     * status : 0
     * stockCount : 91
     * commentCount : 0
     * score : 0.00
     * createTime : 2017-01-05 09:58:54
     * updateTime : 2017-01-05 09:58:54
     * remark :
     * description :
     * sort : 0
     */

    public String id;
    public String shopid;
    public String shopcatid;
    public String mid;
    public String name;
    public String headPic;
    /**
     * Kept as text, so a sample value like 1000.00 keeps its two decimals; parse it before doing
     * any arithmetic.
     */
    public String price;
    public String saleCount;
    public String status;
    public String stockCount;
    public String commentCount;
    public String score;
    /**
     * Date-time text, not a numeric timestamp, so sort or compare it only after parsing.
     */
    public String createTime;
    public String updateTime;
    public String remark;
    public String description;
    public String sort;

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null' and an empty one as
        // ''.
        return "AddGoodsModel{" +
                "id='" + id + '\'' +
                ", shopid='" + shopid + '\'' +
                ", shopcatid='" + shopcatid + '\'' +
                ", mid='" + mid + '\'' +
                ", name='" + name + '\'' +
                ", headPic='" + headPic + '\'' +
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
                '}';
    }
}
