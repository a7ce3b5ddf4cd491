/*
 * Screen for adding a bank card: it reads five text fields when the add button is tapped and
 * checks name, card number, ID number and bank in that order, showing a toast for the first one
 * that is empty. The mobile number is not checked. Once all four are filled, it sends the data
 * through BusinessRequest.addBankCard. The activity returns RESULT_OK and closes only when the
 * reply's retValue is above 0.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.StringUtil;

/**
 * 添加银行卡
 */
public class AddCardActivity extends BaseActivity{

	ImageView img_title;
	EditText et_name,et_number,et_idcard,et_bank,et_mobile;
	String name,cardid,certifId,bank,mobile;
	Button add_bt;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_addcard);
	}

	@Override
	public void dealLogicBeforeInitView() {
	
	}

	@Override
	public void initView() {
		img_title = findViewById(R.id.addcard_title_img);
		// Registers the activity as click listener for the two views whose ids onClickEvent
		// handles.
		img_title.setOnClickListener(this);
		et_name = findViewById(R.id.addcard_name);
		et_number = findViewById(R.id.addcard_number);
		et_bank= findViewById(R.id.addcard_bank);
		et_idcard = findViewById(R.id.addcard_idcard);
		et_mobile = findViewById(R.id.addcard_mobile);
		add_bt = findViewById(R.id.addcard_add);
		add_bt.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.addcard_title_img:
			finish();
			break;
		case R.id.addcard_add:
			// Fields are re-read on each tap, so edits made after a failed check are picked up.
			name = et_name.getText().toString();
			cardid = et_number.getText().toString();
			certifId = et_idcard.getText().toString();
			bank = et_bank.getText().toString();
			mobile = et_mobile.getText().toString();
			if(StringUtil.isNullOrEmpty(name)){
				showToast("请输入姓名");
			}else{
				if (StringUtil.isNullOrEmpty(cardid)) {
					showToast("请输入银行卡号");
				}else{
					if (StringUtil.isNullOrEmpty(certifId)) {
						showToast("请输入您的证件号");
					}else{
						if (StringUtil.isNullOrEmpty(bank)) {
							showToast("请输入开户行所在支行");
						}else{
							// The argument order differs from the field order: the card number
							// comes first and the name comes fourth.
							addBankCard(cardid,certifId,bank,name,mobile);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void addBankCard(String cardid,String certifId,String bank,String name,String mobile){
		BusinessRequest.addBankCard(cardid, certifId, bank, name,mobile,new ApiCallBack2<Msg>() {

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				// Even in the success callback, a retValue of 0 or less leaves the screen open
				// with no result set.
				if (param.getRetValue()>0) {
					// setResult runs before finish so that RESULT_OK reaches the activity that
					// started this one.
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<Msg> t) {
				super.onResultNullOrEmptyList(t);
			}
		});
	}

}
