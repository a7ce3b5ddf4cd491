package com.obsalia.volley.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局的 Volley 请求队列
 */
public class RequestManager
{
    private static RequestQueue mRequestQueue;

    private RequestManager()
    {
    }

    public static void init(Context context)
    {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue()
    {
        return mRequestQueue;
    }
}
