/*
 * Holds a total count and a list of DataBean rows, each with price, createTime and mobile as
 * strings; total stays text and must be parsed before use.
 */
package com.obsalia.ui.bean;

import java.io.Serializable;
import java.util.List;

public class AllFRModel implements Serializable {

	/**
	 * total : 4
	 * data : [{"price":"100","createTime":"2017-01-20 16:29:10","mobile":""}]
	 */

	public String total;
	public List<DataBean> data;

	@Override
	public String toString() {
		return "AllFRModel{" +
				"total='" + total + '\'' +
				", data=" + data +
				'}';
	}

	/**
	 * A non-static inner class, so each instance keeps a reference to an enclosing AllFRModel and
	 * cannot be built without one.
	 */
	public class DataBean implements Serializable {
		/**
		 * price : 100
		 * createTime : 2017-01-20 16:29:10
		 * mobile :
		 */

		public String price;
		public String createTime;
		public String mobile;

		@Override
		public String toString() {
			return "DataBean{" +
					"price='" + price + '\'' +
					", createTime='" + createTime + '\'' +
					", mobile='" + mobile + '\'' +
					'}';
		}
	}
}
