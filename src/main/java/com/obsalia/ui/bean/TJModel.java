/*
 * Holds one shop's id, name, count and money total, all as strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class TJModel implements Serializable {
    public String shopid;
    public String shopname;
    public String num;
    public String money;
}
