/*
 * Holds two shared string keys, one for a photo limit and one for photo paths.
 */
package com.obsalia.framwork.utils;

/**
 * 常量类
 */
public abstract class Constant {

	public static final String EXTRA_PHOTO_LIMIT = "com.ns.mutiphotochoser.extra.PHOTO_LIMIT";

	public static final String EXTRA_PHOTO_PATHS = "com.ns.mutiphotochoser.extra.PHOTO_PATHS";

}
