/*
 * Shows a fixed information page from activity_storecashstate under a header whose text is set in
 * code. Tapping the header image closes the page, and both logic hooks are left empty.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

/**
 * 保证金说明
 */
public class StoreCashStateActivity extends BaseActivity {
	ImageView img_title;
	TextView tv_title;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_storecashstate);
	}

	@Override
	public void initView() {
		img_title = findViewById(R.id.head_title_img);
		// Routes header image taps to onClickEvent, which finishes the activity.
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("保证金说明");
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {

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
