/*
 * Shows the user's name, mobile number and role under a header with a title and a back image.
 * initView finds the text views, and dealLogicAfterInitView then calls getInfo, whose request
 * fills them in on success; the header image closes the page.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.bean.UserInfoModel;

public class GHSInfoActivity extends BaseActivity {


    TextView name,mobile,role,title_tv;
    ImageView title_img;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.ghs_layout);
    }

    @Override
    public void initView() {
        name = ((TextView) findViewById(R.id.name_tv));
        mobile = ((TextView) findViewById(R.id.mobile_tv));
        role = ((TextView) findViewById(R.id.role_tv));
        title_tv=findViewById(R.id.head_title_tv);
        title_tv.setText("个人信息");
        title_img=findViewById(R.id.head_title_img);
        title_img.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {
        getInfo();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()){
            case R.id.head_title_img:
                finish();
                break;
        }
    }
    /**
     * Writes into the views found in initView, so it must not run before initView. On failure or
     * an empty result only the base callbacks run, and the views keep their layout text.
     */
    public void getInfo(){
        BusinessRequest.getUserInfo(new ApiCallBack2<UserInfoModel>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }



            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgSuccess(UserInfoModel params) {
                super.onMsgSuccess(params);
                // A null model leaves all three text views untouched.
                if(params!=null){
                    name.setText(params.name);
                    mobile.setText(params.mobile);
                    role.setText(params.role);
                }

            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<UserInfoModel> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }
}
