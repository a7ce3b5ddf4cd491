/*
 * Holds a month's per-shop totals list with overall count and money strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class XSEModel implements Serializable {
  public   List<TJModel> data;
    public   String month;
    public   String totalNum;
    public   String totalMoney;


    /**
     * Leaves totalNum out of the printed text.
     */
    @Override
    public String toString() {
        return "XSEModel{" +
                "month='" + month + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", data=" + data +
                '}';
    }
}
