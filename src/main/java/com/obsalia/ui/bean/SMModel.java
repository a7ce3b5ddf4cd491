/*
 * Holds a product's barcode, name, price, spec, an int islocal flag and a list of image strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class SMModel implements Serializable {
    public String barcode;
    public String name;
    public String price;
    public String spec;
    /**
     * An int, so it reads 0 rather than null when never set.
     */
    public int islocal;
    public List<String> img;

    @Override
    public String toString() {
        return "SMModel{" +
                "barcode='" + barcode + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", spec='" + spec + '\'' +
                ", islocal=" + islocal +
                ", img=" + img +
                '}';
    }
}
