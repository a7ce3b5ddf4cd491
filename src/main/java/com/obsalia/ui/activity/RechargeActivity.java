/*
 * Tops up the account balance through Alipay using the Ping++ PaymentActivity. Tapping recharge_bt
 * saves the entered amount and opens a dialog, where the Alipay option calls getCharge. On
 * success, getCharge serialises the returned charge with Gson into json and posts to handler,
 * which calls onPostExecute to start PaymentActivity with that JSON. onActivityResult reads
 * pay_result and reports the outcome to the server through updataZD. The steps pass data through
 * the fields montyStr, only, czModel and json rather than through parameters.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.bean.CZModel;

@SuppressWarnings("deprecation")
public class RechargeActivity extends BaseActivity {
	
	/** 充值标题 */
	ImageView img_title;
	/** 充值列表 */
	TextView tv;
	/** 充值输入金额 */
	EditText money;
	/** 充值 */
	Button recharge_bt;
	
	/** 充值返回的内容 */
	private CZModel czModel;
	// 调用ping++ 充值 相关 都是固定参数
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final int REQUEST_CODE_PAYMENT = 1;
	private GoogleApiClient client;
	/** 充值金额 */
	private String montyStr;
	AlertDialog dialog;
	String appStatus;
	String only;
	String json;
	/**
	 * Created when the activity is constructed, so its callbacks run on the main thread; the
	 * message content is ignored and the charge JSON is read from the json field.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
				onPostExecute(json);
			};
		};
	
	@Override
		public void setContentLayout() {
			setContentView(R.layout.activity_recharge);
		}

	@Override
		public void initView() {
			img_title = findViewById(R.id.recharge_title_img);
			img_title.setOnClickListener(this);
			tv = findViewById(R.id.recharge_tv);
			tv.setOnClickListener(this);
			recharge_bt = findViewById(R.id.recharge_bt);
			recharge_bt.setOnClickListener(this);
			
			money = findViewById(R.id.recharge_money);
			// beforeTextChanged disables the button and onTextChanged re-enables it, so after any
			// edit, including clearing the field, the button ends up enabled.
			money.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					recharge_bt.setEnabled(true);
					recharge_bt.setBackgroundResource(R.drawable.recharge_bt);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					recharge_bt.setEnabled(false);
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
			case R.id.recharge_title_img:
				RechargeActivity.this.finish();
				break;
			case R.id.recharge_tv:
				Intent intent=new Intent(RechargeActivity.this, CZListActivity.class);
				startActivity(intent);
				break;
			case R.id.recharge_bt:
				//输入的充值金额
				 montyStr=money.getText().toString();
				//充值方式选择
				showdialog();
				break;

			default:
				break;
			}
		}
	 public void showdialog(){
		 // 使用SERIAL  获得序列号（必须）
		 
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		 // The device serial is kept in only and passed as the last argument of getCharge.
		 only = android.os.Build.SERIAL;//序列号
			
		 dialog = new AlertDialog.Builder(this).create(); 
	     View view=View.inflate(this, R.layout.recharge_dialog, null); 
	     // show must come before setContentView, because AlertDialog installs its own layout when
	     // first shown, which would replace a view set earlier.
	     dialog.show();
	     dialog.getWindow().setContentView(view); 
	    //微信支付
	    TextView wx =view.findViewById(R.id.dialog_wx);
	    wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
	    //支付宝支付
	    TextView zfb =view.findViewById(R.id.dialog_zfb);
	    zfb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes fixed type "1", source "2" and an empty remark along with the captured
				// amount and serial, then closes the dialog.
				getCharge(montyStr,"1","2","",only);
			dialog.dismiss();
			}
		});
	 }
	 
		public void getCharge(String montyStr,String type, String source,String remark,String mmdid) {
			BusinessRequest.getCharge(montyStr, type, source, remark,mmdid, new ApiCallBack2<CZModel>() {

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onMsgSuccess(CZModel param) {
					super.onMsgSuccess(param);
					if(param!=null){
						czModel=param;
						
						// If the response has no charge, json is null and onPostExecute starts
						// nothing.
						json=param.charge==null?null:new Gson().toJson(param.charge);
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onMsgFailure(String errMsg) {
					super.onMsgFailure(errMsg);

				}

				@Override
				public void onResultNullOrEmptyList(ApiResult<CZModel> msg) {
					super.onResultNullOrEmptyList(msg);

				}
			});
		}
		protected void onPostExecute(String data) {
			if (data != null) {
				Log.e("charge", data);
				Intent intent = new Intent(this, PaymentActivity.class);
				// The charge JSON goes under the extra key PaymentActivity reads;
				// REQUEST_CODE_PAYMENT ties the result back to onActivityResult.
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}
		}
	// 充值成功后跳转的页面调用函数
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 支付页面返回处理
			if (requestCode == REQUEST_CODE_PAYMENT) {
				if (resultCode == Activity.RESULT_OK) {
					// Only RESULT_OK is handled. A "success" result sends status "1" with
					// czModel.id and clears the amount field; any other result sends "0" with
					// czModel.charge.id.
					String result = data.getExtras().getString("pay_result");
					Log.e("充值返回值", result);
					if(result.equals("success")){
						Log.e("成功跳转", "必须的");
							appStatus="1";
							money.setText("");
						updataZD(czModel.id+"",appStatus,json,"","");
								
					}else{
						appStatus="0";
							updataZD(czModel.charge.id,appStatus,json,"","");
					}
				} 
			}
		}
		
		/**
		 * Reports the payment status together with the charge JSON, passing empty sourceid and
		 * deviceid; each callback only defers to ApiCallBack2.
		 */
		public void updataZD(String oid,String appStatus,String object,String sourceid,String deviceid){
		 	BusinessRequest.updateCharge(oid, appStatus, object, sourceid, deviceid, new ApiCallBack2<Msg>() {
		 		
		 		@Override
		 		public void onMsgSuccess(Msg param) {
		 			super.onMsgSuccess(param);
		 			
		 		}
		 		@Override
		 		public void onMsgFailure(String errMsg) {
		 			super.onMsgFailure(errMsg);
		 			
		 		}
		 		
		 		@Override
		 		public void onResultNullOrEmptyList(ApiResult<Msg> msg) {
		 			super.onResultNullOrEmptyList(msg);
		 		}
		 		@Override
		 		public void onFinish() {
		 			super.onFinish();
		 			
		 		}
		 	});
		 }
}
