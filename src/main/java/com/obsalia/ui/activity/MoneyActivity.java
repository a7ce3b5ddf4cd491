/*
 * Shows the account balance and a six-cell grid of money actions whose icons, colours and click
 * results depend on the store role read from SharedPrefHelper. The balance comes from
 * BusinessRequest.getJEList. It is fetched when the view is set up and again whenever the
 * withdrawal screen, started with TX_CODE, returns. The back image finishes the screen and the
 * bill label opens BillActivity.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.bean.ZDModel;

public class MoneyActivity extends BaseActivity {

	ImageView img_title;
	TextView bill_title;
	TextView tv_money;
	GridView gv;
	MyAdapter adapter;
	private SharedPrefHelper mSh;

	/**
	 * imgId1, imgId and names are parallel arrays indexed by grid position, and names.length sets
	 * the cell count, so all three must keep six entries in the same order.
	 */
	int imgId1[] = { R.drawable.money_ed_normal, R.drawable.money_fl_normal,
			R.drawable.money_tx, R.drawable.money_cz_normal,
			R.drawable.money_bzj2_gray, R.drawable.money_jqqd };

	int imgId[] = { R.drawable.money_ed, R.drawable.money_fl,
			R.drawable.money_tx, R.drawable.money_cz, R.drawable.money_bzj2,
			R.drawable.money_jqqd };

	String names[] = { "额度", "奖金", "提现", "充值", "终端机保证金", "敬请期待" };

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_money);
	}

	@Override
	public void initView() {
		mSh = SharedPrefHelper.getInstance();
		img_title = findViewById(R.id.money_title_img);
		img_title.setOnClickListener(this);
		bill_title = findViewById(R.id.money_bill);
		bill_title.setOnClickListener(this);
		tv_money = findViewById(R.id.money_tv);

		gv = findViewById(R.id.money_gridview);
		adapter = new MyAdapter();
		gv.setAdapter(adapter);
		// Colour 0 is fully transparent, so a tapped cell draws no selector highlight.
		gv.setSelector(new ColorDrawable(0));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow names. Cell 0 always refuses. Cells 1 and 3 refuse "供货商" and
				// open their screens for other roles. Cell 2 opens withdrawal for every role, cell
				// 4 opens only for "商家", and cell 5 does nothing.
				switch (position) {
				case 0:
					Toast.makeText(MoneyActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if (mSh.getStoreRole().equals("供货商")) {
						Toast.makeText(MoneyActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MoneyActivity.this,
								MyFenRunActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					Intent tx_intent = new Intent(MoneyActivity.this,
							TXActivity.class);
					// Started for a result so onActivityResult can reload the balance afterwards.
					startActivityForResult(tx_intent, TX_CODE);
					break;
				case 3:
					if (mSh.getStoreRole().equals("供货商")) {
						Toast.makeText(MoneyActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
					} else {
						Intent cz_intent = new Intent(MoneyActivity.this,
								RechargeActivity.class);
						startActivity(cz_intent);
					}
					break;
				case 4:
					if (mSh.getStoreRole().equals("商家")) {
						Intent list_intent = new Intent(MoneyActivity.this,
								StoreListCaseActivity.class);
						startActivity(list_intent);
					} else {
						Toast.makeText(MoneyActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
					}
					break;
				case 5:

					break;
				}
			}
		});

		// The first balance load runs last, after tv_money has been found.
		getYE();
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
		case R.id.money_title_img:
			finish();
			break;
		case R.id.money_bill:
			Intent bill_intent = new Intent(this, BillActivity.class);
			startActivity(bill_intent);
			break;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are not used; clicks are handled by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MHolder vh;
			// On first inflate the two child views are found once and stored in the tag; recycled
			// rows reuse the stored holder.
			if (convertView == null) {
				vh = new MHolder();
				convertView = View.inflate(MoneyActivity.this,
						R.layout.money_gv_adapter, null);
				vh.img = convertView.findViewById(R.id.money_gv_img);
				vh.tv = convertView.findViewById(R.id.money_gv_tv);
				convertView.setTag(vh);
			}else {
				vh = (MHolder) convertView.getTag();
			}
			// For "供货商", cells take grey icons from imgId1. Cells 0, 1, 3 and 4 get btn_normal
			// text and the rest get text_type_color. Other roles take icons from imgId.
			if (mSh.getStoreRole().equals("供货商")) {
				vh.img.setBackgroundResource(imgId1[position]);
				if (position == 0 || position == 1 || position == 3 ||position == 4) {
					vh.tv.setTextColor(MoneyActivity.this.getResources().getColor(R.color.btn_normal));
				}else {
					vh.tv.setTextColor(MoneyActivity.this.getResources().getColor(R.color.text_type_color));
				}
			}else {
				vh.img.setBackgroundResource(imgId[position]);
			}
			// "商家" then overrides cell 0 with its imgId1 icon, so for that role cell 0 shows
			// money_ed_normal while cells 1–5 keep imgId.
			if (mSh.getStoreRole().equals("商家")) {
				if (position == 0) {
					vh.img.setBackgroundResource(imgId1[0]);
				}
			}
			vh.tv.setText(names[position]);
			// The last cell's text colour is applied for every role, after the role-based colours,
			// so it wins.
			if (position == 5) {
				vh.tv.setTextColor(MoneyActivity.this.getResources().getColor(R.color.text_fengexian));
			}
			
			return convertView;
		}

	}

	class MHolder {
		ImageView img;
		TextView tv;
	}

	public void getYE() {
		// On success tv_money shows "￥" plus the model's total; a null model leaves the previous
		// text. The other overrides only call super.
		BusinessRequest.getJEList("0", "2", 1, 15,
				new ApiCallBack2<ZDModel>() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onMsgSuccess(ZDModel param) {
						super.onMsgSuccess(param);
						if (param != null) {
							tv_money.setText("￥" + param.total);
						}
					}

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<ZDModel> t) {
						super.onResultNullOrEmptyList(t);
					}
				});
	}

	/**
	 * The request code must be the same at the withdrawal start and in onActivityResult.
	 */
	private static final int TX_CODE = 23;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for this request code whatever the result code, so leaving withdrawal without
		// finishing also refreshes the balance.
		if (requestCode == TX_CODE) {
			getYE();
		}
	}
}
