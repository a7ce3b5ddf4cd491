package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * 订单的配送信息
 */
public class ExpressBeen implements Serializable {
	/**
	 * Serializable so it can travel in an Intent or Bundle with the order.
	 */
	public String name;
	public String mobile;
}
