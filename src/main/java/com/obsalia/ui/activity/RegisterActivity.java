/*
 * Collects a phone number, SMS code, password twice, ID card number and name, checks them in a
 * fixed order on submit, and sends them with the device model and serial to the registration
 * request. Requesting a code disables the code button and starts a once-per-second countdown,
 * driven by the runnable and the handler on the main thread, that re-enables the button at zero. A
 * successful registration stores the returned id, token, mid, role and Base64-decoded shop id in
 * SharedPrefHelper. It then picks the next screen from the response's isJump value.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.framwork.utils.VerifyCheck;
import com.obsalia.ui.bean.RegisterBean;

/**
 * 新用户注册页面
 */
public class RegisterActivity extends BaseActivity {
	private EditText mobile_et;// 手机号
	private TextView yzm_tv;// 获取验证码
	private EditText name_et;// 用户名
	private EditText yzm_et;// 验证码
	private ImageView mobile_del;
	private EditText pwd_et;// 密码
	private CheckBox pwd_cb;
	private EditText pwd_et1;// 确认密码
	private CheckBox pwd_cb1;
	private EditText card_et;// 身份证号
	private TextView submit_tv;// 注册按钮
	private ImageView img_back;

	private String phone;
	private String pwd;
	private String pwd1;
	private String card;
	private String name;
	private String str_yzm;
	private String device;
	private String deviceid;
	SharedPrefHelper mSh;

	AlertDialog fail_dialog;

	/**
	 * Seconds left before another code may be requested; sendYZM resets it to 60 on success, and
	 * only the runnable decrements it.
	 */
	private int timecount = 60;

	/**
	 * Each tick decrements first, so the first text shown after a reset reads 59. The runnable
	 * reposts itself until the count reaches 0, then sends message 5 instead and stops.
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
	 * Message 4 redraws the countdown text from timecount; message 5 restores the label and
	 * re-enables the button, which ends the cycle.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				yzm_tv.setText(timecount + "s后重新获取");
				break;
			case 5:
				yzm_tv.setText("获取验证码");
				yzm_tv.setEnabled(true);
				break;
			}

		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register);

	}

	@Override
	public void initView() {
		mSh = SharedPrefHelper.getInstance();
		img_back = findViewById(R.id.register_title_img);
		img_back.setOnClickListener(this);
		mobile_et = findViewById(R.id.mobile_et);
		mobile_et.addTextChangedListener(new TextChangeListen(mobile_et));
		mobile_del = findViewById(R.id.mobile_del);

		mobile_del.setOnClickListener(this);

		pwd_et = findViewById(R.id.pwd_et);
		// Only the phone field's watcher has an effect; the watchers on the password and ID fields
		// match no case in onTextChanged.
		pwd_et.addTextChangedListener(new TextChangeListen(pwd_et));
		pwd_cb = findViewById(R.id.pwd_cb);
		pwd_cb.setOnCheckedChangeListener(new CBListen());

		pwd_et1 = findViewById(R.id.pwd_et1);
		pwd_et1.addTextChangedListener(new TextChangeListen(pwd_et1));
		pwd_cb1 = findViewById(R.id.pwd_cb1);
		pwd_cb1.setOnCheckedChangeListener(new CBListen());
		
		card_et = findViewById(R.id.card_et);
		card_et.addTextChangedListener(new TextChangeListen(card_et));
		// The two passwords are compared when the ID card field gains focus. A mismatch shows the
		// dialog and empties the confirmation field, so it must be typed again.
		card_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 两次输入的密码不一致时提示并清空确认密码
				if (hasFocus) {
					if (!pwd_et.getText().toString().equals(pwd_et1.getText().toString())) {
						showDialog();
						pwd_et1.setText("");
					}
				}
			}
		});
		
		
		

		name_et = findViewById(R.id.name_et);
		yzm_et = findViewById(R.id.yzm_et);
		yzm_tv = findViewById(R.id.yzm_tv);
		yzm_tv.setOnClickListener(this);
		submit_tv = findViewById(R.id.submit_tv);
		submit_tv.setOnClickListener(this);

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
		case R.id.register_title_img:
			finish();
			break;
		case R.id.mobile_del:
			mobile_et.setText("");
			mobile_del.setVisibility(View.GONE);
			break;
		case R.id.yzm_tv:
			// Requesting a code checks only the phone number: an empty number is reported before a
			// bad format, and no other field is read.
			String mobile = mobile_et.getText().toString();
			if (StringUtil.isNullOrEmpty(mobile)) {
				showToast("手机号不能为空");
				break;
			}
			if (!VerifyCheck.isMobilePhoneVerify(mobile)) {
				showToast("请输入有效的手机号！");
				break;
			}
			sendYZM(mobile);
			break;
		case R.id.submit_tv:
			phone = mobile_et.getText().toString();
			pwd = pwd_et.getText().toString();
			pwd1 = pwd_et1.getText().toString();
			card = card_et.getText().toString();
			name = name_et.getText().toString();
			str_yzm = yzm_et.getText().toString();
			// Model and serial come from android.os.Build and are sent as the device name and
			// device id.
			device = Build.MODEL;
			deviceid = Build.SERIAL;

			// Each failed check shows one message and breaks out, so only the first problem is
			// reported. The order is phone empty, phone format, password, confirmation, mismatch,
			// ID card, code, then length. The name is never checked and may be empty.
			if (StringUtil.isNullOrEmpty(phone)) {
				showToast("手机号不能为空");
				break;
			}
			if (!VerifyCheck.isMobilePhoneVerify(phone)) {
				showToast("请输入有效的手机号！");
				break;
			}

			if (StringUtil.isNullOrEmpty(pwd)) {
				showToast("密码不能为空");
				break;
			}
			
			if (StringUtil.isNullOrEmpty(pwd1)) {
				showToast("密码不能为空");
				break;
			}
			if (!pwd.equals(pwd1)) {
				showDialog();
				break;
			}
			if (StringUtil.isNullOrEmpty(card)) {
				showToast("身份证号不能为空");
				break;
			}
			if (StringUtil.isNullOrEmpty(str_yzm)) {
				showToast("验证码不能为空");
				break;
			}
			
			// Length is checked last, after the two passwords are known to match. For example, a
			// five-character "abc12" passes every earlier check and is rejected here, as are 21
			// characters, while 6 to 20 characters go through.
			if (pwd_et.getText().toString().length()<6||pwd_et.getText().toString().length()>20) {
				Toast.makeText(RegisterActivity.this, "密码最少6位最长20位", Toast.LENGTH_SHORT).show();
				break;
			}
			
			shopRegister(phone, pwd, card, name, str_yzm, device, deviceid);
			break;
		}
	}
	
	public void showDialog(){
		// A new dialog is built on every call, and fail_dialog keeps only the latest one.
		fail_dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.fail_dialog, null);
		
		fail_dialog.show();
		// Set after show() because an AlertDialog installs its own content when it is first shown,
		// which would replace a view set earlier.
		fail_dialog.getWindow().setContentView(view);
		
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 */
	public void sendYZM(final String mobile) {
		// The button is disabled only when the request succeeds; a failure re-enables it so the
		// user can try again.
		BusinessRequest.getZCYZM(mobile, new ApiCallBack2() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
				yzm_tv.setEnabled(true);
			}

			@Override
			public void onMsgSuccess(Object model) {
				super.onMsgSuccess(model);
				yzm_tv.setEnabled(false);
				timecount = 60;
				// The first tick runs one second later, so the label does not change until then.
				handler.postDelayed(runnable, 1000);
			}
		});
	}

	/**
	 * 提交注册信息
	 */
	public void shopRegister(String mobile, String pwd, String cardid, String uname, String captchacode, String device,
			String deviceId) {
		// The password sent is the text typed in pwd_et, and the name and ID card go exactly as
		// typed.
		BusinessRequest.ShopRegister(mobile, pwd, cardid, uname, captchacode, device, deviceId,
				new ApiCallBack2<RegisterBean>() {
					@Override
					public void onMsgFailure(String msg) {
						super.onMsgFailure(msg);
					}

					@Override
					public void onMsgSuccess(RegisterBean model) {
						super.onMsgSuccess(model);
						// A null model leaves the preferences untouched, and the user stays on
						// this screen.
						if (model != null) {
							RegisterActivity.this.model = model;
							// All five values are written before the next screen is started; the
							// shop value arrives Base64-encoded and is stored decoded.
							mSh.setUserId(RegisterActivity.this.model.id);
							mSh.setUserToken(RegisterActivity.this.model.token);
							mSh.setUserMid(RegisterActivity.this.model.mid);
							mSh.setStoreRole(RegisterActivity.this.model.role);
							mSh.setUserShopId(decode(RegisterActivity.this.model.shop));
							intent(RegisterActivity.this.model);

						}
					}
				});
	}

	private RegisterBean model;

	/**
	 * 根据 isJump 跳转到对应页面
	 */
	public void intent(RegisterBean model) {
		// isJump "3" opens StoreActivity with the decoded shop id and ISADDSHOP set to "否"; "1"
		// opens InformationActivity; any other value opens StoreListActivity. Every branch passes
		// STR "1", and this activity is not finished, so it stays under the new screen.
		if (model.isJump.toString().equals("3")) {
			Intent intent = new Intent(this, StoreActivity.class);
			intent.putExtra("ISADDSHOP", "否");
			intent.putExtra("SHOPID", decode(model.shop));
			intent.putExtra("STR", "1");
			startActivity(intent);
		} else if (model.isJump.toString().equals("1")) {
			Intent intent = new Intent(this, InformationActivity.class);
			intent.putExtra("STR", "1");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, StoreListActivity.class);
			// 1表示注册后
			intent.putExtra("STR", "1");
			startActivity(intent);
		}
	}

	public String decode(String str) {
		// Uses Base64.DEFAULT decoding and turns the bytes into a String in the platform default
		// charset; malformed Base64 makes Base64.decode throw IllegalArgumentException.
		str = new String(Base64.decode(str, Base64.DEFAULT));
		return str;
	}

	/**
	 * One listener serves both checkboxes and picks the field by the button's id: checked masks
	 * the text, unchecked shows it.
	 */
	class CBListen implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.pwd_cb:
				if (isChecked) {
					pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			case R.id.pwd_cb1:
				if (isChecked) {
					pwd_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					pwd_et1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
			}
		}
	}

	class TextChangeListen implements TextWatcher {
		View view;

		public TextChangeListen(View view) {
			super();
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The delete icon shows while the phone field holds any text and hides when it is
			// empty, which agrees with the hide done by the delete click.
			switch (view.getId()) {
			case R.id.mobile_et:
				if (s != null && s.length() > 0) {
					mobile_del.setVisibility(View.VISIBLE);
				} else {
					mobile_del.setVisibility(View.GONE);
				}
				break;

			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
