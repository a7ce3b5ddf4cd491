/*
 * Pairs an order id with a ChargeModel object; toString prints both using the charge's own
 * toString.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class PayModel implements Serializable {

        public String id            ;//		 订单号
        public ChargeModel charge   ;//		 ping++需要的对象

    @Override
    public String toString() {
        return "PayModel [id=" + id + ", charge=" + charge
                + "]";
    }

}
