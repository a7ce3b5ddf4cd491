/*
 * Holds a version string and a url; toString labels them version and path.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable{
	public String ver            ;
	public String url           ;
	
	@Override
	public String toString() {
		return "UpdateInfo [version=" + ver + ", path=" + url
				+ "]";
	}

}
