/*
 * Pairs an order id with a ChargeWXModel charge; toString prints both under the label PayModel.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

/*
wx个人实体
 */
public class newPayWXMode implements Serializable {

        public String id            ;//		 订单号
        public ChargeWXModel charge   ;//		 ping++需要的对象

    @Override
    public String toString() {
        return "PayModel [id=" + id + ", charge=" + charge
                + "]";
    }

}
