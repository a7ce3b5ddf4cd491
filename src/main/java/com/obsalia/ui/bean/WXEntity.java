package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * 微信支付凭证
 */
public class WXEntity implements Serializable {
}
