/*
 * Holds one user's account fields as public strings; login and registration times are kept as
 * text, not parsed dates.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class ModifyMsgModel implements Serializable {
    public String uid;		               //用户id
    public String groupid;		           //用户组
    public String username;			       //用户名
    public String name;				       //真实姓名
    public String last_login_tim         ;  //登录时间
    public String reg_time      ;          //注册时间

}
