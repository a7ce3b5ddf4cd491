/*
 * Callback contract for a request: start and finish hooks around either a typed success result or
 * a ReturnStatus failure.
 */
package com.obsalia.framwork.network.callback;

import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;

/**
 * 请求回调：onStart → onSuccess（只收到成功的结果）或 onError → onFinish
 */
public interface ApiCallBack<T> {
    void onStart();

    void onSuccess(ApiResult<T> result);

    void onError(ReturnStatus status);

    void onFinish();
}
