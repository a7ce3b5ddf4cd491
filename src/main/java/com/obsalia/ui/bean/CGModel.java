/*
 * Holds one shop entry with its pricing, order count and fav text, plus the goods it lists as
 * ShopSearchModel items. Every scalar is a String, so values like 0.00 must be parsed before
 * comparison. The nested GoodsModel describes a single good with its natures list and is a
 * separate type from the elements of goods.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CGModel implements Serializable {

    /**
     * details :
     * distributionPrice : 0.00
     * id : 52
     * shopcatid : 131
     * shopid : 52
     * startPrice : 0.00
     * headPic :
     * name : 商品25
     * orderCount : 0
     * fav : 0
     * score : 0.0
     * stat : 1
     * goods : [{"id":"195","headPic":"","natures":["精致{尺寸:150} 1.00"],"price":"1.00","name":"商品36","stockCount":"0"},{"id":"197","headPic":"","natures":[],"price":"111.00","name":"95550","stockCount":"1111"}]
     */

    public String distributionPrice;
    public String id;
    public String startPrice;
    public String name;
    public String orderCount;
    public String fav;
    public String stat;
    /**
     * Filled from the same record but left out of toString, together with stat.
     */
    public String deliveryTime;

    public List<ShopSearchModel> goods;

    @Override
    public String toString() {
        return "CGModel{" +
                "distributionPrice='" + distributionPrice + '\'' +
                ", id='" + id + '\'' +
                ", startPrice='" + startPrice + '\'' +
                ", name='" + name + '\'' +
                ", orderCount='" + orderCount + '\'' +
                ", fav='" + fav + '\'' +
                ", goods=" + goods +
                '}';
    }

    /**
     * A non-static inner class, so creating one needs an enclosing CGModel instance.
     */
    public class GoodsModel implements Serializable {
        /**
         * id : 195
         * headPic :
         * natures : ["精致{尺寸:150} 1.00"]
         * price : 1.00
         * name : 商品36
         * stockCount : 0
         */

        public String id;
        public String headPic;
        public List<String> natures;
        public String price;
        public String name;
        public String stockCount;
        public String spec;

        /**
         * Prints natures inside quotes using the list's own text form, and leaves out stockCount
         * and spec.
         */
        @Override
        public String toString() {
            return "GoodsModel{" +
                    "id='" + id + '\'' +
                    ", headPic='" + headPic + '\'' +
                    ", natures='" + natures + '\'' +
                    ", price='" + price + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
