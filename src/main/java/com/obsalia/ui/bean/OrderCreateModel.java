/*
 * Describes one order as a flat set of string fields plus nested goods, address, shop, comment,
 * activity, coupon and express objects. Status and payment status are each paired with a __name
 * field. Every amount and time is kept as text, so any arithmetic or date handling must parse it
 * first.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class OrderCreateModel implements Serializable {

    public String id;
    public String mid;
    public String shopid;
    public String status;
    public String status__name;
    public String payStatus;
    public String payStatus__name;
    public String addressid;
    public String createTime;
    public String payTime;
    public String completeTime;
    public String cancelReason;
    public String price;
    public String payType;
    public String remark;
    public String cancelTime;
    public String ordersn;
    public String deviceid;
    public String commentStatus;
    public String ordersTime;
    public String deliveryTime;
    public String receiveTime;
    public List<GoodInfo> goods;
    public AddressModel address;
    public ShopInfo shop;
    /**
     * A single comment object whose childs list holds any replies of the same type.
     */
    public OrderPLModel comments;
    public String distributionPrice;
    public List<ActivityInfo> activity;
    public List<CouponInfo> coupon;
    public String close;
    public String discount;
    public String deliverType;
    public ExpressBeen express;

    /**
     * Prints the fields in declaration order except deliverType, which never appears in the
     * output; nested objects print through their own toString, and a null one prints as null.
     */
    @Override
    public String toString() {
        return "OrderCreateModel [id=" + id + ", mid=" + mid + ", shopid=" + shopid + ", status=" + status
                + ", status__name=" + status__name + ", payStatus=" + payStatus + ", payStatus__name=" + payStatus__name
                + ", addressid=" + addressid + ", createTime=" + createTime + ", payTime=" + payTime
                + ", completeTime=" + completeTime + ", cancelReason=" + cancelReason + ", price=" + price
                + ", payType=" + payType + ", remark=" + remark + ", cancelTime=" + cancelTime + ", ordersn=" + ordersn
                + ", deviceid=" + deviceid + ", commentStatus=" + commentStatus + ", ordersTime=" + ordersTime
                + ", deliveryTime=" + deliveryTime + ", receiveTime=" + receiveTime + ", goods=" + goods + ", address="
                + address + ", shop=" + shop + ", comments=" + comments + ", distributionPrice=" + distributionPrice
                + ", activity=" + activity + ", coupon=" + coupon + ", close=" + close + ", discount=" + discount
                + ", express=" + express + "]";
    }


}
