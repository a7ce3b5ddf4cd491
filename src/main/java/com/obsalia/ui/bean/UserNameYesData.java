/*
 * Holds one user's identity verification data: personal fields, two id photo references, an auth
 * status with its rejection reason, and an AuthPicModel of files.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class UserNameYesData implements Serializable {
    public String mid       ; //    用户mid
    public String idno     ;   //  身份证
    public String name      ;   //  姓名
    public String idpic1     ;  //  身份证正面照
    public String idpic2     ;  //  身份证反面照
    public String tel       ;   //  电话
    public String mobile    ;   //  手机号
    public String address   ;   //  家庭住址
    public String auth      ;   //  身份认证状态
    public String noAuthReason;//退回原因
    public AuthPicModel authFiles;

    /**
     * Prints every field in declaration order without quotes; authFiles goes through its own
     * toString.
     */
    @Override
    public String toString() {
        return "UserNameYesData [mid=" + mid + ", idno=" + idno + ", name=" + name +
                ", idpic1=" + idpic1 + ", idpic2=" + idpic2 + ", tel=" + tel + ", mobile=" + mobile +
                ", address=" + address + ", auth=" + auth + ", noAuthReason=" + noAuthReason + ", authFiles="
                + authFiles + "]";
    }

}
