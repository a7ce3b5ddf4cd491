/*
 * Holds one activity entry; all four fields stay strings, and toString prints every one of them
 * for logging.
 */
package com.obsalia.ui.bean;

public class ActivityInfo {
	public String id;
	public String content;
	public String man;
	public String cut;
	/*"id":12
		"content":"满100减15"
		"man":100
		"cut":15*/
	
	@Override
	public String toString() {
		return "ActivityInfo [id=" + id + ", content=" + content + ", man="
				+ man + ", cut=" + cut + "]";
	}

	
}
