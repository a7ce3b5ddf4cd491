package com.obsalia.volley.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局的 Volley 请求队列
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static void init(Context context) {
        // one network thread: answers arrive in the order the requests were made
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()), 1);
        mRequestQueue.start();
    }

    /**
     * This returns null until init has run.
     */
    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
