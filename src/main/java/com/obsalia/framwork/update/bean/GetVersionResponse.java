/*
 * Holds the reply to a version check, filled in by GetVersionParser, alongside the error code and
 * message kept in BaseResponse.
 */
package com.obsalia.framwork.update.bean;

import com.obsalia.framwork.bean.BaseResponse;

public class GetVersionResponse extends BaseResponse {

	private static final long serialVersionUID = -1214525244555444364L;

	public String dizhi;
	/**
	 * Parsed with getIntValue, so a reply without versionCode leaves 0 here.
	 */
	public int versionCode;		
	public String versionName;
	public String qiangzhishengji;//是否强制更新


	@Override
	public String toString() {
		return "GetVersionResponse [dizhi=" + dizhi + ", versionCode=" + versionCode + ", versionName=" + versionName
				+ ", qiangzhishengji=" + qiangzhishengji + "]";
	}


}
