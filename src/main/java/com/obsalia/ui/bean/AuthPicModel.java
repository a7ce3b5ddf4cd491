package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * 认证照片地址：服务器返回的 t0..t9 十张认证图片的网址，未上传的为空
 */
public class AuthPicModel implements Serializable {
    public String t0;
    public String t1;
    public String t2;
    public String t3;
    public String t4;
    public String t5;
    public String t6;
    public String t7;
    public String t8;
    public String t9;

    @Override
    public String toString() {
        // All ten addresses are listed in order; unset ones print as null.
        return "AuthPicModel [t0=" + t0 + ", t1=" + t1 + ", t2=" + t2 + ", t3=" + t3 + ", t4=" + t4
                + ", t5=" + t5 + ", t6=" + t6 + ", t7=" + t7 + ", t8=" + t8 + ", t9=" + t9 + "]";
    }
}
