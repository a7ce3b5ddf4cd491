/*
 * Click listener bound to one row of a CGModel list. A click sends that row's id through
 * BusinessRequest.SC, and on success the returned value is written into the row's fav field as "0"
 * or "1". The listener holds the caller's list itself, so the change lands in the shared data, and
 * nothing here redraws the view.
 */
package com.obsalia.ui.activity;

import android.view.View;

import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.ui.bean.CGModel;

import java.util.List;

class MycheckLisenner implements View.OnClickListener {
     int position;
      List<CGModel> list;
    public MycheckLisenner(int position, List<CGModel> list) {
        this.position=position;
        this.list=list;
    }
    @Override
    public void onClick(View v) {
        // The row is read at click time, so the list must still hold an entry at this position.
        toggleCollect(list.get(position).id);
    }
    public void toggleCollect(String shopid)
    {
        BusinessRequest.SC(shopid, new ApiCallBack2<Msg>() {
            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                // 900002: no longer a favourite; a redrawn row shows the new value
                list.get(position).fav = param.getRetValue() == 900002 ? "0" : "1";
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }
        });

    }
}
