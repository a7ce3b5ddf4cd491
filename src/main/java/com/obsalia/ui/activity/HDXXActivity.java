/*
 * Shows the user's one offline activity, fetched from the server each time the screen resumes, and
 * switches between a detail card and an empty placeholder. initView binds the header, card and
 * button views and routes their clicks to onClickEvent. From there the right header text opens an
 * instructions dialog, the create button opens CreateNewHDActivity and the update label opens
 * UpdateHDActiviy. The response callback in getHDDeatil uses the returned status code to set the
 * status label, its colour and whether the update label can be tapped. Each call rebuilds its
 * dialog and keeps it in a field so the dialog's own listeners can dismiss it.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.SystemStatusManager;
import com.obsalia.ui.bean.HDDetailModel;

/**
 * 线下活动详细信息
 */
public class HDXXActivity extends BaseActivity {

    TextView head_title_tv, head_title_right;

    ImageView head_title_img;
    TextView huodong_item_type, huodong_item_title, huodong_item_time, huodong_item_update;
    Button huodong_create_bt;
    /**
     * linear is the detail card and linear_none the empty placeholder; after a successful response
     * getHDDeatil leaves exactly one of them visible.
     */
    LinearLayout linear, linear_none;
    TextView huodong_item_instruction;
    /**
     * Kept as fields because the anonymous click listeners read them to dismiss; every showDialog
     * or showWarningDialog call replaces the previous instance.
     */
    AlertDialog dialog, warningDialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hd_list_item);
        // Tints the translucent status bar with the primary colour so it matches the header.
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setTranslucentStatus(R.color.colorPrimary);
    }

    @Override
    public void initView() {
        head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText("线下活动");
        head_title_right = findViewById(R.id.head_title_right);
        head_title_right.setVisibility(View.VISIBLE);
        head_title_right.setOnClickListener(this);
        head_title_img = findViewById(R.id.head_title_img);
        head_title_img.setOnClickListener(this);
        huodong_item_type = findViewById(R.id.huodong_item_type);
        huodong_item_title = findViewById(R.id.huodong_item_title);
        huodong_item_time = findViewById(R.id.huodong_item_time);
        huodong_item_update = findViewById(R.id.huodong_item_update);
        huodong_item_update.setOnClickListener(this);
        linear = findViewById(R.id.linear);
        linear_none = findViewById(R.id.linear_none);
        // INVISIBLE hides the placeholder until the first response but keeps its space in the
        // layout; the response then sets it to GONE or VISIBLE.
        linear_none.setVisibility(View.INVISIBLE);
        huodong_create_bt = findViewById(R.id.huodong_create_bt);
        huodong_create_bt.setOnClickListener(this);
        huodong_item_instruction = findViewById(R.id.huodong_item_instruction);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means that coming back from the create or update screen shows
        // the current status without a manual refresh.
        getHDDeatil();
    }

    @Override
    public void onClickEvent(View c) {
        switch (c.getId()) {
            case R.id.head_title_img:
                finish();
                break;
            case R.id.head_title_right:
                showDialog();
                break;
            case R.id.huodong_create_bt:
                Intent intent = new Intent(HDXXActivity.this, CreateNewHDActivity.class);
                startActivity(intent);
                break;
            case R.id.huodong_item_update:
                Intent intent1 = new Intent(HDXXActivity.this, UpdateHDActiviy.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    public void getHDDeatil() {
        // onStart, onFinish and onError do nothing, so after a failed request the views keep
        // whatever the last success or initView left.
        BusinessRequest.getHDDetail(new ApiCallBack<HDDetailModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ApiResult<HDDetailModel> result) {
                // A non-null param is treated as an existing activity and fills the card;
                // otherwise the placeholder is shown.
                if (result.param != null && !result.param.equals("")) {
                    linear.setVisibility(View.VISIBLE);
                    linear_none.setVisibility(View.GONE);
                    // Codes "0" and "1" disable the update label, giving it the faded drawable and
                    // translucent text, while "-1" re-enables it with the normal drawable. For
                    // example, "-1" after "0" turns the label tappable again. Any other code
                    // matches no case, so the label keeps the text, colour and enabled state set
                    // by the previous response or the layout.
                    switch (result.param.status) {
                        case "0":
                            huodong_item_type.setText("审核中");
                            huodong_item_type.setTextColor(Color.parseColor("#16A200"));
                            huodong_item_update.setBackgroundResource(R.drawable.huodong_item_bt_shape_f);
                            huodong_item_update.setEnabled(false);
                            huodong_item_update.setTextColor(Color.parseColor("#50FFFFFF"));
                            huodong_item_update.setText("正在审核中");
                            break;
                        case "-1":
                            huodong_item_type.setText("未进行");
                            huodong_item_type.setTextColor(Color.parseColor("#999999"));
                            huodong_item_update.setBackgroundResource(R.drawable.huodong_item_bt_shape);
                            huodong_item_update.setEnabled(true);
                            huodong_item_update.setTextColor(Color.parseColor("#FFFFFF"));
                            huodong_item_update.setText("修改活动");
                            break;
                        case "1":
                            huodong_item_type.setText("活动中");
                            huodong_item_type.setTextColor(Color.parseColor("#24A7F2"));
                            huodong_item_update.setBackgroundResource(R.drawable.huodong_item_bt_shape_f);
                            huodong_item_update.setEnabled(false);
                            huodong_item_update.setTextColor(Color.parseColor("#50FFFFFF"));
                            huodong_item_update.setText("活动进行中");
                            break;
                    }
                    // The content field fills the title view whatever the status is.
                    huodong_item_title.setText(result.param.content);
                    huodong_item_instruction.setVisibility(View.VISIBLE);

                } else {
                    linear.setVisibility(View.GONE);
                    linear_none.setVisibility(View.VISIBLE);
                    // The instruction text is hidden together with the card, so only the
                    // placeholder remains.
                    huodong_item_instruction.setVisibility(View.GONE);

                }
            }

            @Override
            public void onError(ReturnStatus status) {

            }
        });
    }

    /**
     * Builds an audit dialog showing content. Its dismiss button closes it, and its create button
     * opens UpdateHDActiviy without dismissing, so the dialog is still there when the user
     * returns.
     */
    public void showWarningDialog(String content) {
        warningDialog = new AlertDialog.Builder(this).create();
        final View view = View.inflate(this, R.layout.dialog_huodong_audit, null);
        // show() runs before setContentView so the dialog window already exists and the inflated
        // view replaces its default layout; nothing is shown once the activity is finishing.
        if (!isFinishing() && !warningDialog.isShowing()) {
            warningDialog.show();
        }
        warningDialog.getWindow().setContentView(view);
        // Outside touches are ignored, so the dialog closes only through its own buttons.
        warningDialog.setCanceledOnTouchOutside(false);
        TextView content_tv = view.findViewById(R.id.dialog_hd_content);
        content_tv.setText(content);
        TextView dialog_hd_dismiss = view.findViewById(R.id.dialog_hd_dismiss);
        dialog_hd_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        TextView dialog_hd_create = view.findViewById(R.id.dialog_hd_create);
        dialog_hd_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HDXXActivity.this, UpdateHDActiviy.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the instructions dialog the same way as showWarningDialog: shown first, then given
     * the inflated layout, and closable only through dialog_hd_in_dimiss because outside touches
     * are ignored.
     */
    public void showDialog() {
        dialog = new AlertDialog.Builder(this).create();
        final View view = View.inflate(this, R.layout.dialog_huodong_instructions, null);
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        dialog.getWindow().setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv = view.findViewById(R.id.dialog_hd_in_dimiss);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
