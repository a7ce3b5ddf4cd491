/*
 * Shows one shop's bond status and history, and lets the user top the bond up or ask to withdraw
 * it. Each resume opens a progress dialog and calls cashSeeList with the shopid extra. Its
 * callback stores the reply in model, chooses which footer buttons show from bounStatus and fills
 * the list adapter, and onFinish closes the dialog. The submit button reads model to start
 * StoreCasePayActivity, so it depends on a load having succeeded. The withdraw button opens a
 * confirm dialog whose yes button calls cashOutMoney, which opens StoreListCaseActivity when it
 * succeeds.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.ui.adapter.CashSeeListAdapter;
import com.obsalia.ui.bean.CashSeeModel;

public class StoreCashSeeActivity extends BaseActivity {

	private TextView title;
	private TextView content;

	private ImageView back;

	private ListView cash_see_lv;
	/**
	 * Footer inflated without a parent in setContentLayout and attached to the list in initView;
	 * no data is ever bound to it.
	 */
	private View footView;

	private LinearLayout cash_see_footll;
	private TextView cash_header_state;
	private TextView cash_see_out;
	private TextView cash_see_commit;
	private CashSeeListAdapter adapter;
	/**
	 * Last successful reply from cashSeeList; it stays null until the first load succeeds, and the
	 * submit button reads it.
	 */
	private CashSeeModel model;
	private AlertDialog dialog;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cash_see);
		footView = View.inflate(this, R.layout.cash_see_footview, null);

	}

	@Override
	public void initView() {
		back = findViewById(R.id.title_bar_back);
		back.setOnClickListener(this);

		title = findViewById(R.id.title_bar_title);
		title.setText("查看保证金");

		content = findViewById(R.id.title_bar_content);
		content.setOnClickListener(this);
		content.setText("说明");

		cash_see_footll = findViewById(R.id.cash_see_footll);

		cash_header_state = findViewById(R.id.cash_header_state);

		cash_see_out = findViewById(R.id.cash_see_out);
		cash_see_out.setOnClickListener(this);

		cash_see_commit = findViewById(R.id.cash_see_commit);
		cash_see_commit.setOnClickListener(this);

		cash_see_lv = findViewById(R.id.cash_see_lv);
		// The adapter starts with no rows; cashSeeList fills it.
		adapter = new CashSeeListAdapter(this,null);

		// The footer is added as non-selectable with no data object, and before setAdapter, which
		// older Android versions require for header and footer views.
		cash_see_lv.addFooterView(footView,null,false);

		cash_see_lv.setAdapter(adapter);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog opened here is closed in the request's onFinish. Every resume reloads the
		// status, including the return from StoreCasePayActivity.
		showProgressDialog("加载中.....");
		cashSeeList(getIntent().getStringExtra("shopid"));
	}


	@Override
	public void onClickEvent(View v) {
		switch (v.getId()){
			case R.id.cash_see_out: //退款
				showdialogCashOut();
				break;
			case R.id.cash_see_commit://提交申请
				Intent intent = new Intent(StoreCashSeeActivity.this,StoreCasePayActivity.class);
				// bondMax is sent as a string and MAXTYPE as "1". shopid comes from the loaded
				// model rather than from this activity's intent.
				intent.putExtra("bondMax",""+model.bondMax);
				intent.putExtra("MAXTYPE","1");
				intent.putExtra("shopid",model.shopid);
				startActivity(intent);
				break;
			case R.id.title_bar_back: //退出
				finish();
				break;
			case R.id.title_bar_content: //说明
				Intent intent1 = new Intent(StoreCashSeeActivity.this, StoreCashStateActivity.class);
				startActivity(intent1);
				break;
		}
	}

	public void cashSeeList(String shopid) {
		BusinessRequest.getCashSeeList(shopid, new ApiCallBack2<CashSeeModel>() {
			@Override
			public void onMsgSuccess(CashSeeModel param) {
				super.onMsgSuccess(param);
				Log.e("cash====param", param.toString());
				if (null != param && !param.equals("")) {
					model =param;
					// Each case changes only the views it names. The others keep their layout
					// default or the state left by an earlier load, and a status not listed here
					// changes no buttons.
					switch (param.bounStatus){
						case "-1" :
							cash_header_state.setVisibility(View.VISIBLE);
							cash_see_footll.setVisibility(View.GONE);
							break;
						// Statuses "0" and "2" both show only the submit button.
						case "0" :
							cash_see_commit.setVisibility(View.VISIBLE);
							cash_see_out.setVisibility(View.GONE);
							break;
						case "1" :
							cash_see_commit.setVisibility(View.GONE);
							cash_see_out.setVisibility(View.VISIBLE);
							// A bondOut of 0 greys out and disables withdrawal; any other value
							// gets the theme colour and enables it.
							if (param.bondOut == 0) {
								cash_see_out.setBackgroundResource(R.color.gray_line);
								cash_see_out.setEnabled(false);
							} else {
								cash_see_out.setBackgroundResource(R.color.text_theme_22d982);
								cash_see_out.setEnabled(true);
							}
							break;
						case "2" :
							cash_see_commit.setVisibility(View.VISIBLE);
							cash_see_out.setVisibility(View.GONE);
							break;
						case "3" :
							cash_see_commit.setVisibility(View.VISIBLE);
							cash_see_out.setVisibility(View.VISIBLE);
							// Unlike status "1", only a bondOut of exactly 1 enables withdrawal
							// here. That branch sets no background, so the button keeps whatever
							// it had.
							if (param.bondOut == 1) {
								cash_see_out.setEnabled(true);
							} else {
								cash_see_out.setBackgroundResource(R.color.gray_line);
								cash_see_out.setEnabled(false);
							}
							break;
						// Status "4" hides the footer bar but leaves the header state text as it
						// was.
						case "4" :
							cash_see_footll.setVisibility(View.GONE);
							break;
					}

					// A non-empty list replaces the rows; an empty one keeps the rows already
					// shown.
					if (param.list.size() > 0){
						adapter.clear();
						adapter.addList(param.list);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}
		});
	}


	/**
	 * The content is set on the window after show(), which replaces the AlertDialog's own layout.
	 * dialog.findViewById finds tv_money only once that content is in place.
	 */
	private void showdialogCashOut() {
		dialog = new AlertDialog.Builder(this, R.style.dialogNoBg).create();
		View view = View.inflate(this, R.layout.cash_see_out_dialog,null);
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView tv_money = dialog.findViewById(R.id.tv_money);
		tv_money.setText(Html.fromHtml("<font color='#FF2850'>注意：</font>" + getResources().getString(R.string.cash_out_dialog)));
		TextView cancle_ye = view.findViewById(R.id.dialog_cancel);
		cancle_ye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView yes_ye = view.findViewById(R.id.dialog_yes);
		yes_ye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the shopid extra, not model.shopid, and dismisses the dialog right after
				// sending, whatever the request's outcome.
				cashOutMoney(getIntent().getStringExtra("shopid"));
				dialog.dismiss();
			}
		});

	}


	public void cashOutMoney(String shopid) {
		BusinessRequest.getCashOut(shopid, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgSuccess(Msg param) {
				// Any non-null reply counts as success. A toast is shown and the bond list opens,
				// while this screen stays on the back stack.
				if (null != param) {
					Intent intent = new Intent(StoreCashSeeActivity.this,StoreListCaseActivity.class);
					Toast.makeText(StoreCashSeeActivity.this,"已提交申请",Toast.LENGTH_SHORT).show();
					startActivity(intent);
				}

				super.onMsgSuccess(param);
			}
		});
	}

}
