/*
 * Holds the failure code and message passed to ApiCallBack.onError and ApiCallBack2.onError2.
 */
package com.obsalia.framwork.network.utils;

/**
 * 网络请求失败的状态：HTTP 状态码（读写失败时为 -1）与说明
 */
public class ReturnStatus {
    public int code;
    public String message;

    public ReturnStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
