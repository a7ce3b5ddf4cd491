/*
 * Holds a count and money total plus one statictics object of goods fields.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class SalesMonthGoodsModel implements Serializable {
    public String count;
    public String money;
    /**
     * Non-static inner class, so creating one needs an enclosing instance.
     */
    public class staticticsBean implements Serializable{
        public String gCount;
        public String gImg;
        public String gName;
        public String gPrice;
        public String gSpec;
        public String gId;
        public String stockCount;
    }

    public staticticsBean statictics;

}
