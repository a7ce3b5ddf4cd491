/*
 * Holds a pay push: pushtype plus a PushinfoBean with oid, money and time as strings, so money
 * such as 9800.0 arrives unparsed.
 */
package com.obsalia.ui.bean;

public class JPushPayModel {

    /**
     * pushtype : pay
     * pushinfo : {"oid":"T201703241700025847","money":9800,"time":"2017-03-24 18:50:33"}
     */

    public String pushtype;
    public PushinfoBean pushinfo;

    public static class PushinfoBean {
        /**
         * oid : T201703241700025847
         * money : 9800.0
         * time : 2017-03-24 18:50:33
         */

        public String oid;
        public String money;
        public String time;
    }
}
