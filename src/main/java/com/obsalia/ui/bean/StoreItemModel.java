/*
 * Holds one shop's listing details as strings plus a static nested pair of address and locaddress.
 * toString prints every field in declaration order, quoting strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class StoreItemModel implements Serializable {

    public String id;		        //店铺id
    public String name;		        //店铺名
    public String status;	        //状态
    public String headPic;		    //店铺图标
    public String tel;		        //店铺电话
    public String type;		        //店铺类型
    /**
     * Amounts are strings; parse them before comparing against an order total.
     */
    public String startPrice;		//起送价格
    public String distributionPrice;//配送费
    public String shopkeeper;		//店长
    public String employees;        //员工
    public String remark;		    //店铺描述
    public AddressBean address;       //店铺位置
    /**
     * Kept as a string, so checks must compare text, not a boolean.
     */
    public String defaultGoods;      //是否有默认商品
    public String bounStatus;           //店铺是否开通收银系统
    public String memberCode;           //店铺编码
    /**
     * Has no toString of its own, so the outer toString shows it as the default class-and-hash
     * text, or null when unset.
     */
    public static class AddressBean {
        public String address;
        public String locaddress;
    }

    @Override
    public String toString() {
        return "StoreItemModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", headPic='" + headPic + '\'' +
                ", tel='" + tel + '\'' +
                ", type='" + type + '\'' +
                ", startPrice='" + startPrice + '\'' +
                ", distributionPrice='" + distributionPrice + '\'' +
                ", shopkeeper='" + shopkeeper + '\'' +
                ", employees='" + employees + '\'' +
                ", remark='" + remark + '\'' +
                ", address=" + address +
                ", defaultGoods='" + defaultGoods + '\'' +
                ", bounStatus='" + bounStatus + '\'' +
                ", memberCode='" + memberCode + '\'' +
                '}';
    }
}
