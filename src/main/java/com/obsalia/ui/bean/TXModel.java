/*
 * Holds a single summary amount, kept as a string in the field with.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class TXModel implements Serializable{
    public String with;//    汇总金额


}
