/*
 * Holds a shop type's name and id as public strings, without Serializable.
 */
package com.obsalia.ui.bean;

public class StoreTypeModel{
  public   String name;
  public   String id;

}
