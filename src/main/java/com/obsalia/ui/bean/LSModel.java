/*
 * Holds a money total and the month it belongs to, both strings; toString prints money before
 * month.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class LSModel implements Serializable {
    /**
     * money : 63476
     * month : 2017-10
     */

    public String month;
    public String money;

    @Override
    public String toString() {
        return "LSModel{" +
                "money='" + money + '\'' +
                ", month='" + month + '\'' +
                '}';
    }
}
