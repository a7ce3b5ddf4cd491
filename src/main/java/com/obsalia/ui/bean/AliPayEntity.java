/*
 * Carries the orderInfo string held under the alipay field of CreDentEntity.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class AliPayEntity implements Serializable{
	public String orderInfo;

	@Override
	public String toString() {
		return "AliPayEntity [orderInfo=" + orderInfo + "]";
	}
	
}
