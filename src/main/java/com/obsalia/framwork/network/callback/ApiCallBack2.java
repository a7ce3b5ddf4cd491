/*
 * Callback base class whose hooks do nothing unless a subclass overrides them. A success is split
 * into a usable entity or an empty result, and failures default to a short toast.
 */
package com.obsalia.framwork.network.callback;

import android.widget.Toast;

import com.obsalia.SoftApplication;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;

/**
 * 请求回调：onStart → onSuccess → onMsgSuccess 或 onResultNullOrEmptyList；
 * 失败 → onMsgFailure（提示错误）；网络错误 → onError2 → onMsgFailure；最后 onFinish
 */
public class ApiCallBack2<T> {
    public void onStart() {
    }

    public void onSuccess(ApiResult<T> result) {
        // Results flagged by ApiResult.isEntityNullOrEmptyList go to onResultNullOrEmptyList, so
        // onMsgSuccess is reached only for the remaining results, already unwrapped to their
        // entity.
        if (result.isEntityNullOrEmptyList()) {
            onResultNullOrEmptyList(result);
        } else {
            onMsgSuccess(result.getEntity());
        }
    }

    public void onMsgSuccess(T entity) {
    }

    public void onResultNullOrEmptyList(ApiResult<T> result) {
    }

    public void onError2(ReturnStatus status) {
        onMsgFailure(status.message);
    }

    public void onMsgFailure(String errMsg) {
        // Uses the application-wide context held in SoftApplication.softApplication rather than an
        // activity.
        Toast.makeText(SoftApplication.softApplication, errMsg, Toast.LENGTH_SHORT).show();
    }

    public void onFinish() {
    }
}
