/*
 * Holds a money total, a count and a month label, all as strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class SJOrderModel implements Serializable {
    public String money;
    public String num;
    public String month;

}
