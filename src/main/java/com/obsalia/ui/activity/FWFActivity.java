/*
 * Service fee screen that inflates activity_fwf, makes the status and navigation bars translucent,
 * and closes when paycode_title is tapped.
 */
package com.obsalia.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

/**
 * 服务费
 */
public class FWFActivity extends BaseActivity {
	TextView paycode_title;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_fwf);
		// The translucent status flag exists from API level 19. The lines after this block add it
		// again without the version check, together with translucent navigation.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	public void initView() {
		paycode_title=this.findViewById(R.id.paycode_title);
		paycode_title.setOnClickListener(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * paycode_title acts as the back control.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.paycode_title:
				finish();
				break;
		}
	}
}
