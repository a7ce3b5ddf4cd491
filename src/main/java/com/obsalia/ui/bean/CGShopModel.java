/*
 * Holds a shop's id, name, startPrice and distributionPrice as strings, with fav as an int. The
 * sample id is a long hex string, so id must not be parsed as a number.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class CGShopModel implements Serializable {
    /**
     * id : a7a1e189c0420aea36c62cf88dbf3a84
     * status : 1
     * name : 内衣店
     * startPrice : 5.00
     * distributionPrice : 1.00
     */
    public String id;
    public String name;
    public String startPrice;
    public String distributionPrice;
    /**
     * The only non-string field; it starts at 0 when unset and is left out of toString.
     */
    public int fav;

    @Override
    public String toString() {
        return "CGShopModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", startPrice='" + startPrice + '\'' +
                ", distributionPrice='" + distributionPrice + '\'' +
                '}';
    }
}
