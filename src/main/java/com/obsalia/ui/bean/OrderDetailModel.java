/*
 * Describes an order's detail: flat string fields, a delivery address and a list of goods lines,
 * each line wrapping one goodInfo. The nested types are static, so they can be created on their
 * own without an enclosing order. Amounts and times stay as strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailModel implements Serializable{
    public String id;
    public String status;
    public String shopid;
    public String addressid;
    public String createTime;
    public String completeTime;
    public String payType;
    public String price;
    public String ordersn;
    public String remark;
    public String mobile;
    public String distributionPrice;
    public String qrcode;
    public String till;
    public String deliverType;
    public String pay_type;

    public AddressBean address;
    public List<GoodsBean> goods;
    public static class AddressBean implements Serializable {
        public String name;
        public String mobile;
        public String address;
    }
    public static class GoodsBean implements Serializable {
        public String price;
        public String amount;
        /**
         * Nested inside GoodsBean, so its full name is OrderDetailModel.GoodsBean.GoodInfoBean.
         */
        public static class GoodInfoBean implements Serializable {
            public String headPic;
            public String id;
            public String name;
            public String spec;
            public String nature;
            public List<String> headThumbs;
        }

        public GoodInfoBean goodInfo;
    }

    /**
     * Prints address just after shopid and leaves out qrcode, distributionPrice and pay_type; the
     * nested beans have no toString of their own, so they print as the default class-and-hash
     * text.
     */
    @Override
    public String toString() {
        return "OrderDetailModel{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", shopid='" + shopid + '\'' +
                ", address=" + address +
                ", addressid='" + addressid + '\'' +
                ", createTime='" + createTime + '\'' +
                ", completeTime='" + completeTime + '\'' +
                ", payType='" + payType + '\'' +
                ", price='" + price + '\'' +
                ", ordersn='" + ordersn + '\'' +
                ", remark='" + remark + '\'' +
                ", till='" + till + '\'' +
                ", deliverType='" + deliverType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", goods=" + goods +
                '}';
    }
}
