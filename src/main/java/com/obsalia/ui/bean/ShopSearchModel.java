package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shop goods search row; natures is a list of strings.
 */
public class ShopSearchModel implements Serializable {
  public   String id;
    public String  shopid;
  public   String name;
  public   String headPic;
  public   String spec;
  public   String description;
  public   String price;
  public   String stockCount;
  public   List<String> natures;
}
