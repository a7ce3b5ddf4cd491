/*
 * Shows one order received in the ORDERDETAIL intent extra and lets the user act on it. initView
 * reads the extra and binds the views, then dealLogicAfterInitView calls showOrder. showOrder
 * fills in the address, goods list and totals, and sets the two bottom button labels from the
 * order's close and status codes. onClickEvent reads those labels back to choose between cancel,
 * delete, pay and reorder. Payment opens either a web page for the bank option or the pingplusplus
 * PaymentActivity; onActivityResult handles the result and reports it through updatePayState,
 * using the oid and json fields filled in by the request callbacks.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingplusplus.android.PaymentActivity;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.CGOrderListModel;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.GoodModel;
import com.obsalia.ui.bean.PayByYlModel;
import com.obsalia.ui.bean.PayModel;
import com.obsalia.ui.bean.WXPayModel;
import com.obsalia.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * @Description:订单详情
 */
public class CGOrderDetailActivity extends BaseActivity {

	/**
	 * The text of tv_btn_left and tv_btn_right acts as state: showOrder writes the labels and
	 * onClickEvent compares them with fixed strings to pick the action.
	 */
	private TextView tv_title, tv_address_name, tv_address_phone, tv_address, tv_order_num, tv_order_time, tv_pay_type,
			tv_bz, tv_shop_name, tv_total_money, tv_num, tv_btn_left, tv_btn_right, tv_close_reson, tv_jx;
	private ImageView img_close, store_title_bt;
	/**
	 * linear_jx is the banner that shows the reason a closed order was closed; linear_two holds
	 * the left and right action buttons.
	 */
	private LinearLayout linear_jx, linear_two;
	private MyListView lv_goods;
	private String oid;
	private RelativeLayout rela_has_address;
	private PopupWindow pwPay;
	/**
	 * width is the full screen width; height is one third of the screen height, and the pay popup
	 * is drawn at twice that.
	 */
	private int width, height;
	/**
	 * sour is the payment source code sent to the server, overwritten with "1" or "2" before each
	 * payment request in onClickEvent; deviceId is sent as the terminal id with payment and cancel
	 * requests.
	 */
	private String sour = "3", deviceId;
	TelephonyManager telephonymanager;
	/**
	 * Sum of price times amount over all goods, built in showOrder and read again by the reorder
	 * branch to check against the shop's start price.
	 */
	private double totalMoney;
	/**
	 * goodsNum counts units across all lines; goodNum counts distinct goods lines.
	 */
	private int goodsNum, goodNum;
	private static final String CHANNEL_ALIPAY = "alipay";
	private String ylUrl;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Kept as a field so the cancel request's success callback can dismiss the dialog that started
	 * it.
	 */
	private AlertDialog cancleDialog;
	/**
	 * Local cart store that the reorder branch writes into.
	 */
	private CGCarInfoDao cgCarInfoDao;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cg_orderdetail);
	}

	private CGOrderListModel model;

	@Override
	public void initView() {
		// If the extra is absent, model stays null and showOrder returns without drawing anything.
		if (getIntent().hasExtra("ORDERDETAIL"))
			model = (CGOrderListModel) getIntent().getSerializableExtra("ORDERDETAIL");

		cgCarInfoDao = CGCarInfoDao.getInstance(this);
		DisplayMetrics mDm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDm);
		width = mDm.widthPixels;
		// Example: a 1920-pixel-high screen gives height 640, so the pay popup is 1280 pixels
		// high.
		height = mDm.heightPixels / 3;
		telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = Build.SERIAL;

		linear_jx = findViewById(R.id.linear_jx);
		img_close = findViewById(R.id.img_close);
		img_close.setOnClickListener(this);
		tv_close_reson = findViewById(R.id.tv_close_reson);

		store_title_bt = findViewById(R.id.store_title_bt);
		store_title_bt.setOnClickListener(this);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("订单详情");

		rela_has_address = findViewById(R.id.rela_has_address);
		tv_address_name = findViewById(R.id.tv_address_name);
		tv_address_phone = findViewById(R.id.tv_address_phone);
		tv_address = findViewById(R.id.tv_address);

		tv_order_num = findViewById(R.id.tv_order_num);
		tv_order_time = findViewById(R.id.tv_order_time);
		tv_pay_type = findViewById(R.id.tv_pay_type);
		tv_bz = findViewById(R.id.tv_bz);

		tv_shop_name = findViewById(R.id.tv_shop_name);
		lv_goods = findViewById(R.id.lv_goods);
		tv_total_money = findViewById(R.id.tv_total_money);
		tv_num = findViewById(R.id.tv_num);

		linear_two = findViewById(R.id.linear_two);
		tv_btn_left = findViewById(R.id.tv_btn_left);
		tv_btn_right = findViewById(R.id.tv_btn_right);

		tv_jx = findViewById(R.id.tv_jx);

	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {
		// Button labels are set by showOrder before the listeners are attached, so the click
		// branches read the order's real state.
		showOrder(model);
		tv_btn_left.setOnClickListener(this);
		tv_btn_right.setOnClickListener(this);
		tv_jx.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.store_title_bt:
			finish();
			break;
		case R.id.img_close:
			linear_jx.setVisibility(View.GONE);
			break;
		case R.id.tv_btn_left:
			// Label 取消订单 means the order can still be cancelled and opens the reason dialog; any
			// other left label deletes the order.
			if (tv_btn_left.getText().toString().equals("取消订单")) {
				cancleOrderDialog();
			} else {
				deleteOrder(model.id);
			}
			break;
		case R.id.tv_btn_right:
			// Label 立即结算 opens the payment popup; the other right label, 再来一单, rebuilds the cart
			// from this order.
			if (tv_btn_right.getText().toString().equals("立即结算")) {
				showPayDialog();
			} else {
				// 再来一单
				if (model.goods != null && model.goods.size() > 0 && model.shop != null) {
					for (int i = 0; i < model.goods.size(); i++) {
						GoodModel entity = model.goods.get(i);
						// Each good is written to the cart under the order's shopid, and this
						// happens before the start-price check below.
						cgCarInfoDao.addData(entity.spec, entity.headPic, "", entity.name, entity.amount, entity.price,
								entity.gid, model.shopid);
					}

					CGModel cgModel = model.shop;
					// Reads back the cart rows for this shop so they can be handed to the submit
					// screen.
					ArrayList<DataBaseEntity> list = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(model.shopid);

					cgModel.id = model.shopid;
					// Null prices default to "0" so that parseDouble below does not fail on null.
					if (cgModel.distributionPrice == null) {
						cgModel.distributionPrice = "0";
					}
					if (cgModel.startPrice == null) {
						cgModel.startPrice = "0";
					}
					// Example: startPrice "50" and totalMoney 37.0 show the toast and return; the
					// goods already added above stay in the cart.
					if (totalMoney < Double.parseDouble(cgModel.startPrice)) {
						Toast.makeText(this, "低于起送价钱", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(CGOrderDetailActivity.this, CGSubmitOrderActivity.class);
					intent.putExtra("SHOP", cgModel);
					intent.putExtra("AGAIN", "y");
					intent.putParcelableArrayListExtra("SHOPENTITY", list);
					startActivity(intent);
					// Closes the detail screen so that back navigation from the submit screen
					// skips it.
					finish();
				}
			}

			break;
		case R.id.tv_jx:
			completeOrder(model.id);
			break;
		// The cases from here on handle views inside the pay popup, because showPayDialog
		// registers this activity as their click listener.
		case R.id.tv_cancle:
			pwPay.dismiss();
			break;
		case R.id.linear_bank:
			// Source "1" is the bank path, which showOrder later displays as payType 1 (银联).
			sour = "1";
			buyGoodsYL(model.id, sour, "android", deviceId);
			break;
		case R.id.linear_zfb:
			// Source "2" goes through buyGoods and the pingplusplus payment screen, and is
			// displayed as payType 2 (支付宝).
			sour = "2";
			buyGoods(model.id, sour, "android", deviceId);
			break;
		default:
			break;
		}

	}

	/*
	 * 支付dialog
	 */
	private void showPayDialog() {
		View view = View.inflate(CGOrderDetailActivity.this, R.layout.pay_layout, null);
		// Focusable, so the popup takes key input while it is shown.
		pwPay = new PopupWindow(view, width, height * 2, true);
		pwPay.setContentView(view);
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window behind the popup; the alpha change takes effect once
		// setAttributes is called below.
		lp.alpha = 0.6f;
		LinearLayout linear_bank, linear_zfb, linear_wx;
		TextView tv_cancle;
		linear_bank = view.findViewById(R.id.linear_bank);
		linear_zfb = view.findViewById(R.id.linear_zfb);
		linear_wx = view.findViewById(R.id.wx);
		tv_cancle = view.findViewById(R.id.tv_cancle);
		getWindow().setAttributes(lp);
		pwPay.setFocusable(true);
		// Gives the popup a background, which PopupWindow needs before it will react to outside
		// touches and the back key.
		pwPay.setBackgroundDrawable(new BitmapDrawable());
		pwPay.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		pwPay.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity on every dismissal, whether by cancel, a payment callback
				// or an outside touch.
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		linear_bank.setOnClickListener(this);
		linear_zfb.setOnClickListener(this);
		linear_wx.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
	}

	/**
	 * Draws every part of the screen from the model, and also fills totalMoney, goodNum and
	 * goodsNum for later use.
	 */
	public void showOrder(CGOrderListModel model) {
		if (model == null) {
			return;
		}
		showAddress(model.address);

		tv_order_num.setText("订单号:" + model.ordersn);
		tv_order_time.setText("下单时间:" + model.createTime);

		// payType, close and status are numeric strings; parseInt throws NumberFormatException if
		// any of them is null or not a number.
		switch (Integer.parseInt(model.payType)) {
		case 0:
			tv_pay_type.setText("支付方式: 未支付");
			break;
		case 1:
			tv_pay_type.setText("支付方式: 银联");
			break;
		case 2:
			tv_pay_type.setText("支付方式: 支付宝");
			break;
		case 3:
			tv_pay_type.setText("支付方式: 微信");
			break;
		case 105:
			tv_pay_type.setText("支付方式: 额度");
			break;
		default:
			break;
		}
		tv_bz.setText(model.remark);

		if (model.shop != null) {
			tv_shop_name.setText(model.shop.name);
		}

		// Example: goods priced "12.5" x2 and "3" x4 give goodNum 2, goodsNum 6 and totalMoney
		// 25.0 + 12.0 = 37.0.
		if (model.goods != null && model.goods.size() > 0) {
			lv_goods.setAdapter(new MyAdapter(this, model.goods));
			goodNum = model.goods.size();
			for (int i = 0; i < model.goods.size(); i++) {
				goodsNum = goodsNum + model.goods.get(i).amount;
				totalMoney += Double.parseDouble(model.goods.get(i).price) * model.goods.get(i).amount;
			}
		}
		// The total is inserted into HTML so that only the amount is coloured.
		tv_total_money.setText(Html.fromHtml("总计: <font color='#F23172'>" + totalMoney + "</font>"));
		tv_num.setText(goodNum + "种商品共计" + goodsNum + "件");

		// close 0 means the order is open and its status decides the buttons; close 1 to 4 each
		// show the reason banner with a matching message, plus reorder and delete buttons.
		switch (Integer.parseInt(model.close)) {
		case 0:
			// Status 0 offers pay and cancel, 1 and 2 offer only cancel, 4 shows only the tv_jx
			// confirm button, 5 offers reorder and delete, and any other value hides all actions.
			switch (Integer.parseInt(model.status)) {
			case 0:
				linear_two.setVisibility(View.VISIBLE);
				tv_jx.setVisibility(View.GONE);
				tv_btn_right.setText("立即结算");
				tv_btn_right.setVisibility(View.VISIBLE);
				tv_btn_left.setText("取消订单");
				tv_btn_left.setVisibility(View.VISIBLE);
				break;
			case 1:
				linear_two.setVisibility(View.VISIBLE);
				tv_jx.setVisibility(View.GONE);
				tv_btn_right.setVisibility(View.GONE);
				tv_btn_left.setText("取消订单");
				tv_btn_left.setVisibility(View.VISIBLE);
				break;
			case 2:
				linear_two.setVisibility(View.VISIBLE);
				tv_jx.setVisibility(View.GONE);
				tv_btn_right.setVisibility(View.GONE);
				tv_btn_left.setText("取消订单");
				tv_btn_left.setVisibility(View.VISIBLE);
				break;
			case 4:
				linear_two.setVisibility(View.GONE);
				tv_jx.setVisibility(View.VISIBLE);
				break;
			case 5:
				linear_two.setVisibility(View.VISIBLE);
				tv_jx.setVisibility(View.GONE);
				tv_btn_right.setText("再来一单");
				tv_btn_right.setVisibility(View.VISIBLE);
				tv_btn_left.setText("删除订单");
				tv_btn_left.setVisibility(View.VISIBLE);
				break;
			default:
				linear_two.setVisibility(View.GONE);
				tv_jx.setVisibility(View.GONE);
				break;
			}
			break;
		case 1:
			linear_jx.setVisibility(View.VISIBLE);
			linear_two.setVisibility(View.VISIBLE);
			tv_jx.setVisibility(View.GONE);
			tv_btn_right.setText("再来一单");
			tv_btn_right.setVisibility(View.VISIBLE);
			tv_btn_left.setText("删除订单");
			tv_btn_left.setVisibility(View.VISIBLE);
			tv_close_reson.setText("您拒单了订单关闭");
			break;
		case 2:
			linear_jx.setVisibility(View.VISIBLE);
			linear_two.setVisibility(View.VISIBLE);
			tv_jx.setVisibility(View.GONE);
			tv_btn_right.setText("再来一单");
			tv_btn_right.setVisibility(View.VISIBLE);
			tv_btn_left.setText("删除订单");
			tv_btn_left.setVisibility(View.VISIBLE);
			tv_close_reson.setText("厂家拒单了订单关闭,给您造成的不便我们深表歉意");
			break;
		case 3:
			linear_jx.setVisibility(View.VISIBLE);
			linear_two.setVisibility(View.VISIBLE);
			tv_jx.setVisibility(View.GONE);
			tv_btn_right.setText("再来一单");
			tv_btn_right.setVisibility(View.VISIBLE);
			tv_btn_left.setText("删除订单");
			tv_btn_left.setVisibility(View.VISIBLE);
			tv_close_reson.setText("您支付超时了订单关闭,请您继续下单购买");
			break;
		case 4:
			linear_jx.setVisibility(View.VISIBLE);
			linear_two.setVisibility(View.VISIBLE);
			tv_jx.setVisibility(View.GONE);
			tv_btn_right.setText("再来一单");
			tv_btn_right.setVisibility(View.VISIBLE);
			tv_btn_left.setText("删除订单");
			tv_btn_left.setVisibility(View.VISIBLE);
			tv_close_reson.setText("厂家接单超时了订单关闭,给您造成的不便我们深表歉意");
			break;

		default:
			break;
		}
	}

	/**
	 * A null address leaves the address fields at their layout defaults.
	 */
	public void showAddress(CGOrderListModel.AddressModel addressModel) {
		if (addressModel != null) {
			tv_address_name.setText(addressModel.name);
			tv_address_phone.setText(addressModel.mobile);
			tv_address.setText(addressModel.address);
		}
	}

	/**
	 * Charge JSON from the last payment request, used both to launch the payment screen and as the
	 * payload reported by updatePayState.
	 */
	String json;
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the main thread. Callbacks set json first and then send message 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The popup must already exist; this handler is only triggered by payment requests
			// started from it.
			pwPay.dismiss();
			onPostExecute(json);
		};
	};

	/**
	 * Requests a charge from the server, stores its id in oid and its JSON in json, then hands off
	 * to the handler to start the payment screen.
	 */
	public void buyGoods(String id, String source, String terminal, String mmdid) {
		BusinessRequest.payMoney(id, source, terminal, mmdid, new ApiCallBack2<PayModel>() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgSuccess(PayModel t) {
				super.onMsgSuccess(t);
				if (t != null) {
					oid = t.charge.id;
					json = new Gson().toJson(t.charge);
					handler.sendEmptyMessage(0);

				}
			}

		});
	}

	/**
	 * Same flow as buyGoods, but through the payMoneyByWX request and the WXPayModel response.
	 */
	public void buyGoodsToWX(String id, String source, String terminal, String mmdid) {
		BusinessRequest.payMoneyByWX(id, source, terminal, mmdid, new ApiCallBack2<WXPayModel>() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgSuccess(WXPayModel t) {
				super.onMsgSuccess(t);
				if (t != null) {
					oid = t.charge.id;
					json = new Gson().toJson(t.charge);
					handler.sendEmptyMessage(0);
				}
			}

		});
	}

	/**
	 * The bank path returns a URL rather than a charge; it is opened in WebViewActivity and never
	 * reaches onActivityResult.
	 */
	public void buyGoodsYL(String id, String source, String terminal, String mmdid) {
		BusinessRequest.payMoneyByYl(id, source, terminal, mmdid, new ApiCallBack2<PayByYlModel>() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgSuccess(PayByYlModel t) {
				super.onMsgSuccess(t);
				if (t != null) {
					oid = t.id;
					ylUrl = t.charge;
					pwPay.dismiss();
					WebViewActivity.start(CGOrderDetailActivity.this, "银联支付", StringEscapeUtils.unescapeJava(ylUrl));
				}
			}

		});
	}

	/**
	 * Starts the pingplusplus payment screen with the charge JSON; a null charge is only logged.
	 */
	protected void onPostExecute(final String charge) {
		if (charge == null) {
			Log.e("aaaaa", "请求出错请检查URLURL无法获取charge");
		} else {
			Intent intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK whose pay_result is "success" reports payment with status "1" and
		// closes the screen; other outcomes leave the screen open.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					updatePayState(oid, "1", json);
					Toast.makeText(CGOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg");
		}
	}

	/**
	 * Posts the order id, app status and charge JSON to the server; every callback defers to the
	 * ApiCallBack2 defaults.
	 */
	public void updatePayState(String oid, String appStatus, String object) {
		BusinessRequest.updateZD(oid, appStatus, object, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<Msg> t) {
				super.onResultNullOrEmptyList(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgSuccess(Msg t) {
				super.onMsgSuccess(t);
			}

		});
	}

	/**
	 * Deletes the order on the server and closes the screen when the returned value is positive.
	 */
	public void deleteOrder(String oid) {
		BusinessRequest.deleOrder(oid, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<Msg> t) {
				super.onResultNullOrEmptyList(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgSuccess(Msg t) {
				super.onMsgSuccess(t);
				if (t.getRetValue() > 0) {
					finish();
				}
			}

		});
	}

	/**
	 * Sends the confirm-receipt request for an order in status 4 and closes the screen when the
	 * returned value is positive.
	 */
	public void completeOrder(String oid) {
		BusinessRequest.sureOrder(oid, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
			}

			@Override
			public void onMsgSuccess(Msg t) {
				super.onMsgSuccess(t);
				if (t.getRetValue() > 0) {
					finish();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Sends deviceId, the typed reason and the order id; a positive result dismisses the reason
	 * dialog and closes the screen.
	 */
	public void cancleOrder(String orderId, String reason) {
		BusinessRequest.cancleOrder(deviceId, reason, orderId, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgFailure(String msg) {
				super.onMsgFailure(msg);
			}

			@Override
			public void onMsgSuccess(Msg t) {
				super.onMsgSuccess(t);
				if (t.getRetValue() > 0) {
					cancleDialog.dismiss();
					finish();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/*
	 * 取消订单
	 */
	public void cancleOrderDialog() {
		// Builds the cancel-reason dialog, whose confirm button enforces a minimum reason length
		// before calling cancleOrder.
		cancleDialog = new AlertDialog.Builder(CGOrderDetailActivity.this).create();
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.cancle_layout, null);
		cancleDialog.setView(view);
		cancleDialog.show();
		cancleDialog.show();
		cancleDialog.getWindow();
		// Replaces the dialog content with a freshly inflated cancle_layout after showing it, so
		// the findViewById calls below resolve against that content.
		cancleDialog.setContentView(R.layout.cancle_layout);
		final EditText content = cancleDialog.findViewById(R.id.et_content);
		TextView cancle = cancleDialog.findViewById(R.id.tv_cancle);
		TextView sure = cancleDialog.findViewById(R.id.tv_sure);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancleDialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Counts characters, not words: "abcd" (4) shows the toast, while "abcde" (5)
				// sends the cancel request.
				if (content.getText().toString().length() >= 5) {
					cancleOrder(model.id, content.getText().toString());
				} else {
					Toast.makeText(CGOrderDetailActivity.this, "至少五个字", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Adapter for the order's goods rows, with one row per GoodModel and images loaded
	 * asynchronously.
	 */
	public class MyAdapter extends BaseAdapter {
		private List<GoodModel> list;
		private Context context;
		ImageLoader imageLoader;
		DisplayImageOptions options;

		public MyAdapter(Context context, List<GoodModel> newList) {

			// A non-empty list is stored by reference, not copied, so addList and clear also
			// change the caller's list; null or empty input gets a new empty list.
			if (newList != null && newList.size() > 0) {
				list = newList;
			} else {
				list = new ArrayList<GoodModel>();
			}
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// The same placeholder icon is used while loading, for an empty URI and on failure;
			// RGB_565 stores 2 bytes per pixel instead of 4.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_cg_mrt)
					.showImageForEmptyUri(R.drawable.icon_cg_mrt).showImageOnFail(R.drawable.icon_cg_mrt)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			// list is never null after construction, so this returns list.size(), including 0 for
			// an empty list.
			return (list != null && list.size() > 0) ? list.size() : 0;
		}

		/**
		 * 
		 * @description 添加数据
		 * @param newList
		 */
		public void addList(List<GoodModel> newList) {
			// Null or empty input is ignored and does not trigger a refresh.
			if (newList != null && newList.size() > 0) {
				list.addAll(newList);
				notifyDataSetChanged();
			}
		}

		/**
		 * 
		 * @description 清空
		 */
		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position serves as the id, so ids are not stable if the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates a row only when no recycled view is given; recycled rows reuse the
			// ViewHolder stored in the view's tag.
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.orderdetail_cg_good_item, null);
				vh = new ViewHolder();
				vh.img_good = convertView.findViewById(R.id.img_good);
				vh.tv_good_name = convertView.findViewById(R.id.tv_good_name);
				vh.tv_good_type = convertView.findViewById(R.id.tv_good_type);
				vh.tv_good_price = convertView.findViewById(R.id.tv_good_price);
				vh.tv_good_num = convertView.findViewById(R.id.tv_good_num);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			GoodModel model = list.get(position);
			if (model != null) {
				// Prefers headThumbs.t0 when headThumbs is present and otherwise falls back to
				// headPic.
				imageLoader.displayImage((model.headThumbs != null) ? (model.headThumbs.t0) : (model.headPic),
						vh.img_good, options);
				vh.tv_good_num.setText("X" + model.amount);
				vh.tv_good_price.setText("¥" + model.price);
				vh.tv_good_type.setText(model.spec);
				vh.tv_good_name.setText(model.name);

			}
			return convertView;
		}

		public class ViewHolder {
			ImageView img_good;
			TextView tv_good_name, tv_good_type, tv_good_price, tv_good_num;
		}
	}

}
