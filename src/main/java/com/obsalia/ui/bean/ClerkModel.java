/*
 * Holds a clerk's id, name and enabled value as strings; enabled is text such as 1, not a boolean.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class ClerkModel implements Serializable{
	/*"id":1
	"enabled":1*/
	public String id;
	public String name;
	public String enabled;
	
	@Override
	public String toString() {
		return "ClerkModel{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", enabled='" + enabled + '\'' +
				'}';
	}
}
