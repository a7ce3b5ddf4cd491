/*
 * Holds an order's id, number and price as strings, with a quoted toString for logging.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class OrderSionModel implements Serializable {
        public String id;			//订单id
        public String ordersn;		//订单号
        public String price;        //订单价格
    /**
     * Each value is wrapped in single quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "OrderSionModel{" +
                "id='" + id + '\'' +
                ", ordersn='" + ordersn + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
