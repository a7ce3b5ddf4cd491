/*
 * Holds one coupon's id, cpType, achieve, reduce, disCount and expireTime as strings; unlike most
 * beans here it is not Serializable.
 */
package com.obsalia.ui.bean;

public class CouponInfo {
	public String id;
	public String cpType;
	public String achieve;
	public String reduce;
	public String disCount;
	public String expireTime;
	
	@Override
	public String toString() {
		return "CouponInfo [id=" + id + ", cpType=" + cpType + ", achieve="
				+ achieve + ", reduce=" + reduce + ", disCount=" + disCount
				+ ", expireTime=" + expireTime + "]";
	}

}
