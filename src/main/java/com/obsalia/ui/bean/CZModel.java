/*
 * Maps a charge reply: an int id and a ChargeBean whose nested beans mirror its extra, refunds,
 * metadata and credential objects. amount, amount_settle and amount_refunded are whole ints, and
 * fields that were null in the sample are typed Object so any value type fits. All nested types
 * are static and Serializable, so the whole tree can be passed as one object.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CZModel implements Serializable {

    public ChargeBean charge;
    public int id;

    public static class ChargeBean implements Serializable {
        /**
         * object : charge
         * livemode : true
         * paid : false
         * refunded : false
         * channel : alipay
         * amount : 1
         * amount_settle : 0
         * currency : cny
         * subject : synchro
         * body : recharge
         * extra : {}
         * time_paid : null
         * time_settle : null
         * transaction_no : null
         * amount_refunded : 0
         * failure_code : null
         * failure_msg : null
         * metadata : {}
         * description : null
         */

        public String id;
        public String object;
        /**
         * created and time_expire are plain ints, so they read 0 when no value was set.
         */
        public int created;
        public boolean livemode;
        public boolean paid;
        public boolean refunded;
        public String app;
        public String channel;
        public String order_no;
        public String client_ip;
        public int amount;
        public int amount_settle;
        public String currency;
        public String subject;
        public String body;
        public ExtraBean extra;
        /**
         * Typed Object because the sample gave only null; read it with an instanceof check before
         * casting.
         */
        public Object time_paid;
        public int time_expire;
        public Object time_settle;
        public Object transaction_no;
        public RefundsBean refunds;
        public int amount_refunded;
        public Object failure_code;
        public Object failure_msg;
        public MetadataBean metadata;
        public CredentialBean credential;
        public Object description;

        /**
         * Declares no fields, as does MetadataBean, so an instance holds no data of its own.
         */
        public static class ExtraBean implements Serializable {
        }

        public static class RefundsBean implements Serializable {
            /**
             * object : list
             * has_more : false
             * data : []
             */

            public String object;
            public String url;
            public boolean has_more;
            /**
             * A list of strings; the sample list is empty, so it may have no entries.
             */
            public List<String> data;
        }

        public static class MetadataBean implements Serializable {
        }

        public static class CredentialBean implements Serializable {
            /**
             * object : credential
             */

            public String object;
            /**
             * Holds orderInfo under credential.alipay, the same shape AliPayEntity carries.
             */
            public AlipayBean alipay;

            public static class AlipayBean implements Serializable {
                public String orderInfo;
            }
        }
    }
}
