/*
 * Edit-activity screen that reuses the activity_new_hd layout, relabels its title and button for
 * editing, and sends the edit-field text through BusinessRequest.updateHD on submit. The server
 * reply decides which toast appears; start, finish and error callbacks are left empty, so a failed
 * request shows nothing.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;

/**
 * 修改活动
 * 基本逻辑
 * 显示提交按钮
 * 点击提交
 */

public class UpdateHDActiviy extends BaseActivity{
    private EditText new_hd_edit;
    private Button new_hd_bt;
    private TextView head_title_tv;
    @Override
    public void setContentLayout() {
        // The layout is the same one used for a new activity; initView changes the labels.
        setContentView(R.layout.activity_new_hd);
    }

    @Override
    public void initView() {
        new_hd_edit = findViewById(R.id.new_hd_edit);
        new_hd_bt = findViewById(R.id.new_hd_bt);
        new_hd_bt.setOnClickListener(this);
        head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText("修改活动");
        new_hd_bt.setText("提交修改");
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()){
            case R.id.new_hd_bt:
                // The text is sent as typed, including when it is empty; no check happens before
                // the request.
                updataHD(new_hd_edit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * final lets the anonymous callback capture the content, though its shown methods do not read
     * it.
     */
    public void updataHD(final String content){
        BusinessRequest.updateHD(content, new ApiCallBack<Msg>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ApiResult<Msg> result) {
                // Only a return value of 5 shows the pending-review message; any other value shows
                // the failure toast with the error message from the result.
                if(result.param.getRetValue()==5){
                    Toast.makeText(UpdateHDActiviy.this,"活动已修改，等待审核",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(UpdateHDActiviy.this,"修改失败："+result.getErrMsg(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(ReturnStatus errorStatus) {

            }
        });
    }
}
