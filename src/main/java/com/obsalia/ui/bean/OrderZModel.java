/*
 * Wraps a list of order entries; the field named ordersn holds whole entries, not numbers.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class OrderZModel implements Serializable {
    public List<OrderSionModel>ordersn;
}
