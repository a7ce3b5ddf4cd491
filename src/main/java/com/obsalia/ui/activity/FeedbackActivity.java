/*
 * Feedback screen: the user types text into feedback_et and taps feedback_bt to send it with
 * BusinessRequest.sendMsg. A text watcher keeps the button disabled, with the feedback_bt3
 * background, while the field is empty, and warns when the text reaches 300 characters.
 * Submissions shorter than five characters open a dialog instead of sending a request. A
 * successful send shows a toast and closes the screen.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	EditText feedback_et;
	ImageView img_title;
	AlertDialog dialog;
	TextView tv_title;
	Button feedback_bt;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initView() {
		img_title=this.findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title=this.findViewById(R.id.head_title_tv);
		tv_title.setText("意见反馈");
		feedback_bt=this.findViewById(R.id.feedback_bt);
		feedback_bt.setOnClickListener(this);
		// Starts disabled because the field starts empty; the watcher below switches it as the
		// text changes.
		feedback_bt.setEnabled(false);
		feedback_bt.setBackgroundResource(R.drawable.feedback_bt3);
		feedback_et=this.findViewById(R.id.feedback_et);
		feedback_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0){
					feedback_bt.setEnabled(true);
					feedback_bt.setBackgroundResource(R.drawable.feedback_bt);
				}else {
					feedback_bt.setEnabled(false);
					feedback_bt.setBackgroundResource(R.drawable.feedback_bt3);
				}
				// The toast repeats on every change while the length is 300 or more, for example
				// when typing at 300 or deleting from 305 to 304.
				if (s.length()>=300){
					Toast.makeText(FeedbackActivity.this, "输入字数已经达到最大上限！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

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
		switch (v.getId()) {
			//意见反馈
			case R.id.feedback_bt:
				// Text under five characters is not sent: "abcd" (4) opens the dialog, while
				// "abcde" (5) is sent.
				if (feedback_et.getText().toString().length()<5){
					showdialog();
				}else {
					String content = feedback_et.getText().toString();
					sendMsg(content);
				}
				break;
			case R.id.head_title_img:
				finish();
				break;
		}
	}
	/**
	 * Builds a new dialog on each call and keeps it in the dialog field so the close image can
	 * dismiss it. The custom layout is set after show() because AlertDialog installs its default
	 * content when shown, and setting the layout afterwards replaces that content.
	 */
	private void showdialog() {
		dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.feedback_dialog, null);
		dialog.show();
		dialog.getWindow().setContentView(view);
		ImageView img = view.findViewById(R.id.feedback_dialog_img);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	//意见反馈
	public void sendMsg(String string){
		// Errors get only the superclass handling, so the screen stays open with the text in
		// place; success shows a toast and finishes.
		BusinessRequest.sendMsg(string, new ApiCallBack2<Msg>() {
			@Override
			public void onError2(ReturnStatus returnStatus) {
				super.onError2(returnStatus);//错误处理
			}

			@Override
			public void onSuccess(ApiResult<Msg> result) {
				super.onSuccess(result);
				Toast.makeText(FeedbackActivity.this, "意见反馈成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
