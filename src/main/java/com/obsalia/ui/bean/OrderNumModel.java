/*
 * Holds three order counts as strings, keyed by the numbers in their field names.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class OrderNumModel implements Serializable {
        public String   num6         ;//          订单完成(带评价)
        public String   num7         ;//          订单完成(未评价)
        public String   num5         ;//		   订单退款

}
