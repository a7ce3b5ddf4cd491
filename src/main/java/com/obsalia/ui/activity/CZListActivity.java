/*
 * Shows a titled recharge-record page hosting a single CZFragment; tapping the header image
 * finishes the activity.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.ui.fragment.CZFragment;

/**
 * 充值记录：页面内放一个充值账单列表（CZFragment）。
 */
public class CZListActivity extends BaseActivity {
	ImageView img_title;
	TextView tv_title;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_czlist);
	}

	@Override
	public void initView() {
		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("充值记录");
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {
		// The fragment is added only when the container is empty. After recreation, the fragment
		// the manager restored is reused instead of a second copy being stacked on top.
		if (getSupportFragmentManager().findFragmentById(R.id.czlist_content) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.czlist_content, new CZFragment())
					.commit();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.head_title_img:
				finish();
				break;
		}
	}
}
