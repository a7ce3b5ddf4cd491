package com.obsalia.ui.bean;

import java.io.Serializable;

/**
 * Payment code lookup; all amounts are strings, shopGet and userPay among them.
 */
public class PayCodeModel implements Serializable {

    public String id            ;//		 订单号
    public String status        ;//		 支付状态
    public String mobile        ;//		 手机号
    public String ordersn        ;//		 订单id
    /**
     * shopGet and userPay can differ from price, so use the field that matches the case.
     */
    public String shopGet        ;//		 店铺获得金额
    public String userPay        ;//		用户支付金额
    public String qrcode          ;//		 备注编号
    public String remark          ;//		订单备注
    public String createTime      ;//		 订单创建时间
    public String completeTime  ;//	 订单完成时间
    public String payType          ;//		 支付类型
    public String score          ;//		 上次支付返回分数
    public String deliverType          ;//		 配送方式
    public String price          ;//		 订单金额
    public String shopid          ;//		店铺id
    public String shopname   ;//			店铺名
    public String shoptel         ;//		 商家电话
    public String shopadd         ;//		 商家地址
    /**
     * The comment calls this a serial number even though the name says address id.
     */
    public String addressid  	  ;//		 流水号
    public AddressBean address     ;//		地址信息
    public String fuwu     ;//		服务费
    public String distributionPrice     ;//		邮费价格
    public String cpId ;//		 商家自建会员
    public String discount;
    public String till;
}
