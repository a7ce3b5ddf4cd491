/*
 * Groups a month's per-shop score items with an avg string; toString delegates to each item's
 * toString.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ScoreModel implements Serializable {
    public List<ScoreItemModel> data;
    public String month;
    public String avg;

    @Override
    public String toString() {
        return "ScoreModel{" +
                "data=" + data +
                ", month='" + month + '\'' +
                ", avg='" + avg + '\'' +
                '}';
    }
}
