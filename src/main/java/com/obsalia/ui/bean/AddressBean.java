package com.obsalia.ui.bean;

/**
 * Package-private, so only classes in com.obsalia.ui.bean can use it.
 */
class AddressBean {

    public String address;
    public String name;
    public String mobile;
}
