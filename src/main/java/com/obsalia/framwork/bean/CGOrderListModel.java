/*
 * One order in an order list, filled from server data and passed between screens through Java
 * serialization. Every scalar field is a String, so amounts, times and statuses must be parsed by
 * the code that reads them. Each order holds a list of GoodModel items, a nested AddressModel, and
 * a shop typed as CGModel. toString dumps every field for logging.
 */
package com.obsalia.framwork.bean;

import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.GoodModel;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表中的一条订单，包含商品、收货地址和店铺信息
 */
public class CGOrderListModel implements Serializable{

	public String id;
	public String mid;
	public String shopid;
	public String status;
	public String payStatus;
	public String addressid;
	public String createTime;
	public String payTime;
	public String completeTime;
	public String cancelReason;
	public String price;
	public String payType;
	public String remark;
	public String cancelTime;
	public String sjStatus;
	public String till;
	public String ordersn;
	public String delStatus;
	public String cpId;
	public String actId;
	public String close;
	public String discount;
	public String type;
	public String status__name;
	public String payStatus__name;
	public String distributionPrice;
	public String deviceid;
	public String commentStatus;
	public String ordersTime;
	public String deliveryTime;
	public String receiveTime;
	public String deliverType;

	/**
	 * Null when the reply has no goods array; callers should check before iterating.
	 */
	public List<GoodModel> goods;

	public AddressModel address;
	/**
	 * Typed as CGModel, not the nested ShopModel below; the two classes are separate.
	 */
	public CGModel shop;

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, and goods, address and shop use their own
		// toString. A null id prints as id='null', and a null goods prints as goods=null.
		return "CGOrderListModel{" +
				"id='" + id + '\'' +
				", mid='" + mid + '\'' +
				", shopid='" + shopid + '\'' +
				", status='" + status + '\'' +
				", payStatus='" + payStatus + '\'' +
				", addressid='" + addressid + '\'' +
				", createTime='" + createTime + '\'' +
				", payTime='" + payTime + '\'' +
				", completeTime='" + completeTime + '\'' +
				", cancelReason='" + cancelReason + '\'' +
				", price='" + price + '\'' +
				", payType='" + payType + '\'' +
				", remark='" + remark + '\'' +
				", cancelTime='" + cancelTime + '\'' +
				", sjStatus='" + sjStatus + '\'' +
				", till='" + till + '\'' +
				", ordersn='" + ordersn + '\'' +
				", delStatus='" + delStatus + '\'' +
				", cpId='" + cpId + '\'' +
				", actId='" + actId + '\'' +
				", close='" + close + '\'' +
				", discount='" + discount + '\'' +
				", type='" + type + '\'' +
				", status__name='" + status__name + '\'' +
				", payStatus__name='" + payStatus__name + '\'' +
				", distributionPrice='" + distributionPrice + '\'' +
				", deviceid='" + deviceid + '\'' +
				", commentStatus='" + commentStatus + '\'' +
				", ordersTime='" + ordersTime + '\'' +
				", deliveryTime='" + deliveryTime + '\'' +
				", receiveTime='" + receiveTime + '\'' +
				", deliverType='" + deliverType + '\'' +
				", goods=" + goods +
				", address=" + address +
				", shop=" + shop +
				'}';
	}

	/**
	 * A non-static inner class, so each instance keeps a hidden reference to its enclosing order.
	 * Serializing an AddressModel therefore also writes that CGOrderListModel.
	 */
	public class AddressModel implements Serializable{
		public String id;
		public String address;
		public String locaddress;
		/**
		 * Coordinates are kept as strings and must be parsed to numbers before use.
		 */
		public String latitude;
		public String lontitude;
		public String mobile;
		public String name;
		public String gender;

		@Override
		public String toString() {
			return "AddressModel{" +
					"id='" + id + '\'' +
					", address='" + address + '\'' +
					", locaddress='" + locaddress + '\'' +
					", latitude='" + latitude + '\'' +
					", lontitude='" + lontitude + '\'' +
					", mobile='" + mobile + '\'' +
					", name='" + name + '\'' +
					", gender='" + gender + '\'' +
					'}';
		}
	}

	/**
	 * Also a non-static inner class, so creating it needs an enclosing CGOrderListModel instance.
	 */
	public class ShopModel implements Serializable {
		public String name;
		public String distributionPrice;
		public String startPrice;
		public String headPic;
		public String tel;

		@Override
		public String toString() {
			return "ShopModel{" +
					"name='" + name + '\'' +
					", distributionPrice='" + distributionPrice + '\'' +
					", startPrice='" + startPrice + '\'' +
					", headPic='" + headPic + '\'' +
					", tel='" + tel + '\'' +
					'}';
		}
	}
}
