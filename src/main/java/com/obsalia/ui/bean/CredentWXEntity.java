/*
 * Pairs an object label with a WXEntity under the wx field; toString prints both.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class CredentWXEntity implements Serializable {
	public String object;
	public WXEntity wx;

	@Override
	public String toString() {
		return "CredentWXEntity [object=" + object + ", wx=" + wx + "]";
	}

}
