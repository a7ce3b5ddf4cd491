/*
 * Holds one cash order record with an address object and string fields for amount, operator, time,
 * status and type.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class OrderModel implements Serializable {
        public String   id          ;//        现金订单流水号
        public AddressModel address  ;//           地址信息
        public String    price        ;//        消费金额
        public String   remark      ;//        消费标识
        public String   till        ;//        操作人
        public String   createTime  ;//	      时间
        /**
         * Status codes are strings, so compare them with equals on "1", "2", "-1" or "0", not with
         * ==.
         */
        public String   status     ;//		   1待审核   2审核通过  -1已结算 0审核拒绝
        public String   deliverType ;//		   1自提
        public String   qrcode     ;//          备注编号
        public String   discount    ;//          获得金额
        public String   type        ;//          默认1代表会员消费订单审核

    /**
     * Prints every field in declaration order; address uses its own toString, and null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "OrderModel{" +
                "id='" + id + '\'' +
                ", address=" + address +
                ", price='" + price + '\'' +
                ", remark='" + remark + '\'' +
                ", till='" + till + '\'' +
                ", createTime='" + createTime + '\'' +
                ", status='" + status + '\'' +
                ", deliverType='" + deliverType + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", discount='" + discount + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


}
