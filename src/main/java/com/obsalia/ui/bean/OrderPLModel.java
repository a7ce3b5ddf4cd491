/*
 * Holds one comment with its member and a childs list of replies of the same type, so a comment
 * thread nests recursively.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class OrderPLModel implements Serializable {
    public String id;          //评价订单唯一id
    public String comment;     //评价
    public String score;	   //分数
    public String serviceScore;	//快递分数
    public String createTime;	//评价时间
    public String type;//类型 1
    public String shop_name;//店铺名字
    public String ordersn;//订单流水号
    public MemberModel member;
    public List<OrderPLModel> childs;//回复列表

    /**
     * Printing recurses through childs via their own toString, so a deep reply tree yields long
     * output.
     */
    @Override
    public String toString() {
        return "OrderPLModel [id=" + id + ", comment=" + comment
                + ", score=" + score + ", serviceScore=" + serviceScore
                + ", createTime=" + createTime + ", type=" + type
                + ", shop_name=" + shop_name + ", ordersn=" + ordersn
                + ", member=" + member + ", childs=" + childs + "]";
    }

}
