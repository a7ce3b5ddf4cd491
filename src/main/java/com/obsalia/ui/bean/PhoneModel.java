/*
 * Wraps a list of mobile numbers as strings, printed through the list's own toString.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class PhoneModel implements Serializable {
    public List<String>mobile;

    @Override
    public String toString() {
        return "PhoneModel{" +
                "mobile=" + mobile +
                '}';
    }
}
