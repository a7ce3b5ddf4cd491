/*
 * Holds a goods id, price and amount as strings; not Serializable, and toString prints all three.
 */
package com.obsalia.ui.bean;

public class GoodsJson {
    public String id;
    public String price;
    public String amount;

    @Override
    public String toString() {
        return "GoodsJson [id=" + id + ", price=" + price + ", amount="
                + amount + "]";
    }

}
