package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * 保证金显示信息：data.status 为保证金支付状态（"1" 为已支付）。
 */
public class CashShowModel implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * status is null when the response has no status field, so it never equals "1" then.
         */
        public String status;

        public String getStatus() {
            return status;
        }
    }
}
