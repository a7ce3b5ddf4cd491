/*
 * Launch screen that decides where the user goes next. initView clears the car info database and
 * then opens LoginActivity straight away when no user id is saved; otherwise checkLogin asks the
 * server. A negative return value or a refused check wipes the saved preferences and opens login.
 * A network error opens login but keeps the preferences, and success goes to MainActivity only
 * when a shop id is saved. getStoreList routes by the store list, opening StoreActivity in
 * add-shop mode when there are no stores. Pause and resume are reported to JPush.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obsalia.MainActivity;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.dbean.dao.CarInfoDao;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.StoreItemModel;

import java.util.List;

public class LoadingActivity extends BaseActivity {
    private SharedPrefHelper mSh;
    ImageView mLoading;
	CarInfoDao infoDao;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.loading_activity);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to JPush; onResume below reports the matching resume.
		JPushInterface.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	public void initView() {
		mSh = SharedPrefHelper.getInstance();
        mLoading = findViewById(R.id.loading_img);
        mSh.setFirstGoLoading(1);
		infoDao = CarInfoDao.getInstance(this);
		// The car info database is emptied every time this screen starts, before any login
		// decision is made.
		infoDao.clearDataBase();
		Handler handler = new Handler();
		// With no saved user id, no network call is made and login opens at once.
		if(StringUtil.isNullOrEmpty(mSh.getUserId())){
            Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            checkLogin();
        }
	}
	public void checkLogin(){
    	BusinessRequest.checkLogin(new ApiCallBack2<Msg>(){
			@Override
			public void onMsgSuccess(Msg msg) {
				super.onMsgSuccess(msg);
				// a negative value means this device was logged out by the server
				if(msg.getRetValue()<0){
                    // Saved preferences are wiped first. Then a "this device was forced offline"
                    // toast is shown and login opens.
                    mSh.clear();
                    Toast.makeText(LoadingActivity.this,"本机强制下线",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
				} else {
					// A user who passes the check but has no saved shop id is sent to login too,
					// but their preferences are kept in this case.
					if (StringUtil.isNullOrEmpty(mSh.getUserShopId())) {
                        Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
						startActivity(new Intent(getApplication(),MainActivity.class));
						finish();
                    }
				}
			}
			@Override
			public void onError2(ReturnStatus status) {
				// A network error keeps the saved login and opens login as a refusal does.
				Toast.makeText(LoadingActivity.this, status.message, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
				finish();
			}
			@Override
			public void onMsgFailure(String msg){
				super.onMsgFailure(msg);
                // The server refused the login check: saved preferences are wiped.
                mSh.clear();
                Toast.makeText(LoadingActivity.this,msg, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
			@Override
			public void onFinish(){
				super.onFinish();
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<Msg> t) {
				super.onResultNullOrEmptyList(t);
			}
		});
	}

	@Override
	public void dealLogicBeforeInitView() {
	}
	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
	}

	/**
	 * At least one store opens MainActivity. A failure or an empty result opens StoreActivity with
	 * both ISADDSHOP and LOADING set to "是" ("yes").
	 */
	public void getStoreList() {
        BusinessRequest.getStoreList(new ApiCallBack2<List<StoreItemModel>>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				final Intent shop_intent = new Intent(LoadingActivity.this,StoreActivity.class);
				shop_intent.putExtra("ISADDSHOP","是");
				shop_intent.putExtra("LOADING", "是");
				startActivity(shop_intent);
				finish();
			}
			@Override
            public void onMsgSuccess(List<StoreItemModel> obj) {
				super.onMsgSuccess(obj);
				// A null or empty list that reaches this method starts nothing, so the screen
				// stays open.
				if (obj != null && obj.size() > 0) {
                    startActivity(new Intent(getApplication(), MainActivity.class));
					finish();
                }
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			// This is the same add-shop route as the failure path, taken when the store list comes
			// back empty.
			@Override
			public void onResultNullOrEmptyList(ApiResult<List<StoreItemModel>> t) {
				super.onResultNullOrEmptyList(t);
                final Intent shop_intent = new Intent(LoadingActivity.this,StoreActivity.class);
                shop_intent.putExtra("ISADDSHOP","是");
				shop_intent.putExtra("LOADING", "是");
                startActivity(shop_intent);
				finish();
			}
		});
	}
}
