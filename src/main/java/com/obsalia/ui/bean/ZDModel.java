/*
 * Holds account balance figures as strings plus a list of settlement entries of the inner
 * OrderBean type.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ZDModel implements Serializable{

    public String charge        ;//    可提现余额
    public String with          ;//   提现手续费     （%）
    public String limit         ;//   提现                                限制金额
    public String total         ;//   汇总
    public String bond          ;//   冻结金额
    public String bonus         ;//   可用额度
    public String order         ;//   获得金额

    public List<OrderBean> orderList;

    /**
     * Prints only orderList, so the balance figures never show in this text.
     */
    @Override
    public String toString() {
        return "ZDModel{" +
                "orderList=" + orderList +
                '}';
    }

    /**
     * Non-static inner class, so each entry keeps a reference to an enclosing instance and needs
     * one to be created.
     */
    public class OrderBean implements Serializable{
        public String money        ;//    清算金额
        public String createTime   ;//    创建时间
        public String completeTime ;//    完成时间
        public String status       ;//    当前状态
        public String status__name       ;//    当前状态
        public String type_name       ;
        public String noReason     ;//    审核失败理由

        /**
         * Omits status__name and type_name from the printed text.
         */
        @Override
        public String toString() {
            return "OrderBean{" +
                    "money='" + money + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", completeTime='" + completeTime + '\'' +
                    ", status='" + status + '\'' +
                    ", noReason='" + noReason + '\'' +
                    '}';
        }
    }


}
