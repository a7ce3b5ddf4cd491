package com.obsalia.framwork.networimageview;

import com.obsalia.R;

/**
 *
 * 网络图片加载工具的常量类
 *
 */

public class Constants {

	/**
	 * * int: size of Thread Pool 线程池个数
	 */
	public static final int MAX_THREADS = 2;

	/**
	 * * int: 二级缓存容量
	 */
	public static final int LEVEL_TWO_CACHE_CAPACITY = 10;

	/**
	 * String: 图片缓存路径
	 */
	public static final String IMAGE_CACHE_DIR = "fenqifu/imagecache";

	/**
	 * boolean: 是否调试
	 */
	public static final boolean DEBUG = true;

	/**
	 * String: 日志标签
	 */
	public static final String TAG = "NetWorkImageView";

	/**
	 * String: 压缩形式
	 */
	public static final String WHOLESALE_CONV = ".png";
	/** 连接超时时间 */
	public static final int CONNECT_TIMEOUT = 60;
	/** APP配置文件名称 */
	public static final String APP_CONFIG_FILE_NAME = "AppConfig.json";

	/** 默认的图片id */
	public static int DEFAULT_IMAGE_ID = R.drawable.icon;

}
