/*
 * Holds one shop's score with its id and name, all strings, and prints them in single quotes.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class ScoreItemModel implements Serializable {
    public String score;
    public String shopid;
    public String shopname;

    @Override
    public String toString() {
        return "ScoreItemModel{" +
                "score='" + score + '\'' +
                ", shopid='" + shopid + '\'' +
                ", shopname='" + shopname + '\'' +
                '}';
    }
}
