/*
 * Lists the user's shops for the bond screens. It uses the same layout and getStoreList request as
 * StoreListActivity, but a StoreCashAdapter draws the rows. Each onResume reloads the list, the
 * back button finishes, and the title bar's right button opens StoreCashStateActivity.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.adapter.StoreCashAdapter;
import com.obsalia.ui.bean.StoreItemModel;

import java.util.List;

public class StoreListCaseActivity extends BaseActivity {

	private TextView title;
	private TextView content;
	private ImageView back;

	ListView listView;
	private StoreCashAdapter adapter;
	ImageView img_title;
	TextView tv_title;
	TextView storelist_title;
	TextView storelist_title_tv;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_storelist);
	}

	@Override
	public void initView() {
		back = findViewById(R.id.title_bar_back);
		back.setOnClickListener(this);
		title = findViewById(R.id.title_bar_title);
		title.setText("保证金");

		content = findViewById(R.id.title_bar_content);
		content.setOnClickListener(this);
		content.setText("保证金说明");

		listView = findViewById(R.id.storelist_listview);
		adapter = new StoreCashAdapter(this, null);
		listView.setAdapter(adapter);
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
		// Reloads on every resume. StoreCashSeeActivity's cashOutMoney starts this activity after
		// a withdrawal request, so the list is also fetched fresh then.
		getStoreList();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.title_bar_content:
			Intent Intent_activity = new Intent(StoreListCaseActivity.this,
					StoreCashStateActivity.class);
			startActivity(Intent_activity);
			break;

		}
	}


	public void getStoreList() {
		BusinessRequest.getStoreList(new ApiCallBack2<List<StoreItemModel>>() {
			// The failure, finish and empty-result overrides add nothing to their super methods.
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(List<StoreItemModel> param) {
				super.onMsgSuccess(param);
				// Only a non-empty result replaces the rows; null or empty keeps the previous
				// ones.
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
