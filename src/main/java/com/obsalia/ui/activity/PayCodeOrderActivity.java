/*
 * Displays the details of a scan-to-pay order. initView binds the views and reads the order id
 * from the "ooid" or "OID" extra. On every onResume, the order is fetched through
 * BusinessRequest.getOrderDetail, using ooid when it is non-empty. On success, show turns the
 * status and payType codes into labels and writes the shop details, order number, date and
 * amounts. Because the fetch happens in onResume, coming back from FWFActivity (opened from the
 * service-fee note) loads the order again.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.PayCodeModel;

public class PayCodeOrderActivity extends BaseActivity {

	private String ooid;
	private String oid;
	//标题
	private TextView paycode_title;
	//订单状态
	private TextView order_state;
	//商家名字
	private TextView shop_name;
	//店主电话
	private TextView shop_mobile;
	//店主地址
	private TextView shop_address;
	//实付钱
	private TextView sf_money;
	//订单金额
	private TextView order_je;
	//商家优惠
	private TextView shop_yh;
	//优惠券
	private TextView yhj;
	//积分抵现
	private TextView jf_tv;
	//用户实付
	private TextView user_sf;
	//服务费说明
	private TextView fwf_sm;
	//服务费金额
	private TextView fw_money;
	//支付类型
	private TextView shop_payType;
	//订单号
	private TextView order_number;
	//下单时间
	private TextView order_time;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_paycodeorder);
		
		// On API 19 and later, setFlags uses the translucent-status flag as its own mask, so no
		// other window flags are changed.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = this.getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					);
		}
		// Adding translucent status and navigation lets the layout draw behind the system bars.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	public void initView() {
		paycode_title = findViewById(R.id.paycode_title);
		paycode_title.setOnClickListener(this);
		order_state = findViewById(R.id.order_state);
		shop_name = findViewById(R.id.shop_name);
		shop_mobile = findViewById(R.id.shop_mobile);
		shop_address = findViewById(R.id.shop_address);
		sf_money = findViewById(R.id.sf_money);
		order_je = findViewById(R.id.order_je);
		shop_yh = findViewById(R.id.shop_yh);
		yhj = findViewById(R.id.yhj);
		jf_tv = findViewById(R.id.jf_tv);
		user_sf = findViewById(R.id.user_sf);
		fw_money = findViewById(R.id.fw_money);
		fwf_sm = findViewById(R.id.fwf_sm);
		fwf_sm.setOnClickListener(this);
		shop_payType = findViewById(R.id.shop_payType);
		order_number = findViewById(R.id.order_number);
		order_time = findViewById(R.id.order_time);
		// Both extras are optional; onResume uses ooid when it is non-empty and falls back to oid
		// otherwise.
		if (getIntent().hasExtra("ooid")) {
			ooid = getIntent().getStringExtra("ooid");
		}
		if (getIntent().hasExtra("OID")) {
			oid = getIntent().getStringExtra("OID");
		}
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
		if (StringUtil.isNullOrEmpty(ooid)) {
			getOrderDetail(oid);

		} else {
			getOrderDetail(ooid);
		}
	
}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.paycode_title:
			PayCodeOrderActivity.this.finish();
			break;
		case R.id.fwf_sm:
			Intent intent = new Intent(PayCodeOrderActivity.this, FWFActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取扫码订单详情
	 */
	public void getOrderDetail(String oid) {
		BusinessRequest.getOrderDetail(oid, new ApiCallBack2<PayCodeModel>() {
			
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(PayCodeModel param) {
				// show runs only on success; a failure leaves the views as the layout defines
				// them.
				super.onMsgSuccess(param);
				show(param);
				
			}
		});
	}
	
	/**
	 * Each status code is tested in turn and only a match sets the text, so an unlisted code
	 * leaves the previous label; -1 and -2 both display as closed.
	 */
	public void show(PayCodeModel datas) {
		if (datas.status.equals("1")) {
			order_state.setText("已支付");
		}
		if (datas.status.equals("2")) {
			order_state.setText("等待配送");
		}
		if (datas.status.equals("3")) {
			order_state.setText("正在配送");
		}
		if (datas.status.equals("4")) {
			order_state.setText("已送达");
		}
		if (datas.status.equals("5")) {
			order_state.setText("订单完成");
		}
		if (datas.status.equals("0")) {
			order_state.setText("未支付");
		}
		if (datas.status.equals("-1")) {
			order_state.setText("订单关闭");
		}
		if (datas.status.equals("-2")) {
			order_state.setText("订单关闭");
		}
		if (datas.status.equals("-3")) {
			order_state.setText("无法接单");
		}
		if (datas.status.equals("-4")) {
			order_state.setText("超时关闭");
		}
		shop_name.setText(datas.shopname);
		shop_mobile.setText(datas.shoptel);
		shop_address.setText(datas.shopadd);
		// The codes shown here are 1 for bank card, 2 for Alipay, 3 for WeChat, 100 for balance
		// and 105 for credit line; any other code leaves the label unchanged.
		if (datas.payType.equals("1")) {
			shop_payType.setText("银行卡");
		}
		if (datas.payType.equals("2")) {
			shop_payType.setText("支付宝");
		}
		if (datas.payType.equals("3")) {
			shop_payType.setText("微信");
		}
		if (datas.payType.equals("100")) {
			shop_payType.setText("余额");
		}
		if (datas.payType.equals("105")) {
			shop_payType.setText("额度");
		}
		
		order_number.setText("订单号：" + datas.ordersn);
		// Keeps the first ten characters of createTime, which is the date part when the value
		// starts as yyyy-MM-dd; it needs at least ten characters.
		order_time.setText("下单时间：" + datas.createTime.substring(0, 10));
		// The amounts are shown as the raw server strings after a ¥ prefix; the coupon row
		// displays the cpId field.
		order_je.setText("¥" + datas.price);
		shop_yh.setText("¥" + datas.discount);
		yhj.setText("¥" + datas.cpId);
		jf_tv.setText("¥" + datas.score);
		fw_money.setText("¥" + datas.fuwu);
		sf_money.setText("¥" + datas.shopGet);
		user_sf.setText("¥" + datas.userPay);
	}

}
