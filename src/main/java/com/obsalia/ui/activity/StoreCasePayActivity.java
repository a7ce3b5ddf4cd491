/*
 * Collects a deposit top-up amount and a staff code, checks them against a limit passed in through
 * the launching intent, and then lets the user pick a payment channel from a bottom popup. Each
 * channel sends its own request through BusinessRequest. The bank-card reply opens a web page, and
 * the alipay reply becomes a charge JSON that a Handler passes to the payment SDK's
 * PaymentActivity. The balance reply goes straight back to the deposit list. When the SDK reports
 * success, onActivityResult sends the saved bill ID back to the server. The fields money, code,
 * source, zdID and json are shared between the click handler and the network callbacks, so the pay
 * button must capture amount and code before any channel runs.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.dbean.dao.CarInfoDao;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.CashShowModel;
import com.obsalia.ui.bean.newPayWXMode;
import com.obsalia.ui.bean.newPayYLModel;
import com.obsalia.ui.bean.newPayZFBModel;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 保证金充值
 */

public class StoreCasePayActivity extends BaseActivity {
    /**
     * Screen width in pixels; the payment popup spans the full width.
     */
    private int width;
    /**
     * One third of the screen height; the popup uses twice this value, so a 1920 px tall screen
     * gives 640 here and a 1280 px popup.
     */
    private int height;
    /**
     * Channel code sent with the request: "1" bank card, "2" alipay, "3" WeChat, "100" account
     * balance.
     */
    private String source;//支付方式
    private PopupWindow pwPay;//弹出窗口
    /**
     * Bill ID returned by the channel request; onActivityResult sends it to updateZD after the SDK
     * reports success.
     */
    private String zdID;//保证金ID
    private String deviceId;//设备序列号
    private String terminal = "android";//终端
    private String appStatus = "1";//支付状态，固定为1
    private EditText cash_deposit_money;//充值金额
    private TextView cash_deposit_call;//联系商家
    private Button cash_deposit_pay;//立即充值
    private TextView cash_deposit_bootom;//底部
    private ImageView cash_deposit_finish;//底部关闭联系方式
    private TextView cash_deposit_status;
    private ImageView back;
    private TextView content;//保证金说明
    private TextView title;
    private String money;//充值的金额
    private String code;//业务人员编码
    private EditText cash_deposit_code;//业务人员编码
    private TextView cash_deposit_time;//充值方式得到的时间
    private TextView cash_deposit_state;
    private String bid;//结果回调需要的ID
    /**
     * Charge JSON set by a channel callback and read by the Handler at the moment it handles the
     * message; while it is null, onPostExecute does not start the SDK.
     */
    private String json;//响应json
    CarInfoDao infoData;//数据库
    private String kzMoney;//可支付的保证金
    private String shopid;//店铺ID
    private String STATUS;//冻结状态
    String PAYSTATE;
    /**
     * Upper limit for the amount when the intent has no bondMax extra; both the text watcher and
     * the pay button compare against it as an int.
     */
    private String MAX = "3000";
    private String ylUrl;
    /**
     * Empty by default; the pay-button limit check runs only when the intent supplies a value
     * here.
     */
    private String MAXTYPE = "";
    Context mContext;
    /**
     * 实体类*
     */
    CashShowModel.DataBean modle;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.store_cash_deposit_pay);
        this.mContext = this;
    }

    @Override
    public void initView() {
        back = findViewById(R.id.title_bar_back);
        back.setOnClickListener(this);
        title = findViewById(R.id.title_bar_title);
        title.setText("充值保证金");
        content = findViewById(R.id.title_bar_content);
        content.setOnClickListener(this);
        content.setText("保证金说明");
        cash_deposit_status = findViewById(R.id.cash_deposit_status);

        // Each extra is read only when present, so fields keep their defaults otherwise (MAX stays
        // "3000", MAXTYPE stays empty); the "PAYSTATU" key fills PAYSTATE.
        if (getIntent().hasExtra("shopid")) {
            shopid = getIntent().getStringExtra("shopid");
        }
        if (getIntent().hasExtra("PAYSTATU")) {
            PAYSTATE = getIntent().getStringExtra("PAYSTATU");
        }
        if (getIntent().hasExtra("status")) {
            STATUS = getIntent().getStringExtra("status");
        }
        if (getIntent().hasExtra("bondMax")) {
            MAX = getIntent().getStringExtra("bondMax");
        }
        if (getIntent().hasExtra("MAXTYPE")) {
            MAXTYPE = getIntent().getStringExtra("MAXTYPE");
        }
        DisplayMetrics mDm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDm);
        width = mDm.widthPixels;
        height = mDm.heightPixels / 3;
        // The serial number is the device ID passed to every payment request and to the
        // confirmation call.
        deviceId = Build.SERIAL;

        cash_deposit_money = findViewById(R.id.cash_deposit_money);
        // The hint shows the current limit and falls back to "3000" when StringUtil.isNotNull
        // rejects MAX.
        if (StringUtil.isNotNull(MAX)) {
            cash_deposit_money.setHint(MAX);
        } else {
            cash_deposit_money.setHint("3000");
        }
        // Typed values above MAX are clamped as they are entered; see ETLissener.
        cash_deposit_money.addTextChangedListener(new ETLissener());
        cash_deposit_call = findViewById(R.id.cash_deposit_call);
        cash_deposit_call.setOnClickListener(this);
        cash_deposit_pay = findViewById(R.id.cash_deposit_pay);
        cash_deposit_pay.setOnClickListener(this);
        cash_deposit_bootom = findViewById(R.id.cash_deposit_bootom);
        cash_deposit_time = findViewById(R.id.cash_deposit_time);
        cash_deposit_code = findViewById(R.id.cash_deposit_code);
        //创建一个数据库对象
        infoData = CarInfoDao.getInstance(this);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    /**
     * Receives clicks from the title bar, the pay button and the popup rows, because showPayDialog
     * registers this activity as the listener of each row.
     */
    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            // The bank and alipay rows send money and code as captured at the last pay-button
            // click, not the current field text.
            case R.id.linear_bank_cash:
                source = "1";
                YLPayBZJ(money, code, source, shopid, terminal, deviceId);
                break;
            // The alipay reply arrives asynchronously after the popup is dismissed; its callback
            // starts the SDK through the Handler.
            case R.id.linear_zfb_cash:
                source = "2";
                ZFBPayBZJ(money, code, source, shopid, terminal, deviceId);
                pwPay.dismiss();
                break;
            case R.id.wx_cash:
                source = "3";
                break;
            // Balance payment is not sent here; the confirmation dialog calls YEPayBZJ only when
            // the user taps yes.
            case R.id.ye_cash:
                source = "100";
                showdialogCashOut();
                pwPay.dismiss();
                break;
            case R.id.tv_cancle_cash:
                pwPay.dismiss();
                break;
            case R.id.cash_deposit_call:
                finish();

                break;
            case R.id.cash_deposit_pay:
                // These fields are what every channel handler later sends, so they must be
                // refreshed here before the popup offers channels.
                code = cash_deposit_code.getText().toString();
                money = cash_deposit_money.getText().toString();
                if (modle != null) {
                    if (!modle.getStatus().equals("1")) {
                        Toast.makeText(mContext, "冻结期，不能提现", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Checks run in order (empty code, empty amount, amount exactly "0"), and only
                    // the first failing one shows a toast.
                    if (code.equals("")) {
                        Toast.makeText(mContext, "请输入业务人员编码", Toast.LENGTH_SHORT).show();
                    } else if (money.equals("")) {
                        Toast.makeText(mContext, "请输入充值金额", Toast.LENGTH_SHORT).show();
                    } else if (money.equals("0")) {
                        Toast.makeText(mContext, "充值金额不能为0", Toast.LENGTH_SHORT).show();
                    } else {
                        // With MAX "3000", an amount of "3500" shows the limit toast while "2000"
                        // opens the popup; Integer.valueOf throws NumberFormatException if either
                        // string is not a plain int.
                        if (StringUtil.isNotNull(MAXTYPE) && StringUtil.isNotNull(MAX)) {
                            if (Integer.valueOf(money) > Integer.valueOf(MAX)) {
                                Toast.makeText(mContext, "充值最大金额不超过：" + MAX, Toast.LENGTH_SHORT).show();
                            } else {
                                showPayDialog();
                            }
                        } else {
                            showPayDialog();
                        }

                    }
                }
                break;
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_content:
                // The title-bar text opens the deposit explanation screen.
                Intent promise = new Intent(mContext, StoreCashStateActivity.class);
                startActivity(promise);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * App Indexing 客户端
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The App Indexing client is built here so that onStart can connect it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the same view action for both the start and end calls, marked as completed.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("StoreCasePay Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connect comes before start; onStop mirrors this by ending before it disconnects.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * 底部弹出充值方式类型
     */
    private void showPayDialog() {
        View view = View.inflate(this, R.layout.pay_layout_cash, null);
        // The popup is focusable and two thirds of the screen tall, anchored to the bottom.
        pwPay = new PopupWindow(view, width, height * 2, true);
        pwPay.setContentView(view);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window while the popup is open; the dismiss listener sets alpha back
        // to 1 on the same params object.
        lp.alpha = 0.6f;

        LinearLayout linear_bank = view.findViewById(R.id.linear_bank_cash);
        LinearLayout linear_zfb = view.findViewById(R.id.linear_zfb_cash);
        LinearLayout linear_wx = view.findViewById(R.id.wx_cash);
        LinearLayout linear_ye = view.findViewById(R.id.ye_cash);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle_cash);
        getWindow().setAttributes(lp);
        pwPay.setFocusable(true);
        pwPay.setBackgroundDrawable(new BitmapDrawable());
        pwPay.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        pwPay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Row clicks are routed to onClickEvent through this activity.
        linear_bank.setOnClickListener(this);
        linear_zfb.setOnClickListener(this);
        linear_wx.setOnClickListener(this);
        linear_ye.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    /**
     * 支付宝支付保证金
     *
     * @param money    充值金额
     * @param code     业务员编码
     * @param source   充值方式(1-银联；2-支付宝；3-微信，100-用户余额）
     * @param shopid   店铺ID
     * @param terminal 终端
     * @param mmdid    设备ID
     */
    public void ZFBPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid) {
        // On a non-null reply, stores the bill ID, serializes the charge with Gson, and posts
        // message 0 so onPostExecute runs on the handler's thread. Failures are only passed to the
        // base callback.
        BusinessRequest.newPayBZJ(money, code, source, shopid, terminal, mmdid, new ApiCallBack2<newPayZFBModel>() {
            @Override
            public void onMsgSuccess(newPayZFBModel result) {
                super.onMsgSuccess(result);
                if (result != null) {
                    zdID = result.id;
                    // A missing charge leaves json null, so the Handler then does nothing.
                    json = result.charge == null ? null : new Gson().toJson(result.charge);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
            }
        });
    }

    /**
     * 微信支付保证金
     */
    public void WXPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid) {
        // Same flow as alipay, but the bill ID is order_no without its first two characters:
        // "ab12345" becomes "12345". substring(2) throws if order_no is shorter than two
        // characters.
        BusinessRequest.newWXPayBZJ(money, code, source, shopid, terminal, mmdid, new ApiCallBack2<newPayWXMode>() {
            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
            }

            @Override
            public void onMsgSuccess(newPayWXMode result) {
                super.onMsgSuccess(result);
                if (result != null) {
                    zdID = result.charge.order_no.substring(2);
                    json = new Gson().toJson(result.charge);
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 银联支付保证金
     */
    public void YLPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid) {
        BusinessRequest.newYLPayBZJ(money, code, source, shopid, terminal, mmdid, new ApiCallBack2<newPayYLModel>() {
            @Override
            public void onMsgSuccess(newPayYLModel result) {
                super.onMsgSuccess(result);
                if (result != null) {
                    zdID = result.id;
                    ylUrl = result.charge;
                    WebViewActivity.start2(StoreCasePayActivity.this, "银联支付", StringEscapeUtils.unescapeJava(ylUrl), zdID, deviceId);
                }
            }

            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
            }
        });
    }

    /**
     * 使用余额支付保证金
     */
    public void YEPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid) {
        // Balance payment settles on the server, so a non-null reply alone opens the deposit list,
        // closes this screen and shows the success toast.
        BusinessRequest.newYEPayBZJ(money, code, source, shopid, terminal, mmdid, new ApiCallBack2<newPayYLModel>() {
            @Override
            public void onMsgSuccess(newPayYLModel result) {
                super.onMsgSuccess(result);
                if (result != null) {
                    zdID = result.id;
                    json = result.charge;
                    Intent intent = new Intent(StoreCasePayActivity.this, StoreListCaseActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(StoreCasePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
            }
        });
    }

    /************************************
     * 支付所用的代码
     *****************************************/
    private static final int REQUEST_CODE_PAYMENT = 1;
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * 转发给Handler处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the json field rather than the message, so whichever channel reply was stored
            // last is the one sent to the SDK.
            onPostExecute(json);
        }
    };

    /**
     * 调用Ping++ SDK
     */
    protected void onPostExecute(String charge) {
        // A null charge starts nothing, and no result comes back to onActivityResult.
        if (charge != null) {
            Intent intent = new Intent(this, PaymentActivity.class);
            // The SDK reads the charge from this extra key, and request code 1 lets
            // onActivityResult pick out its reply.
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");

             /* 处理返回值
              * "success" - payment succeed
              * "fail"    - payment failed
              * "cancel"  - user canceld
              * "invalid" - payment plugin not installed
              */
                if (result.equals("success")) {
                    // Confirms the bill with appStatus "1" and the literal result "success".
                    updateZD(zdID, appStatus, "success", terminal, deviceId);
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, StoreListCaseActivity.class);
                    finish();
                }
            }

            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
        }
    }

    /**
     * 当支付完成时向服务器请求，确定支付
     */
    public void updateZD(String bid, String appStatus, String object, String terminal, String deviceid) {
        // Reports the finished payment for the bill; both outcomes only defer to the base
        // callback.
        BusinessRequest.updateBZJZD(bid, appStatus, object, terminal, deviceid, new ApiCallBack2<Msg>() {
            @Override
            public void onMsgSuccess(Msg result) {
                super.onMsgSuccess(result);
            }

            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
            }
        });
    }

    private AlertDialog dialog;

    /**
     * 余额支付确认弹窗
     */
    private void showdialogCashOut() {
        // The custom layout is set on the window after show(), and tv_money is looked up through
        // the dialog afterwards, so the lookup finds the layout's view.
        dialog = new AlertDialog.Builder(this, R.style.dialogNoBg).create();
        View view = View.inflate(this, R.layout.cash_see_out_dialog, null);
        dialog.show();
        dialog.getWindow().setContentView(view);
        TextView dialog_money = dialog.findViewById(R.id.tv_money);
        dialog_money.setText("确认使用余额支付？");
        // 点击取消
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
                // Sends the balance payment with the fields captured at the pay click and source
                // "100", then closes the dialog.
                YEPayBZJ(money, code, source, shopid, terminal, deviceId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the amount field at or below MAX while the user types.
     */
    class ETLissener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int money;
            // Empty text is skipped so that clearing the field never parses "". With MAX "3000",
            // typing "3001" replaces the text with "3000" and shows a toast. setText fires this
            // method again with "3000", which passes. Integer.valueOf throws on text outside the
            // int range.
            if (s.length() > 0) {
                money = Integer.valueOf(s.toString());
                if (money > Integer.valueOf(MAX)) {
                    cash_deposit_money.setText(MAX);
                    Toast.makeText(StoreCasePayActivity.this, "保证金最多充值" + MAX, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
