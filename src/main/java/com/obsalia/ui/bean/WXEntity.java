package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * 微信支付凭证
 */
public class WXEntity implements Serializable {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
