package com.obsalia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.bean.MsgNumModel;

/**
 * 消息
 * 不同的点击事件
 */
public class MessageActivity extends BaseActivity {
    ImageView img_title;
    TextView tv_title;
    private ImageView img_ts1, img_ts2, img_ts3, img_ts4;
    private LinearLayout linea1, linear2, linear3, linear4;
    private SharedPrefHelper mSh;
    private TextView tv_msg_num1, tv_msg_num2, tv_msg_num3, tv_msg_num4;
    private ImageView tv_red_num1, tv_red_num2, tv_red_num3, tv_red_num4;
    /**
     * Set when a message category is opened.
     */
    private boolean isCK;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initView() {
        mSh = SharedPrefHelper.getInstance();
        img_title = findViewById(R.id.head_title_img);
        img_title.setOnClickListener(this);
        tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText("消息");
        tv_msg_num1 = findViewById(R.id.tv_msg_num1);
        tv_msg_num2 = findViewById(R.id.tv_msg_num2);
        tv_msg_num3 = findViewById(R.id.tv_msg_num3);
        tv_msg_num4 = findViewById(R.id.tv_msg_num4);
        tv_red_num1 = findViewById(R.id.tv_red_num1);
        tv_red_num2 = findViewById(R.id.tv_red_num2);
        tv_red_num3 = findViewById(R.id.tv_red_num3);
        tv_red_num4 = findViewById(R.id.tv_red_num4);

        img_ts1 = findViewById(R.id.img_ts1);
        img_ts2 = findViewById(R.id.img_ts2);
        img_ts3 = findViewById(R.id.img_ts3);
        img_ts4 = findViewById(R.id.img_ts4);
        linea1 = findViewById(R.id.linear1);
        linea1.setOnClickListener(this);
        linear2 = findViewById(R.id.linear2);
        linear2.setOnClickListener(this);
        linear3 = findViewById(R.id.linear3);
        linear3.setOnClickListener(this);
        linear4 = findViewById(R.id.linear4);
        linear4.setOnClickListener(this);

        getMsgNum();
    }

    @Override
    public void onResume() {
        super.onResume();
        isCK = false;
        if (isCK) {
            getMsgNum();
        }
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        // Every category opens the same list screen. NUM 1–4 selects the category, and all use
        // request code 1.
        Intent intent = new Intent(this, MessageListActivity.class);
        switch (view.getId()) {
            case R.id.linear1:
                isCK = true;
                intent.putExtra("NUM", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.head_title_img:
                finish();
                break;
            case R.id.linear2:
                isCK = true;
                intent.putExtra("NUM", 2);
                startActivityForResult(intent, 1);
                break;
            case R.id.linear3:
                isCK = true;
                intent.putExtra("NUM", 3);
                startActivityForResult(intent, 1);
                break;
            case R.id.linear4:
                isCK = true;
                intent.putExtra("NUM", 4);
                startActivityForResult(intent, 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts are reloaded each time a list screen returns, whatever its result.
        getMsgNum();
    }

    /**
     * The count fields are strings parsed with Integer.parseInt, so each one read must hold a
     * decimal integer. null or non-numeric text throws NumberFormatException.
     */
    public void getMsgNum() {
        BusinessRequest.getMessageNum(new ApiCallBack2<MsgNumModel>() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgSuccess(MsgNumModel param) {
                super.onMsgSuccess(param);
                if (param != null) {
                    // Rows 2–4 and every badge are reset to the "no new messages" state first, so
                    // badges from an earlier call do not linger when a count drops to 0.
                    linear2.setVisibility(View.GONE);
                    linear3.setVisibility(View.GONE);
                    linear4.setVisibility(View.GONE);
                    int orderNum = Integer.parseInt(param.ordNum);
                    tv_red_num1.setVisibility(View.GONE);
                    tv_msg_num1.setText("暂无新消息");
                    // Only the "商家" role sees the bill, system and activity rows. Other roles see
                    // just the order row.
                    if (mSh.getStoreRole().equals("商家")) {
                        linear2.setVisibility(View.VISIBLE);
                        linear3.setVisibility(View.VISIBLE);
                        linear4.setVisibility(View.VISIBLE);
                        int sysNum = Integer.parseInt(param.norNum);
                        int actNum = Integer.parseInt(param.actNum);
                        int blaNum = Integer.parseInt(param.blaNum);
                        tv_red_num2.setVisibility(View.GONE);
                        tv_msg_num2.setText("暂无新消息");
                        tv_red_num3.setVisibility(View.GONE);
                        tv_msg_num3.setText("暂无新消息");
                        tv_red_num4.setVisibility(View.GONE);
                        tv_msg_num4.setText("暂无新消息");
                        // Row 3 shows system messages (norNum), row 4 activity messages (actNum)
                        // and row 2 bill messages (blaNum). The row order does not follow the
                        // field order.
                        if (sysNum > 0) {
                            tv_red_num3.setVisibility(View.VISIBLE);
                            tv_msg_num3.setText("您有" + param.norNum + "条系统消息,请注意查看");
                        }
                        if (actNum > 0) {
                            tv_red_num4.setVisibility(View.VISIBLE);
                            tv_msg_num4.setText("您有" + param.actNum + "条活动消息,请注意查看");
                        }
                        if (blaNum > 0) {
                            tv_red_num2.setVisibility(View.VISIBLE);
                            tv_msg_num2.setText("您有" + param.blaNum + "条账单消息,请注意查看");
                        }
                    }
                    // The order badge is evaluated for every role.
                    if (orderNum > 0) {
                        tv_red_num1.setVisibility(View.VISIBLE);
                        tv_msg_num1.setText("您有" + param.ordNum + "条订单消息,请注意查看");
                    }
                }
            }

            // A failure leaves the previously shown counts unchanged.
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<MsgNumModel> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }
}
