package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * Bank card record. id, mid and bankid are ints, so missing values read as 0, not null.
 */
public class BankModel implements Serializable {

    /**
     * id : 35
     * shopid : 50
     * mid : 36
     * bankid : 1
     * bank : 齐鲁
     * type : 01
     * cardid :
     * name :
     * mobile :
     * createTime : 2017-07-06 22:44:59
     */
    public int id;
    public int mid;
    /**
     * type stays a String so a leading zero such as "01" survives; as an int it would become 1.
     */
    public String type;
    public String cardid;
    public String name;
    public String mobile;
    public String createTime;
    public String bank;
    public int bankid;
}
