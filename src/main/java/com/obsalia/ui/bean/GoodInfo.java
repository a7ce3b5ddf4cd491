/*
 * Holds a price, an amount and a goodInfo text, all strings, and prints all three in toString.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class GoodInfo implements Serializable {
	public String price;
	public String amount;
	public String goodInfo;
	@Override
	public String toString() {
		return "GoodInfo{" +
				"price='" + price + '\'' +
				", amount='" + amount + '\'' +
				", goodInfo='" + goodInfo + '\'' +
				'}';
	}
}
