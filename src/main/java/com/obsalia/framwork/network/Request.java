/*
 * Plain holder for a form endpoint URL and its text fields, as consumed by HttpRequestAsyncTask.
 */
package com.obsalia.framwork.network;

import java.util.Map;

/**
 * 一次表单请求：接口地址与参数
 */
public class Request {
    public String url;
    public Map<String, String> params;

    public Request(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
