/*
 * Pairs an order id with a charge kept as raw text; toString labels itself PayModel.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class newPayYLModel implements Serializable {

        public String id            ;//		 订单号
        public String charge          ;//		 ping++需要的对象

    @Override
    public String toString() {
        return "PayModel [id=" + id + ", charge=" + charge
                + "]";
    }

}
