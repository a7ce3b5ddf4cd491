/*
 * Holds one shop summary with its id, name, price, status, mobile and running totals of money and
 * orders, all as strings. The sample status is -1, so any status comparison must parse a signed
 * number.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class CGShopDetailModel implements Serializable {

    /**
     * id : 2
     * name : 进账-专属
     * price : 0.00
     * status : -1
     * mobile : 2
     * totalMoney : 1.77
     * totalOrder : 2
     */

    public String id;
    public String name;
    public String price;
    public String status;
    public String mobile;
    public String totalMoney;
    public String totalOrder;
    /**
     * Not printed by toString.
     */
    public String is_show;

    @Override
    public String toString() {
        return "CGShopDetailModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", status='" + status + '\'' +
                ", mobile='" + mobile + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", totalOrder='" + totalOrder + '\'' +
                '}';
    }
}
