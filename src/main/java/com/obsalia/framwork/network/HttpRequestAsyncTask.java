/*
 * Runs one form POST off the main thread through HttpPostUtils.post. It then hands the response
 * text, or null on failure, to the optional listener on the main thread.
 */
package com.obsalia.framwork.network;

import android.os.AsyncTask;

import com.obsalia.framwork.network.utils.HttpPostUtils;

/**
 * 在后台线程提交 Request，完成后在主线程把返回的文本交给 OnCompleteListener
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, String> {
    public interface OnCompleteListener {
        void onComplete(String result);
    }

    private OnCompleteListener onCompleteListener;

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    protected String doInBackground(Request... requests) {
        // Only the first Request is sent and any further arguments to execute are ignored; no file
        // parts are attached.
        return HttpPostUtils.post(requests[0].url, requests[0].params, null);
    }

    @Override
    protected void onPostExecute(String result) {
        // With no listener set, the result is simply dropped.
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(result);
        }
    }
}
