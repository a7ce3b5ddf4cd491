/*
 * Holds a member's name and mobile as strings; toString prints both.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class MemberModel implements Serializable{

	public String name;
	public String mobile;
	@Override
	public String toString() {
		return "MemberModel [name=" + name + ", mobile=" + mobile + "]";
	}
	
}
