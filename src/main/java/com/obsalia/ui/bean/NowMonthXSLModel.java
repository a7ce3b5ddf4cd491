/*
 * Holds a total count, a total money figure and a list of item rows, all values as strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class NowMonthXSLModel implements Serializable{
    public String t_count;
    public String t_money;
    /**
     * As a non-static inner class, each row can only be built through an enclosing instance.
     */
    public class listBean implements Serializable{
        public String headPic;
        public String spec;
        public String name;
        public String price;
        public String saleCount;
        public String stockCount;
    }
    public List<listBean>list;

}
