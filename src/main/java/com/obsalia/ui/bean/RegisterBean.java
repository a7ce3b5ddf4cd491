/*
 * Holds a token with its expiry time, account ids, role and auth flags, all as plain public
 * strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable{
    public String token;
    public String id;
    public String headPic;
    public String mobile;
    public String expireTime;
    public String role;
    public String isJump;
    public String auth;
    public String mid;
    public String shop;
    public String signTime;
}
