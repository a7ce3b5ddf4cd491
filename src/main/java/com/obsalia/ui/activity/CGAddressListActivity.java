/*
 * Lists the user's purchase addresses and lets them be chosen, added, edited or deleted.
 * getCGAddressList loads the list from BusinessRequest and shows either the ListView or an
 * empty-state text; it runs after initView, on onRestart, and when a child returns 101. What a row
 * tap does depends on FLAG: "2" returns the model to the caller, another non-empty FLAG returns a
 * CaiGouMainActivity intent as a result, and no FLAG starts that screen directly. Each row's edit
 * and delete views use MyLisenner, which opens CGAddAddressActivity in edit mode or calls del, and
 * del reloads the list on success.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.CGAddressModel;

import java.util.List;

/**
 * 
 * 采购地址列表界面
 * 
 */
public class CGAddressListActivity extends BaseActivity {
	private static final int CHOICE_ADDRESS = 102;
	/**
	 * 列表
	 */
	private ListView cg_address_list;
	private ImageView cg_address_title_img;
	private TextView cg_address_add;
	CGAddressListAdapter adapter;
	List<CGAddressModel> addresslist;
	private TextView no_address_tv;
	private String flag;
	/**
	 * Result code returned together with the chosen CGAddressModel when FLAG is "2".
	 */
	private static final int ADDRESS_CODE = 34;
	/**
	 * Result code set, with no data, when the user leaves through the title image.
	 */
	private static final int BACE_CODE = 35;
	String aid;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cgaddresslist);
	}

	@Override
	public void initView() {
		if(getIntent().hasExtra("FLAG")){
			flag = getIntent().getStringExtra("FLAG");
		}
		cg_address_list = findViewById(R.id.cg_address_list);
		cg_address_add = findViewById(R.id.cg_address_add);
		cg_address_add.setOnClickListener(this);
		cg_address_title_img = findViewById(R.id.cg_address_title_img);
		cg_address_title_img.setOnClickListener(this);
		
		cg_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position,
					long id) {
				// FLAG "2" (the order screen) gets the chosen address back under ADDRESS_CODE.
				if ("2".equals(flag)) {
					new MyItemClickListener(position, addresslist.get(position)).onClick(v);
					return;
				}
				// Callers other than "2" get an intent with FLAG "0" and the row's fields;
				// LOCALADDRESS carries locaddress.
				Intent intent = new Intent(CGAddressListActivity.this,CaiGouMainActivity.class);
				intent.putExtra("FLAG", "0");// 0为选者地区后返回activity
				// The guard keeps an unloaded or empty list from throwing; in that case the intent
				// carries only FLAG.
				if(addresslist != null && addresslist.size()>0){
					intent.putExtra("AID", addresslist.get(position).id);
					intent.putExtra("NAME", addresslist.get(position).name);
					intent.putExtra("MOBILE", addresslist.get(position).mobile);
					intent.putExtra("LOCALADDRESS", addresslist.get(position).locaddress);
					intent.putExtra("ADDRESS", addresslist.get(position).address);
				}
				// A non-empty FLAG means the caller started this screen for a result, so the
				// intent goes back as RESULT_OK. Without FLAG the main screen is started directly,
				// and the list closes in both cases.
				if(!StringUtil.isNullOrEmpty(flag)){
					setResult(Activity.RESULT_OK, intent);
				}else{
					startActivity(intent);
				}
					
				CGAddressListActivity.this.finish();
			}
		});

		no_address_tv = findViewById(R.id.no_address_tv);

	}

	@Override
	public void dealLogicBeforeInitView() {

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on returning to this screen. The edit view starts CGAddAddressActivity without a
		// request code, so this reload is what shows an edited address.
		getCGAddressList();
	}
	@Override
	public void dealLogicAfterInitView() {
		// First load; it runs after initView has found the views that the callback toggles.
		getCGAddressList();
	}

	@Override
	public void onClickEvent(View widget) {
		switch (widget.getId()) {
		case R.id.cg_address_title_img:
			setResult(BACE_CODE);
			CGAddressListActivity.this.finish();
			break;
		case R.id.cg_address_add:
			Intent intent = new Intent(this, CGAddAddressActivity.class);
			intent.putExtra("FLAG", "1");
			// Opens the form in add mode, which answers with result code 101 on success.
			startActivityForResult(intent, 100);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any child that returns 101
		// triggers a reload.
		switch (resultCode) {
		case 101:
			getCGAddressList();
			break;
		}

	}

	/**
	 * 获取地址列表
	 */
	public void getCGAddressList() {
		BusinessRequest
				.getCGAdressList(new ApiCallBack2<List<CGAddressModel>>() {
					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
					}

					@Override
					public void onMsgSuccess(List<CGAddressModel> param) {
						super.onMsgSuccess(param);
						// A null or empty response shows the empty-state text, and addresslist and
						// adapter keep their previous values.
						if (param != null && param.size() > 0) {
							cg_address_list.setVisibility(View.VISIBLE);
							no_address_tv.setVisibility(View.GONE);
							addresslist = param;
							// Builds a new adapter on every load instead of updating the old one,
							// so the rows show only the latest response.
							adapter = new CGAddressListAdapter(
									CGAddressListActivity.this, param);
							cg_address_list.setAdapter(adapter);
						} else {
							cg_address_list.setVisibility(View.GONE);
							no_address_tv.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class CGAddressListAdapter extends BaseAdapter {

		private List<CGAddressModel> list;
		private Context context;

		public CGAddressListAdapter(Context context,
				List<CGAddressModel> alllist) {
			this.context = context;
			list = alllist;
		}

		@Override
		public int getCount() {
			// A null or empty list reports zero rows.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView cg_address_name;
			TextView cg_address_mobile;
			TextView cg_address_tv;
			TextView cg_address_del;
			TextView cg_address_mr;
			RelativeLayout relative;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.cgaddresslist_adapter, null);
				vh.cg_address_name = convertView
						.findViewById(R.id.cg_address_name);
				vh.cg_address_mobile = convertView
						.findViewById(R.id.cg_address_mobile);
				vh.cg_address_tv = convertView
						.findViewById(R.id.cg_address_tv);
				vh.cg_address_del = convertView
						.findViewById(R.id.cg_address_del);
				vh.relative = convertView
						.findViewById(R.id.relative);
				vh.cg_address_mr = convertView
						.findViewById(R.id.cg_address_mr);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.cg_address_name.setText(list.get(position).name);
			vh.cg_address_mobile.setText(list.get(position).mobile);
			vh.cg_address_tv.setText(list.get(position).locaddress + " "
					+ list.get(position).address);
			// Listeners are recreated on every bind, because a recycled row may now show a
			// different position.
			vh.cg_address_del.setOnClickListener(new MyLisenner(context, list,
					position));
			vh.cg_address_mr.setOnClickListener(new MyLisenner(context, list,
					position));
			return convertView;
		}
	}

	class MyItemClickListener implements android.view.View.OnClickListener {
		private int position;
		private CGAddressModel model;

		public MyItemClickListener(int position, CGAddressModel model) {
			this.position = position;
			this.model = model;
		}

		/**
		 * Returns the tapped model to the caller under ADDRESS with ADDRESS_CODE, then closes the
		 * list.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("ADDRESS", model);
			setResult(ADDRESS_CODE, intent);
			finish();
		}

	}

	class MyLisenner implements View.OnClickListener {

		List<CGAddressModel> mylist;
		int position;
		Context context;

		public MyLisenner(Context context, List<CGAddressModel> mylist,
				int position) {
			this.mylist = mylist;
			this.position = position;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves both row views and branches on the clicked view's id.
			switch (v.getId()) {
			case R.id.cg_address_mr:
				Intent intent = new Intent(context, CGAddAddressActivity.class);
				intent.putExtra("FLAG", "0");
				intent.putExtra("AID", mylist.get(position).id);
				intent.putExtra("NAME", mylist.get(position).name);
				intent.putExtra("MOBILE", mylist.get(position).mobile);
				intent.putExtra("ADDRESS", mylist.get(position).address);
				intent.putExtra("LOCATION", mylist.get(position).locaddress);
				// Started without a request code, so the edited data appears through the reload in
				// onRestart.
				startActivity(intent);
				break;
			case R.id.cg_address_del:
				del(mylist.get(position).id);
				// The adapter's list is not changed here, so this redraw shows the same rows. The
				// deleted row disappears when del's success callback reloads the list.
				adapter.notifyDataSetChanged();
				break;
			}
		}

	}

	public void del(String aid) {
		BusinessRequest.delCGAddress(aid, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				// getCGAddressList then replaces the adapter with a fresh one built from the
				// server response, which is what removes the deleted address.
				adapter.notifyDataSetChanged();
				getCGAddressList();
				showToast("删除地址成功");
			}
		});
	}
}
