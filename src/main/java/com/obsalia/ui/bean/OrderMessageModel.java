/*
 * Holds a total count and one page of message entries, each a static nested bean of string fields.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class OrderMessageModel implements Serializable {
  public   String totalNum         ;//总条数

    public List<ListBean> list;

    /**
     * Static, so entries can be built without an outer instance.
     */
    public static class ListBean implements Serializable {
        public String id;
        public String oid;
        public String bid;
        public String content;
        public String type;
        public String title;
        public String status;
        public String url;
        public String createTime;
    }
}
