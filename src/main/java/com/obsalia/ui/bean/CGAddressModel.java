/*
 * Holds one address record; every field, including def, is kept as a string.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class CGAddressModel implements Serializable {
    public String id;
    public String name;
    public String address;
    public String mobile;
    public String locaddress;
    public String def;
}
