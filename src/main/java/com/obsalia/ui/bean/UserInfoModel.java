/*
 * Holds a user's profile fields, including name, phone, id number, role and codes, as strings.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class UserInfoModel implements Serializable {
   public String name;
   public String mobile;
   public String shopname;
   public String idno;
   public String address;
   public String auth;
   public String role;
   public String memberCode;
   public String qrcode;


}
