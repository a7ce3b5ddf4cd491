/*
 * Pairs an object label with the AliPayEntity holding orderInfo; toString prints both, nesting the
 * AliPayEntity format.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class CreDentEntity implements Serializable {
	public String object;
	public AliPayEntity alipay;
	

	@Override
	public String toString() {
		return "CreDentEntity [object=" + object + ", alipay=" + alipay + "]";
	}

}
