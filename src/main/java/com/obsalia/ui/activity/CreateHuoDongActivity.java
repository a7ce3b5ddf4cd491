/*
 * Edits an existing promotion passed in as the MODEL extra. dealLogicAfterInitView fills the form
 * from the model, the submit button sends the changed content and times under the model's id, and
 * the screen closes when the server reports success.
 */
package com.obsalia.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.ui.bean.HDItemModel;

/**
 * 编辑优惠活动
 * 由优惠活动列表传入 "MODEL"（HDItemModel），可修改内容和起止时间后提交。
 */
public class CreateHuoDongActivity extends BaseActivity {
    private ImageView head_title_img;
    private TextView head_title_tv;
    private TextView create_hd_name;
    private EditText create_hd_content, create_hd_start, create_hd_end;
    private Button create_hd_bt;
    /**
     * The promotion being edited; its id names the record to update and its fields seed the form.
     */
    private HDItemModel model;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_create_huodong);
    }

    @Override
    public void dealLogicBeforeInitView() {
        model = (HDItemModel) getIntent().getSerializableExtra("MODEL");
    }

    @Override
    public void initView() {
        head_title_img = findViewById(R.id.head_title_img);
        head_title_img.setOnClickListener(this);
        head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText("编辑优惠活动");
        create_hd_name = findViewById(R.id.create_hd_name);
        create_hd_content = findViewById(R.id.create_hd_content);
        create_hd_start = findViewById(R.id.create_hd_start);
        create_hd_end = findViewById(R.id.create_hd_end);
        create_hd_bt = findViewById(R.id.create_hd_bt);
        create_hd_bt.setOnClickListener(this);
    }

    @Override
    public void dealLogicAfterInitView() {
        // The name goes into a plain TextView, so it is shown but cannot be edited and is not sent
        // in submit.
        create_hd_name.setText(model.cname);
        create_hd_content.setText(model.content);
        create_hd_start.setText(model.startTime);
        create_hd_end.setText(model.endTime);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.head_title_img:
                finish();
                break;
            case R.id.create_hd_bt:
                String content = create_hd_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("活动内容不能为空");
                    return;
                }
                // Only the content is checked; the start and end times are trimmed and sent
                // exactly as typed, so empty or free-form times reach the server unchanged.
                submit(content, create_hd_start.getText().toString().trim(), create_hd_end.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void submit(String content, String startTime, String endTime) {
        // The update is keyed by model.id; content and times replace the server values with
        // whatever the form held.
        BusinessRequest.updateYHHD(model.id, content, startTime, endTime, new ApiCallBack2<Msg>() {
            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                // A retValue above zero counts as success and closes the screen. Any other value
                // shows the server's retMessage and keeps the form open. A null response shows
                // nothing.
                if (param != null && param.getRetValue() > 0) {
                    showToast("修改成功");
                    finish();
                } else if (param != null) {
                    showToast(param.getRetMessage());
                }
            }
        });
    }
}
