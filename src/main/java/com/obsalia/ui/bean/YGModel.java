package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * Employee record; item and item_name both hold the staff type, one as a code and one as a name.
 */
public class YGModel implements Serializable{
    public String id;//    id
  public  String name;//    用户当前信息
  public  String mobile;//    用户电话
  public  String item;//    员工类型
 public  String created_at;//    创建时间
 public  String shopid;//    店铺id
  public  String shopname;//    店铺名称
  public  String enabled;//    在职状态
  public  String item_name;//    员工类型

}
