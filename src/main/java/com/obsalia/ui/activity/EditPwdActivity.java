/*
 * Password reset screen: the user enters a new password, phone number, ID number and SMS code, and
 * the reset request is sent through BusinessRequest.editPwd. The code button checks the phone
 * number and requests a code. When the send succeeds, runnable posts a tick to handler once a
 * second, and each tick rewrites the button label with the seconds left. Focus listeners show each
 * field's clear or show-password icon only while that field has focus. Text watchers enable the
 * submit button and mask the password again.
 */
package com.obsalia.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.framwork.utils.VerifyCheck;

/**
 * 找回密码
 */
public class EditPwdActivity extends BaseActivity {
	private static String TAG = "测试";
	private TextView store_title_bt,tv_getYZM;
	private ImageView img_error,img_error_phone;
	private EditText et_newPwd,et_phoneNum,et_idNum,et_yzm;
	private Button imgBtn;
	private CheckBox img_showPwd;
	/**
	 * Seconds left before another code can be requested; set to 60 on each successful send and
	 * lowered by one on each tick of runnable.
	 */
	private int timecount = 60;
	/**
	 * Posted every 1000 ms after a successful send. Sixty ticks take timecount from 59 down to 0,
	 * sending message 4 for each non-zero value and message 5 at zero, after which it stops
	 * posting itself.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timecount--;
			if (timecount <= 0) {
				handler.sendEmptyMessage(5);
			} else {
				handler.sendEmptyMessage(4);
				handler.postDelayed(this, 1000);
			}

		}
	};
	/**
	 * Built with the default constructor, so handleMessage runs on the looper of the thread that
	 * constructs the activity. Message 4 shows the remaining seconds, and message 5 restores the
	 * label and enables it for another request.
	 */
	Handler  handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 4:
					// With timecount at 59 the label reads "59s后重新获取".
					tv_getYZM.setText(timecount+"s后重新获取");
					break;
				case 5:
					tv_getYZM.setText("获取验证码");
					tv_getYZM.setEnabled(true);
					break;
			}
		};
	};
	/**
	 * Hides the soft keyboard until a field is tapped and makes the window fullscreen, hiding the
	 * status bar, before inflating the layout.
	 */
	@Override
	public void setContentLayout() {
		//默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editpwd);
	}

	@Override
	public void initView() {
		img_error_phone = this.findViewById(R.id.img_error_phone);
		img_error_phone.setOnClickListener(this);

		store_title_bt=this.findViewById(R.id.store_title_bt);
		store_title_bt.setOnClickListener(this);
		imgBtn=this.findViewById(R.id.imgBtn);
		imgBtn.setOnClickListener(this);
		et_newPwd=this.findViewById(R.id.et_newPwd);
		et_phoneNum=this.findViewById(R.id.et_phoneNum);
		// The clear icon for the phone field is visible only while that field has focus; tapping
		// it empties the field through onClickEvent.
		et_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_error_phone.setVisibility(View.VISIBLE);
				} else {
					img_error_phone.setVisibility(View.GONE);
				}
			}
		});
		et_idNum=this.findViewById(R.id.et_idNum);
		et_yzm=this.findViewById(R.id.et_yzm);
		// Only the verification code field drives the submit button's enabled state; the other
		// fields are checked when the button is pressed.
		et_yzm.addTextChangedListener(new MyBtnTextWatch());
		img_showPwd=this.findViewById(R.id.img_showPwd);
		img_error=this.findViewById(R.id.img_error);
		// Checked masks the new password; unchecked shows it as plain text.
		img_showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//显示为密码
					et_newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					//显示为明文
					et_newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
		img_error.setOnClickListener(this);
		tv_getYZM=this.findViewById(R.id.tv_getYZM);
		tv_getYZM.setOnClickListener(this);
		// Both watchers act on the new password field, so emptying either the password field or
		// the ID field masks the password again.
		et_newPwd.addTextChangedListener(new MyPwdTextWatch());
		et_idNum.addTextChangedListener(new MyPwdTextWatch());
		// The show-password checkbox is visible only while the new password field has focus.
		et_newPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_showPwd.setVisibility(View.VISIBLE);
				} else {
					img_showPwd.setVisibility(View.GONE);
				}
			}
		});
		et_idNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					img_error.setVisibility(View.VISIBLE);
				} else {
					img_error.setVisibility(View.GONE);
				}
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
	public void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.store_title_bt:
				finish();
				break;
			case R.id.img_showPwd:
				showPwd();
				img_showPwd.setVisibility(View.GONE);
				break;
			case R.id.img_error_phone:
				et_phoneNum.setText("");
				break;
			case R.id.img_error:
				et_idNum.setText("");
				break;
			// The code request needs a non-empty phone number that passes
			// VerifyCheck.isMobilePhoneVerify. If either check fails, a toast is shown and no
			// request is made.
			case R.id.tv_getYZM:
				String phone = et_phoneNum.getText().toString();
				if (StringUtil.isNullOrEmpty(phone)) {
					showToast("手机号不能为空");
					return;
				}
				if (!VerifyCheck.isMobilePhoneVerify(phone)) {
					showToast("请输入有效的手机号！");
					return;
				}
				sendCheckCode(phone);
				break;
			// Checks run in a fixed order: new password, phone empty, phone format, ID, then code.
			// They stop at the first failure with its own toast, so each tap shows at most one
			// message.
			case R.id.imgBtn:
				String newPwd = et_newPwd.getText().toString();
				String phoneNum = et_phoneNum.getText().toString();
				String idNum = et_idNum.getText().toString();
				String yzm = et_yzm.getText().toString();
				if (StringUtil.isNullOrEmpty(newPwd)) {
					showToast("请输入新密码");
					return;
				}
				if (StringUtil.isNullOrEmpty(phoneNum)) {
					showToast("手机号不能为空");
					return;
				}
				if (!VerifyCheck.isMobilePhoneVerify(phoneNum)) {
					showToast("请输入有效的手机号！");
					return;
				}
				if (StringUtil.isNullOrEmpty(idNum)) {
					showToast("身份证号不能为空");
					return;
				}
				if (StringUtil.isNullOrEmpty(yzm)) {
					showToast("请输入验证码");
					return;
				}
				editPwd(newPwd ,phoneNum ,idNum ,yzm);
				break;
		}
	}

	/**
	 * Switches to plain text, moves the cursor to the end of the current text, then requests a
	 * redraw so the change shows at once; hidePwd does the same with masking.
	 */
	public void showPwd(){
		et_newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		et_newPwd.setSelection(et_newPwd.getText().toString().length());
		et_newPwd.postInvalidate();
	}

	public void hidePwd(){
		et_newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et_newPwd.setSelection(et_newPwd.getText().toString().length());
		et_newPwd.postInvalidate();
	}

	/**
	 * Called by MyBtnTextWatch when the code field holds text.
	 */
	public void changeBtnStyle(){
		imgBtn.setBackgroundResource(R.drawable.sure_select);
		imgBtn.setEnabled(true);
	}


	/**
	 * The label is disabled and the countdown started only in onMsgSuccess; on failure the label
	 * is enabled so the user can retry. A progress dialog is shown from onStart until onFinish.
	 */
	private void sendCheckCode(String mobile) {
		BusinessRequest.sendVerifyCode(mobile, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				tv_getYZM.setEnabled(true);
			}

			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				showToast("验证码已成功发送！");
				tv_getYZM.setEnabled(false);
				timecount = 60;
				handler.postDelayed(runnable, 1000);
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Only a success result whose retValue is 203 shows the server message and closes the screen.
	 * Any other retValue leaves the form open, with no action here beyond the superclass handling.
	 */
	public void editPwd(String newPwd,String phoneNum,String idNumber,String yzm) {
		BusinessRequest.editPwd(newPwd,phoneNum,idNumber,yzm, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				if (param.getRetValue() == 203) {
					showToast(param.getRetMessage());
					finish();
					return;
				}
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
		});
	}

	/**
	 * Enables imgBtn with the selected background when the code field is non-empty, and disables
	 * it with the unselected background when the field is cleared back to empty.
	 */
	public class MyBtnTextWatch implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length()>0){
				changeBtnStyle();
			} else {
				imgBtn.setBackgroundResource(R.drawable.sure_no_select);
				imgBtn.setEnabled(false);
			}
		}
	}

	/**
	 * Reacts only when the watched field becomes empty, and then only masks the password; it never
	 * unmasks it.
	 */
	public class MyPwdTextWatch implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().equals("")){
				hidePwd();
			}
		}
	}
}
