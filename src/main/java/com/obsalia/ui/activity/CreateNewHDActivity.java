/*
 * Creates a new offline activity from one text field. The submit button is disabled while the
 * request is in flight. On success the user is told the activity awaits review and the screen
 * closes; on error the server message is shown and the form stays.
 */
package com.obsalia.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 新建线下活动
 * 输入活动内容，提交后等待审核（状态为"0"），成功后关闭页面，
 * 活动详情页在 onResume 时重新获取。
 */
public class CreateNewHDActivity extends BaseActivity {
    private EditText new_hd_edit;
    private Button new_hd_bt;
    private TextView head_title_tv;
    private ImageView head_title_img;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_new_hd);
    }

    @Override
    public void initView() {
        new_hd_edit = findViewById(R.id.new_hd_edit);
        new_hd_bt = findViewById(R.id.new_hd_bt);
        new_hd_bt.setOnClickListener(this);
        head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText("新建活动");
        head_title_img = findViewById(R.id.head_title_img);
        head_title_img.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.head_title_img:
                finish();
                break;
            case R.id.new_hd_bt:
                // Trimmed content is required; whitespace alone counts as empty and stops here
                // with a toast.
                String content = new_hd_edit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("活动内容不能为空");
                    return;
                }
                createHD(content);
                break;
            default:
                break;
        }
    }

    public void createHD(String content) {
        // The button is disabled before the request so repeated taps cannot send duplicate
        // activities; onFinish turns it back on.
        new_hd_bt.setEnabled(false);
        BusinessRequest.createHD(content, new ApiCallBack<Msg>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // The button is re-enabled in onFinish so it comes back on in either outcome;
                // after success the screen is already closing.
                new_hd_bt.setEnabled(true);
            }

            @Override
            public void onSuccess(ApiResult<Msg> result) {
                // 只有成功的结果才会到这里
                Toast.makeText(CreateNewHDActivity.this, "活动已提交，等待审核", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onError(ReturnStatus status) {
                // The failure text comes from the returned status message; the screen stays open
                // so the user can retry with the same content.
                Toast.makeText(CreateNewHDActivity.this, "提交失败：" + status.message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
