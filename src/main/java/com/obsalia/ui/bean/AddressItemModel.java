/*
 * Holds one address entry with an int position plus name, district, address and location text;
 * toString prints all five fields.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class AddressItemModel implements Serializable{
	public int position;
	public String name;
	public String district;
	public String address;
	public String location;
	
	@Override
	public String toString() {
		return "AddressItemModel [position=" + position + ", name=" + name
				+ ", district=" + district + ", address=" + address
				+ ", location=" + location + "]";
	}

}
