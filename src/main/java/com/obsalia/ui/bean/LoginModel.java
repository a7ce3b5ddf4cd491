/*
 * Holds the login result: ids, mobile, auth and shop values, a token with signTime and expireTime,
 * role, headPic, isJump and noReason, all strings. signTime and expireTime are long digit strings
 * in the sample, so compare them only after parsing.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class LoginModel implements Serializable{

    /**
     * id : 1
     * mobile :
     * auth : 1
     * shop : 1
     * token :
     * signTime : 1483720056538
     * expireTime : 1486144828356
     * role : a
     * headPic :
     */

    public String id;
    public String mobile;
    public String auth;
    public String shop;
    public String token;
    public String signTime;
    public String expireTime;
    public String role;
    public String headPic;
    public String isJump;
    public String mid;
    public String noReason;

    /**
     * Prints id, mobile, token, the two times, role and headPic; auth, shop, isJump, mid and
     * noReason are left out.
     */
    @Override
    public String toString() {
        return "LoginModel{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", token='" + token + '\'' +
                ", signTime='" + signTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", role='" + role + '\'' +
                ", headPic='" + headPic + '\'' +
                '}';
    }
}
