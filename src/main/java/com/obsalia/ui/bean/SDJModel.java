/*
 * Holds one goods entry as strings plus an int and two thumbnails.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class SDJModel implements Serializable{

    public String id;
    public String t_id;
    public String cat_name;
    /**
     * Unlike the other fields it is an int, so it defaults to 0 rather than null.
     */
    public int shophas;
    public String spec;
    public String price;
    public String images;
    public String name;
    public String details;
    public String status;
    public ThumbsBean thumbs;
    public static class ThumbsBean implements Serializable {
        public String t0;
        public String t1;
    }
}
