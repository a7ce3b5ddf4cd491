/*
 * Holds two lists: goods_types, a category tree of GoodsTypesBean entries with ChildModel
 * children, and goods_inventory, a list of GoodsInventoryBean items with price, images and a
 * ThumbsModel pair. The class doc comment describes one goods_types entry, not the outer object.
 * All nested types are static and Serializable. ThumbsModel has no toString, so GoodsInventoryBean
 * prints its thumbs as the default class name and hash.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ImgTypeModel implements Serializable {

    /**
     * id : 209
     * name : 现准购酒类
     * sort : 0
     * upid : 59
     * childs : [{"id":"217","name":"果酒","sort":"0","upid":"209"},{"id":"216","name":"洋酒","sort":"0","upid":"209"},{"id":"215","name":"白酒","sort":"0","upid":"209"},{"id":"214","name":"啤酒","sort":"0","upid":"209"},{"id":"213","name":"红酒","sort":"0","upid":"209"}]
     */

    public List<GoodsTypesBean> goods_types;
    public List<GoodsInventoryBean> goods_inventory;

    @Override
    public String toString() {
        return "ImgTypeModel{" +
                "goods_types=" + goods_types +
                ", goods_inventory=" + goods_inventory +
                '}';
    }

    /**
     * One category; its childs carry a upid equal to this id, as in the sample where the children
     * of 209 all have upid 209.
     */
    public static class GoodsTypesBean implements Serializable {
        public String id;
        public String name;
        public String sort;
        public String upid;
        public List<ChildModel> childs;

        @Override
        public String toString() {
            return "GoodsTypesBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", sort='" + sort + '\'' +
                    ", upid='" + upid + '\'' +
                    ", childs=" + childs +
                    '}';
        }
    }

    public static class ChildModel implements Serializable {

        /**
         * id : 217
         * name : 果酒
         * sort : 0
         * upid : 209
         */

        public String id;
        public String name;
        public String sort;
        public String upid;

        @Override
        public String toString() {
            return "ChildModel{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", sort='" + sort + '\'' +
                    ", upid='" + upid + '\'' +
                    '}';
        }
    }

    /**
     * One inventory item; images is a single path string, and t_id, cat_name and shophas stay
     * text.
     */
    public static class GoodsInventoryBean implements Serializable {

        /**
         * id : 51
         * name : 无敌恶少2
         * details :
         * thumbs : {"t0":"","t1":""}
         * price : 1.00
         * t_id : 20
         * images : upload/7777/3a5aa7afeaed96c7952be937c11628c6.jpg
         * cat_name : 果酒
         * shophas : 1
         */

        public String id;
        public String name;
        public String details;
        public String price;
        public String t_id;
        public String images;
        public String cat_name;
        public ThumbsModel thumbs;
        public String shophas;

        @Override
        public String toString() {
            return "GoodsInventoryBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", details='" + details + '\'' +
                    ", price='" + price + '\'' +
                    ", t_id='" + t_id + '\'' +
                    ", images='" + images + '\'' +
                    ", cat_name='" + cat_name + '\'' +
                    ", shophas='" + shophas + '\'' +
                    ", thumbs=" + thumbs +
                    '}';
        }
    }

    /**
     * Holds the t0 and t1 thumbnail strings and defines no toString.
     */
    public static class ThumbsModel implements Serializable {
        public String t0;
        public String t1;
    }
}
