/*
 * Holds a score and the month it belongs to, both as strings; toString prints both.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class FenScoreModel implements Serializable {
    public String score;
    public String month;

    @Override
    public String toString() {
        return "FenScoreModel{" +
                "score='" + score + '\'' +
                ", month='" + month + '\'' +
                '}';
    }
}
