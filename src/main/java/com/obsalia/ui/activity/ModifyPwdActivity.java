/*
 * Lets the user change a password by entering the old and new password, a mobile number and a
 * verification code sent to that number, then submits them through BusinessRequest.ModifyPwd and
 * opens LoginActivity on success. Tapping the get-code text checks the number and requests a code.
 * On success it starts a 60-second countdown: a Runnable re-posts itself each second and a Handler
 * rewrites the label, both sharing the timecount field. The submit button starts disabled, and one
 * TextWatcher shared by all four fields switches it on and off.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.framwork.utils.VerifyCheck;

public class ModifyPwdActivity extends BaseActivity implements TextWatcher {

	EditText oldPwd;
	EditText newPwd;
	Button bt;
	TextView getYzm;
	EditText mobile;
	EditText yzm;
	ImageView img_title;
	TextView tv_title;
	ImageView modifypwd_img_error;
	ImageView modifypwd_img_showPwd;
	String password;
	String newpassword;
	String phone;
	String code;

	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_modifypwd);
	}

	@Override
	public void initView() {
		img_title=findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title=findViewById(R.id.head_title_tv);
		tv_title.setText("修改密码");
		oldPwd=findViewById(R.id.modifypwd_et_oldPwd);
		newPwd=findViewById(R.id.modifypwd_et_newpwd);
		mobile=findViewById(R.id.modifypwd_et_mobile);
		yzm=findViewById(R.id.modifypwd_et_yzm);
		getYzm=findViewById(R.id.modifypwd_tv_getYZM);
		getYzm.setOnClickListener(this);
		bt=findViewById(R.id.modify_imgBtn);
		bt.setOnClickListener(this);
		modifypwd_img_error=findViewById(R.id.modifypwd_img_error);
		modifypwd_img_error.setOnClickListener(this);
		modifypwd_img_showPwd=findViewById(R.id.modifypwd_img_showPwd);
		modifypwd_img_showPwd.setOnClickListener(this);
		
		// The clear icon is visible only while the mobile field has focus, so clearing the number
		// is possible only then.
		mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
 			@Override
 			public void onFocusChange(View v, boolean hasFocus) {
 				if(hasFocus){
 					modifypwd_img_error.setVisibility(View.VISIBLE);
 				}else{
 					modifypwd_img_error.setVisibility(View.GONE);
 				}
 			}
 		});
		
		oldPwd.addTextChangedListener(this);
		newPwd.addTextChangedListener(this);
		yzm.addTextChangedListener(this);
		mobile.addTextChangedListener(this);
		// Starts disabled and greyed until onTextChanged sees text; these drawables must match the
		// ones used there.
		bt.setEnabled(false);
		bt.setBackgroundResource(R.drawable.modify_bt3);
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
		case R.id.head_title_img:
			finish();
			break;
		// Reveals the old password and hides the eye icon, and nothing on this screen masks the
		// field again.
		case R.id.modifypwd_img_showPwd:
			showPwd();
			modifypwd_img_showPwd.setVisibility(View.GONE);
			break;
		case R.id.modifypwd_img_error:
			mobile.setText("");
			break;
		case R.id.modifypwd_tv_getYZM:
			// Checks the empty number first, then its format through VerifyCheck; each failure
			// stops with its own toast before any request is sent.
			String phone1 = mobile.getText().toString();
			if (StringUtil.isNullOrEmpty(phone1)) {
				showToast("手机号不能为空");
				break;
			}else if(!VerifyCheck.isMobilePhoneVerify(phone1)){
				showToast("请输入有效的手机号！");
				break;
			}
			sendCheckCode(phone1);
			break;
		case R.id.modify_imgBtn:
			// The fields are copied into members before checking. Only the new password, the
			// number and the code are checked, so an empty old password still reaches ModifyPwd.
			password = oldPwd.getText().toString();
			newpassword = newPwd.getText().toString();
			phone = mobile.getText().toString();
			code = yzm.getText().toString();
			if (StringUtil.isNullOrEmpty(newpassword)){
				showToast("请输入新密码");
				break;
			}
			if (StringUtil.isNullOrEmpty(phone)) {
				showToast("手机号不能为空");
				break;
			}else if(!VerifyCheck.isMobilePhoneVerify(phone)){
				showToast("请输入有效的手机号！");
				break;
			}
			if (StringUtil.isNullOrEmpty(code)) {
				showToast("请输入验证码");
				break;
			}
			ModifyPwd(password,newpassword,phone,code);
			break;
		}
	}
	
	public void showPwd(){
		// Swapping the transformation method makes the old password readable; postInvalidate then
		// requests a redraw.
		oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		oldPwd.setSelection(oldPwd.getText().toString().length());//设置光标位置到最后
		oldPwd.postInvalidate();
	}
	
	//修改密码接口
	public void ModifyPwd(String password, String newpassword, String phone, String code) {
		// On success it shows a toast and starts LoginActivity without finishing this screen;
		// errors go only to ApiCallBack2's own onError2.
		BusinessRequest.ModifyPwd(password,newpassword, phone, code, new ApiCallBack2<Msg>() {
			@Override
			public void onSuccess(ApiResult<Msg> result) {
				super.onSuccess(result);
				showToast("修改密码成功！请重新登录！");
				Intent intent=new Intent(ModifyPwdActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void onError2(ReturnStatus status) {
				super.onError2(status);
			}
		});
	}
	
	//发送验证码接口
		private void sendCheckCode(final String mobile) {
			BusinessRequest.sendVerifyCode(mobile, new ApiCallBack2<Msg>() {

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog covers the request: it is shown in onStart and dismissed
					// in onFinish.
					showProgressDialog();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					dismissProgressDialog();
				}

				@Override
				public void onMsgFailure(String errMsg) {
					super.onMsgFailure(errMsg);
					// Re-enables get-code after a failed send so the user can retry.
					getYzm.setEnabled(true);
				}
				@Override
				public void onMsgSuccess(Msg param) {
					super.onMsgSuccess(param);
						showToast("验证码已成功发送！");
						getYzm.setEnabled(false);//让获取验证码按钮不可用
						timecount=60;//点击按钮后开始计时
						handler.postDelayed(runnable, 1000);//进行倒计时
				}
			});
		}
		
		//获取验证码计时器
		private int timecount = 60;
		/**
		 * Each run decrements timecount (reset to 60 by a successful send) before checking it, so
		 * the first tick one second after sending shows 59. It re-posts every second until the
		 * count reaches 0 at about 60 s, when message 5 ends the countdown instead.
		 */
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				timecount--;
				if (timecount <= 0){
					handler.sendEmptyMessage(5);
				}else{
					handler.sendEmptyMessage(4);
					handler.postDelayed(this, 1000);
				}		
			}
		};
		
		/**
		 * Message 4 redraws the seconds left and 5 restores the label and enables the button. The
		 * no-argument Handler binds to the looper of the thread that builds the activity, so label
		 * updates run on that thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4:
					getYzm.setText(String.valueOf(timecount)+"s后重新获取");
					break;
				case 5:
					getYzm.setText("获取验证码");
					getYzm.setEnabled(true);
					break;
				}
			}
		};
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only the field that just changed decides: any non-empty edit enables the button, and
			// clearing any single field disables it, whatever the other fields hold.
			if(s.length()>0){
				bt.setEnabled(true);
				bt.setBackgroundResource(R.drawable.modifypwd_bt);
			}else{
				bt.setEnabled(false);
				bt.setBackgroundResource(R.drawable.modify_bt3);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
}
