/*
 * Pairs an order id with a ChargeWXModel object; toString labels itself PayModel.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class WXPayModel implements Serializable {

        public String id            ;//		 订单号
        public ChargeWXModel charge   ;//		 ping++需要的对象

    @Override
    public String toString() {
        return "PayModel [id=" + id + ", charge=" + charge
                + "]";
    }

}
