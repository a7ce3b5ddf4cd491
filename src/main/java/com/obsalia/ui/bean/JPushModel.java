/*
 * Models a push message: a pushtype string plus a payload of generic type T, with four inner
 * classes for the payload shapes. The inner classes are non-static, so each needs an enclosing
 * JPushModel instance to be created. toString prints pushtype and the payload's own toString.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;

public class JPushModel<T> implements Serializable {
	public String pushtype;
	public T t;

	@Override
	public String toString() {
		return "JPushModel [pushtype=" + pushtype + ", t=" + t + "]";
	}
	
	public class JPushMessage implements Serializable{
		public String mid;
		public String url;
		public String messageid;
		@Override
		public String toString() {
			return "JPushMessage [mid=" + mid + ", url=" + url + ", messageid="
					+ messageid + "]";
		}
		
	}

	// {oid:订单id,type:1待处理(status=1被购买了，=0用户取消等失败信息)
	// 2已根据更新去配送
	// 3评论信息}
	public class JPushInfoOrderModel implements Serializable {
		public String oid;
		public String type;
		public String messageid;

		/**
		 * Labels its output JPushInfoModel rather than the class name, so log searches must use
		 * that prefix.
		 */
		@Override
		public String toString() {
			return "JPushInfoModel [type=" + type + ", oid=" + oid
					+ ", messageid=" + messageid + "]";
		}
	}

	// "pushinfo":{
	// "bid":"保证金的id",
	// "btype":"参考AbstractBill的type",//参考1,3,4,5,6,7,8.......
	// "bbid":"父类bbid",
	// "pbid":"父类pbid",
	// "messageid":"20160101-001",
	// "money":15.00
	// }

	public class JPushInfoBlanceModel implements Serializable {
		/**
		 * String bid; String btype; String bbid; String pbid; String messageid;
		 * String money;
		 */
		public String bid;
		public String btype;
		public String bbid;
		public String pbid;
		public String messageid;
		public String money;

		@Override
		public String toString() {
			return "JPushInfoBlanceModel [bid=" + bid + ", btype=" + btype + ", bbid=" + bbid + ", pbid=" + pbid +
					", messageid=" + messageid + ", money=" + money + "]";
		}
	}
	
	
	
	// pushinfo` : {type:1,shopid:2,reason:’XXXXXXX’}//type:1-退回，2验证通过
	public class JPushHDModel implements Serializable{
		/**
		 * 	String type;
		 	String shopid;
		 	String reason;
		 */
		public String type;
		public String shopid;
		public String reason;
		/**
		 * A second pushtype inside the payload, separate from the outer JPushModel.pushtype;
		 * JPushHDModel defines no toString.
		 */
		public String pushtype;
	}
}
