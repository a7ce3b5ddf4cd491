/*
 * Holds balance figures as strings plus a list of ListBean entries, each giving a createTime,
 * sourceMid, money amount and tt label.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class BlaModel implements Serializable {
    public String totalNum;
    public String bonus_blance;
    public String free_bonus_blance;
    public List<ListBean> list;

    /**
     * Static, so entries can be created without a BlaModel.
     */
    public static class ListBean implements Serializable {
        /**
         * createTime : 2017-01-19 16:16:16
         * sourceMid : 46
         * money : 125
         * tt : 订单收入
         */

        public String createTime;
        public String sourceMid;
        public String money;
        public String tt;
    }
}
