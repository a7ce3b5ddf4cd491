package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * 支付服务返回的支付单（charge），原样转成 JSON 交给支付页面
 */
public class ChargeWXModel implements Serializable {
	public String id;
	public String object;
	public int created;
	public boolean livemode;
	public boolean paid;
	public String app;
	public String channel;
	public String order_no;
	public String client_ip;
	public int amount;
	public String currency;
	public String subject;
	public String body;
	public ExtraEntity extra;
	public MateDataEntity metadata;
	/**
	 * Same fields as ChargeModel except credential, which is a CredentWXEntity here.
	 */
	public CredentWXEntity credential;
}
