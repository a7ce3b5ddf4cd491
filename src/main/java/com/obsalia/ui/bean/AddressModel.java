/*
 * Holds an address with a contact name and mobile, all strings; Serializable, and toString prints
 * all three.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class AddressModel implements Serializable{
	public String address;
	public String name;
	public String mobile;
	
	@Override
	public String toString() {
		return "AddressModel{" +
				"address='" + address + '\'' +
				", name='" + name + '\'' +
				", mobile='" + mobile + '\'' +
				'}';
	}
}
