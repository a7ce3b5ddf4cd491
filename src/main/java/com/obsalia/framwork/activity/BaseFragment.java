/*
 * Base fragment that caches the SoftApplication and sends network requests through it. Requests
 * run only when a network device is available.
 */
package com.obsalia.framwork.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obsalia.SoftApplication;
import com.obsalia.framwork.network.HttpRequestAsyncTask;
import com.obsalia.framwork.network.Request;
import com.obsalia.framwork.utils.NetWorkUtil;

/**
 * @ClassName: BaseFragment
 */
public class BaseFragment extends Fragment
{
    public SoftApplication softApplication;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cast holds only because the manifest's application class is SoftApplication;
        // getActivity is non-null during onCreate.
        this.softApplication = (SoftApplication) getActivity().getApplicationContext();
    }

    /**
     * 调用此方法来获取网络数据
     * @param request
     * @param onCompleteListener
     */
    public void getNetWorkDate(Request request,HttpRequestAsyncTask.OnCompleteListener onCompleteListener){

        // When no network is available, the request is dropped and the listener is never called.
        if(NetWorkUtil.isNetDeviceAvailable(softApplication)){
            this.softApplication.requestNetWork(request, onCompleteListener);
        }
    }

}
