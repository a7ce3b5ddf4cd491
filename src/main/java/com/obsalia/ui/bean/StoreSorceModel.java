/*
 * Holds per-shop monthly score rows and an avg string; toString prints the list through each row's
 * own toString.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class StoreSorceModel implements Serializable {

    public List<Data> data;

    public String avg;

    @Override
    public String toString() {
        return "StoreSorceModel{" +
                "data=" + data +
                ", avg='" + avg + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so every Data row keeps a reference to an enclosing instance and can
     * only be created through one.
     */
    public class Data {

        public String score;
        public String shopid;
        public String month;
        public String shopname;

        @Override
        public String toString() {
            return "Data{" +
                    "score='" + score + '\'' +
                    ", shopid='" + shopid + '\'' +
                    ", month='" + month + '\'' +
                    ", shopname='" + shopname + '\'' +
                    '}';
        }
    }
}
