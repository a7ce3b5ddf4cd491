/*
 * Holds app-wide constants: the server base address, the upload host, a relative query path,
 * intent and bundle key strings, a result code, and asset names for the config and city JSON. It
 * also holds the default page size of 10. The address fields are non-final and can be reassigned;
 * the others are compile-time constants.
 */
package com.obsalia.framwork;

public class Constants {

	/** 请求成功标识 */
	public static final int ERROR_CODE_OK = 0;
	/**
	 * 网络请求地址
	 */
	public static String BaseAddress = "http://beijing.installment.example:11080/server/fqapi/";
	/**
	 * 老师报考选项接口
	 */
	public static String BaseAddress_OPT = "user.jsp?method=listXueshengZhengmingLeixing";
	/**
	 * 文件上传的地址
	 */
	public static String UPLOAD_HEAD_URL = "http://image.installment.example:13080/";

	/** 关于的Key值 */
	public static final String ABOUT = "about";
	/** 退出的标识 */
	public static final String LOGOUT = "logout";
	/**
	 * 点击的位置
	 */
	public static final String FROM_PAGE = "fromPage";
	/**
	 * 跳转到修改收货地址
	 */
	public static final int RESULT_CODE = 100;
	/**
	 * 配置文件
	 */
	public final static String APP_CONFIG_FILE_NAME = "AppConfig.json";

	/**
	 * 缓存在assets中的城市信息文件的名字
	 */
	public final static String APP_CITY_FILE_NAME = "CityJson.json";

	/**
	 * 默认分页的页面数量
	 */
	public final static int DEFLAUT_PAGESIZE = 10;

}
