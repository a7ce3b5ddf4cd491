/*
 * Static screen that shows the layout_examplephoto layout with the header title set to 实例照片;
 * tapping the header image closes it.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

public class ExamplePhotoActivity extends BaseActivity {
	private ImageView  title_img;
	private TextView title_tv;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_examplephoto);

	}

	@Override
	public void initView() {
		title_img=this.findViewById(R.id.head_title_img);
		title_img.setOnClickListener(this);
		title_tv=this.findViewById(R.id.head_title_tv);
		title_tv.setText("实例照片");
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
	public void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.head_title_img:
				finish();
				break;
		}
	}
}
