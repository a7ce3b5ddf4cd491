/*
 * Screen explaining profit sharing: it inflates activity_frexplain, sets the header title to 分润说明
 * and closes when the header image is tapped.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

/**
 * 分润说明
 */
public class FRExplainActivity extends BaseActivity {
	ImageView img_title;
	TextView tv_title;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_frexplain);
	}

	@Override
	public void initView() {
		img_title=this.findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title=this.findViewById(R.id.head_title_tv);
		tv_title.setText("分润说明");
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * The header image acts as the back button.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.head_title_img:
				finish();
				break;
		}
	}
}
