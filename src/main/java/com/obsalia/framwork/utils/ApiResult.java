/*
 * Wraps the outcome of a request as either an entity or an error message; its two factories parse
 * a Msg JSON with Gson and pick which one to fill from the Msg's retValue.
 */
package com.obsalia.framwork.utils;

import com.google.gson.reflect.TypeToken;
import com.obsalia.framwork.bean.Msg;

import java.util.List;

public class ApiResult<T> {

	public T param;

	public String errMsg;

	/**
	 * Success depends only on errMsg, not on whether param was set.
	 */
	public boolean isSuccess(){
		return StringUtils.isEmpty(errMsg);
	}

	public String getErrMsg() {
		return errMsg;
	}

	public ApiResult<T> setErrMsg(String errMsg) {
		this.errMsg = errMsg;
		return this;
	}

	public T getEntity() {
		return param;
	}

	public ApiResult<T> setEntity(T t){
		this.param = t;
		return this;
	}

	/**
	 * For example, an ArrayList with no items counts as empty here, just as null does.
	 */
	public boolean isEntityNullOrEmptyList() {
		return param == null || (param instanceof List && ((List<?>) param).size() == 0);
	}

	//基本返回类型, 解析后直接返回
	@SuppressWarnings("rawtypes")
	public static ApiResult createBySimpleMsgStr(String jsonStr){
		Msg msg = GsonUtil.fromJson(jsonStr, Msg.class);
		// A retValue of 1 or more stores the whole Msg as entity; 0 or below stores retMessage as
		// errMsg instead.
		return msg.getRetValue() > 0 ? new ApiResult().setEntity(msg): new ApiResult().setErrMsg(msg.getRetMessage());
	}

	/**
	 * 带有<T>列表信息的返回结构
	 * @param jsonStr
	 * @param type
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ApiResult createByMsgWithList(String jsonStr, TypeToken type){
		Msg msg = (Msg) GsonUtil.fromJson(jsonStr, type);
		// Unlike createBySimpleMsgStr, the entity is msg.getData(), the list parsed through the
		// given TypeToken, not the Msg itself.
		return msg.getRetValue() > 0 ? new ApiResult().setEntity(msg.getData()) : new ApiResult().setErrMsg(msg.getRetMessage());
	}

	@Override
	public String toString() {
		return "ApiResult [param=" + param + ", errMsg=" + errMsg + "]";
	}
}
