/*
 * Lists the user's shops and lets them add one. initView binds the adapter and reads the optional
 * STR extra. Each onResume calls getStoreList, whose success callback replaces the rows only when
 * the server returns a non-empty list. The title bar's right button opens StoreActivity with the
 * ISADDSHOP extra, and what the back button does depends on STR.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsalia.MainActivity;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.adapter.StoreAdapter;
import com.obsalia.ui.bean.StoreItemModel;

import java.util.List;

public class StoreListActivity extends BaseActivity {

	private TextView title;
	private TextView content;
	
	private ImageView back;
	
	/**
	 * Value of the STR extra, or null when none was passed; the back button branches on it.
	 */
	private String isStr ;
	
	ListView listView;
	private StoreAdapter adapter;
	ImageView storelist_title_img; 
	ImageLoader imageLoader;
	DisplayImageOptions options;


	private static int CREATE_STORE = 25;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_storelist);
	}

	@Override
	public void initView() {
		back = findViewById(R.id.title_bar_back);
		back.setOnClickListener(this);
		title = findViewById(R.id.title_bar_title);
		title.setText("店铺列表");

		
		content = findViewById(R.id.title_bar_content);
		content.setOnClickListener(this);
		content.setText("添加店铺");

		listView = findViewById(R.id.storelist_listview);
		adapter = new StoreAdapter(this, null);
		listView.setAdapter(adapter);

		if (getIntent().hasExtra("STR")) {
			isStr = getIntent().getStringExtra("STR");
		}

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
		// Reloads on every resume, so the list is fetched again after returning from
		// StoreActivity.
		getStoreList();
	}


	@Override
	public void onClickEvent(View v) {
		switch (v.getId()){
			case R.id.title_bar_back:
				// With no STR extra, back just finishes. With STR of "1" it opens MainActivity
				// carrying STR "1" instead.
				if (isStr != null ){
					if (isStr.equals("1")){
						Intent intent = new Intent(this,MainActivity.class);
						intent.putExtra("STR", "1");
						startActivity(intent);					    
					}
				} else {
					finish();
				}
				break;
			
			case R.id.title_bar_content:  //添加商铺
				Intent shop_intent = new Intent(StoreListActivity.this, StoreActivity.class);
				shop_intent.putExtra("ISADDSHOP", "是");
				startActivity(shop_intent);
				
				
				break;

		}
	}


	public void getStoreList() {
		BusinessRequest.getStoreList(new ApiCallBack2<List<StoreItemModel>>() {
			// The failure, finish and empty-result overrides only call their super methods.
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(List<StoreItemModel> param) {
				super.onMsgSuccess(param);
				// A null or empty result leaves the current rows in place rather than clearing
				// them.
				if (param != null && param.size() > 0) {
					adapter.clear();
					adapter.addList(param);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<StoreItemModel>> t) {
				super.onResultNullOrEmptyList(t);
			}
		});
	}
}
