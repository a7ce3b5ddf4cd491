/*
 * Holds a shop name and picture plus a list of per-month count rows.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class SalesModel implements Serializable {
    public String shopname ;
    public String shop_pic;
    public class HistoryBean implements Serializable{
        public String month;
        public String count;
    }

    public List<HistoryBean> history;

}
