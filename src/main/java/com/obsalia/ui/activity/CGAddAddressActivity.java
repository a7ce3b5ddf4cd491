/*
 * Collects a purchase address in a form and either creates it or updates an existing one. The FLAG
 * extra picks the mode. "0" sets the edit title and prefills the fields from the AID, NAME,
 * MOBILE, ADDRESS and LOCATION extras. At submit, "1" validates and calls addAddress, while any
 * other value calls modifyAddress. The location is picked in CGLocationActivity through
 * startActivityForResult and comes back in onActivityResult. On a successful request the screen
 * sets result 101 and closes, and CGAddressListActivity uses that code to reload its list.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtils;

public class CGAddAddressActivity extends BaseActivity {

	/**
	 * Request code for CGLocationActivity. onActivityResult reads the picked location only for
	 * this code combined with RESULT_OK.
	 */
	private static final int CHOICE_ADDRESS = 105;
	private TextView add_yes;
	private TextView location_tv;
	private EditText et_name;
	private EditText et_address;
	private EditText et_mobile;
	private ImageView cg_address_title_img;
	private TextView cg_address_title;
	private String flag;
	private String aid;
	private String name;
	private String mobile;
	private String address;
	/**
	 * Located address text. It is filled from the LOCATION extra when editing or from
	 * CGLocationActivity's result, and it is what the add path sends.
	 */
	private String location;
	private RadioButton cg_man;
	private RadioButton cg_women;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cgaddaddress);
	}

	@Override
	public void initView() {
		cg_address_title_img = findViewById(R.id.cg_address_title_img);
		cg_address_title_img.setOnClickListener(this);
		cg_address_title = findViewById(R.id.cg_address_title);
		et_name = findViewById(R.id.et_name);
		et_name.addTextChangedListener(new ETWrapper());
		et_address = findViewById(R.id.et_address);
		et_address.addTextChangedListener(new ETWrapper());
		et_mobile = findViewById(R.id.et_mobile);
		et_mobile.addTextChangedListener(new ETWrapper());
		add_yes = findViewById(R.id.add_yes);
		add_yes.setOnClickListener(this);
		cg_man = findViewById(R.id.cg_man);
		cg_women = findViewById(R.id.cg_women);
		location_tv = findViewById(R.id.location_tv);
		location_tv.setOnClickListener(this);
		
		if(getIntent().hasExtra("FLAG")){
			flag = getIntent().getStringExtra("FLAG");
		}
		if(getIntent().hasExtra("AID")){
			aid = getIntent().getStringExtra("AID");
		}
		if(getIntent().hasExtra("NAME")){
			name = getIntent().getStringExtra("NAME");
		}
		if(getIntent().hasExtra("MOBILE")){
			mobile = getIntent().getStringExtra("MOBILE");
		}
		if(getIntent().hasExtra("ADDRESS")){
			address = getIntent().getStringExtra("ADDRESS");
		}
		if(getIntent().hasExtra("LOCATION")){
			location = getIntent().getStringExtra("LOCATION");
		}
		// Only FLAG "0" prefills the form; any other value leaves the fields empty under the add
		// title. Callers pass FLAG, since flag is dereferenced here.
		if(flag.equals("0")){
			cg_address_title.setText("修改地址");
			et_name.setText(name);
			et_address.setText(address);
			et_mobile.setText(mobile);
			location_tv.setText(location);
		}else{
			cg_address_title.setText("添加地址");
		}
		
	}

	@Override
	public void dealLogicBeforeInitView() {
		
		
		
	}

	@Override
	public void dealLogicAfterInitView() {
		
		

	}

	@Override
	public void onClickEvent(View widget) {
		switch(widget.getId()){
		case R.id.cg_address_title_img:
			CGAddAddressActivity.this.finish();
			break;
		case R.id.location_tv:
			Intent intent = new Intent(CGAddAddressActivity.this,CGLocationActivity.class);
			startActivityForResult(intent, CHOICE_ADDRESS);
			break;
		case R.id.add_yes:
			// Reads the fields at submit time, so prefilled values are replaced by whatever the
			// user left in them.
			name = et_name.getText().toString();
			mobile = et_mobile.getText().toString();
			address = et_address.getText().toString();
			// FLAG "1" checks the name, mobile, address and located address in that order. Each
			// failing check shows a toast, and its break leaves the switch, so no request is sent.
			if(flag.equals("1")){
				if(StringUtils.isEmpty(name)){
					showToast("请输入姓名");
					break;
				}else if(StringUtils.isEmpty(mobile)){
					showToast("请输入电话");
					break;
				}
				else if(StringUtils.isEmpty(address)){
					showToast("请输入地址");
					break;
				}
				else if(location_tv.getText().toString().equals("点击定位地址")){
					showToast("请定位当前地址");
					break;
				}
				addAddress(name, mobile, address, location);
				
			}else{
				// The edit path checks only that a location is shown, not the three text fields.
				if(location_tv.getText().toString().equals("点击定位地址") || location_tv.getText().toString().equals("")){
					showToast("请定位当前地址");
				}else{
					// Sends the location shown on screen, which is either the prefilled LOCATION
					// extra or a newly picked one.
					modifyAddress(aid, name, mobile, address, location_tv.getText().toString());
				}
				
			}
			
			break;
		}
		
	}
	/**
	 * 添加地址
	 */
	public void addAddress(String name,String mobile,String address,String location){
		BusinessRequest.addCGaddress(name, mobile, address, location,new ApiCallBack2<Msg>() {
			
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				// Result code 101 tells the list screen to reload. The activity closes only on
				// success, so a failed request leaves the form open.
				CGAddAddressActivity.this.setResult(101);
				CGAddAddressActivity.this.finish();
			}
			
		});
	}
	/**
	 * 修改地址
	 */
	public void modifyAddress(String aid,String name,String mobile,String address,String location){
		BusinessRequest.modifyCGAddress(aid, name, mobile, address, location,new ApiCallBack2<Msg>() {
			
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				CGAddAddressActivity.this.setResult(101);
				CGAddAddressActivity.this.finish();
			}
			
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case CHOICE_ADDRESS:
			if(resultCode == Activity.RESULT_OK){
				 // CGLocationActivity returns the picked address under ADDRESS. It is kept in
				 // location for the add path and shown in location_tv for the edit path.
				 location = data.getStringExtra("ADDRESS");
				location_tv.setText(location);
			}
		}
			
	}
	/**
	 * Each EditText gets its own watcher, which judges only the text of the field being edited.
	 * Clearing the name disables submit, but typing in mobile re-enables it even with the name
	 * still empty, so submit validates again.
	 */
	class ETWrapper implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(s.toString().equals("")){
				add_yes.setEnabled(false);
				add_yes.setBackgroundResource(R.drawable.cg_address_sub_no);
			}else{
				add_yes.setEnabled(true);
				add_yes.setBackgroundResource(R.drawable.cg_address_sub_yes);
			}
			
			
		}
		
	}
	

}
