package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * 支付服务返回的支付单（charge），原样转成 JSON 交给支付页面
 */
public class ChargeWXModel implements Serializable {
	public String id;
	public String object;
	public String order_no;
	public String channel;
	public int amount;
	public CredentWXEntity credential;
}
