/*
 * Holds only the two balance strings that BlaModel also carries.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class BlaMoneyModel implements Serializable {
    public String bonus_blance;
    public String free_bonus_blance;
}
