package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.OrderDetailModel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SJOrderDetailActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener {

    private TextView order_mobile;
    private TextView order_address;
    private TextView order_time;
    private TextView order_sendmsg;
    private TextView order_phone;
    private TextView tv_lx_user;
    private TextView tv_bz_content;
    ListView mList;
    private TextView tv_zongmoney;
    private TextView tv_psmoney;
    private TextView tv_ddmoney;
    private TextView tv_yhmoney;
    ImageView mTitle;
    private ImageView orderdetail_title_img;
    private TextView tv_order_state;
    // ***********new order title******** //
    private TextView order_tv_title;
    private String title;
    private TextView order_name;
    private TextView order_zf;
    private LinearLayout order_linear;
    private TextView order_xiandantime;
    private TextView order_wctime;
    private TextView order_bianhao;
    private TextView tv_sendStyle;
    private View order_view4;
    private static final int CANCLE_ORDER = 215;
    private LinearLayout linear_bottom;
    private String id;
    private String orderId;
    // ************** sms ************

    TextView tv_msg2;
    TextView tv_msg1;
    SharedPrefHelper mSh;

    // ************** 订单取消 ********************
    String orderRefused = "0";
    String orderCancelled = "0";
    private TextView tv_cancle_reason;

    AlertDialog mobile_dialog;
    ImageLoader imageLoader;
    OrderDetailModel orderModel;
    AlertDialog ad;

    DisplayImageOptions options;
     private String msgContent;
    private LinearLayout linear_zq;
    private TextView order_zq_phone;
    private TextView order_zq_sendmsg;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.order_information);
    }

    @Override
    public void initView() {
        linear_zq = findViewById(R.id.linear_zq);

        order_zq_sendmsg = findViewById(R.id.order_zq_sendmsg);
        order_zq_sendmsg.setOnClickListener(this);
        order_zq_phone = findViewById(R.id.order_zq_phone);
        order_zq_phone.setOnClickListener(this);

        order_view4 = findViewById(R.id.order_view4);
        order_linear = findViewById(R.id.order_linear);

        //****************************************** universal-image-loader ********************************
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // All three placeholder states use the head image. RGB_565 halves bitmap memory compared
        // with ARGB_8888, at the cost of alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head)
                .showImageForEmptyUri(R.drawable.img_head)
                .showImageOnFail(R.drawable.img_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mSh = SharedPrefHelper.getInstance();
        title = getIntent().getStringExtra("ORDERSTATE");
        Calendar calendar = Calendar.getInstance();
        linear_bottom = findViewById(R.id.linear_bottom);
        order_tv_title = findViewById(R.id.order_tv_title);
        order_tv_title.setText(title);
        id = getIntent().getStringExtra("ORDERID");
        mList = findViewById(R.id.orderdetail_list);
        tv_psmoney = findViewById(R.id.tv_psmoney);

        // ************************** title *****************
        orderdetail_title_img = findViewById(R.id.orderdetail_title_img);
        orderdetail_title_img.setOnClickListener(this);
        tv_lx_user = findViewById(R.id.tv_lx_user);
        tv_lx_user.setOnClickListener(this);
        tv_order_state = findViewById(R.id.tv_order_state);
        tv_order_state.setOnClickListener(this);
        mTitle = findViewById(R.id.orderdetail_title_img);
        mTitle.setOnClickListener(this);

        tv_ddmoney = findViewById(R.id.tv_ddmoney);

        tv_zongmoney = findViewById(R.id.tv_zongmoney);
        tv_yhmoney = findViewById(R.id.tv_yhmoney);
        tv_bz_content = findViewById(R.id.tv_bz_content);

        order_name = findViewById(R.id.order_name);
        order_mobile = findViewById(R.id.order_mobile);
        order_address = findViewById(R.id.order_address);
        order_sendmsg = findViewById(R.id.order_sendmsg);
        order_sendmsg.setOnClickListener(this);
        order_phone = findViewById(R.id.order_phone);
        order_phone.setOnClickListener(this);
        tv_sendStyle = findViewById(R.id.tv_sendStyle);
        order_time = findViewById(R.id.order_time);
        order_bianhao = findViewById(R.id.order_bianhao);
        order_xiandantime = findViewById(R.id.order_xiandantime);
        order_zf = findViewById(R.id.order_zf);
        order_wctime = findViewById(R.id.order_wctime);

        getOrderDetail(id);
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

            case R.id.tv_cancle:
                alertDialog.dismiss();
                break;
            case R.id.tv_sure:
                if (orderModel != null && orderModel.address != null && !StringUtil.isNullOrEmpty(orderModel.address.mobile)) {
                    // smsto: opens the SMS app addressed to the customer, with the chosen text
                    // prefilled as sms_body. Nothing is sent until the user sends it there.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + orderModel.address.mobile));
                    sendIntent.putExtra("sms_body", msgContent);
                    startActivity(sendIntent);
                }

                break;

            case R.id.orderdetail_title_img:
                // Result code 100 tells the caller to refresh its list when this screen closes.
                setResult(100);
                this.finish();
                break;
            case R.id.tv_lx_user:
                // The action button's current label acts as the order's local state. Each branch
                // sends the next status code and sets the label for the step after it: 1 → 2
                // (confirm), 2 → 3 (deliver), and 3 or 2 → 4 (delivered or picked up).
                flag = false;
                String uservlue = tv_lx_user.getText().toString();
                if (uservlue.equals("确认订单")) {
                    // This is set before the request, so countdown ticks show the contact label
                    // from now on, even while the request is pending.
                    flag = true;
                    // deliverType 1 is fast delivery and 2 is store pickup, matching showGoodInfo.
                    // Integer.parseInt throws if the value is not numeric.
                    switch (Integer.parseInt(orderModel.deliverType)) {
                        case 1:
                            setOrderState("2", "配送");
                            break;
                        case 2:
                            setOrderState("2", "确认自取");
                            break;

                    }
                    tv_order_state.setText("联系客户");
                }
                if (uservlue.equals("配送")) {
                    setOrderState("3", "确认送达");
                    tv_order_state.setText("联系客户");
                }
                if (uservlue.equals("确认送达")) {
                    setOrderState("4", "未确认收货");
                    tv_order_state.setText("联系客户");
                    tv_lx_user.setBackgroundResource(R.color.gray);

                }
                if (uservlue.equals("确认自取")) {
                    setOrderState("4", "已确认提货");
                    tv_order_state.setText("联系客户");
                    tv_lx_user.setBackgroundResource(R.color.gray);

                }
                if (uservlue.equals("未确认收货")) {
                    Toast.makeText(this, "等待用户确认收货", 0).show();

                }
                if (uservlue.equals("已确认提货")) {
                    Toast.makeText(this, "用户已提货", 0).show();
                }
                if (uservlue.equals("已取货")) {
                    Toast.makeText(this, "用户已提货", 0).show();
                }
                if (uservlue.equals("查看评论")) {

                }
                // Calling directly uses ACTION_CALL, which needs the phone-call permission at run
                // time. A null mobile skips the call silently.
                if (uservlue.equals("联系客户")) {
                    if (orderModel.address != null && orderModel.address.mobile != null) {
                        Intent cellIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderModel.address.mobile));
                        startActivity(cellIntent);
                    }

                }

                break;

            case R.id.order_sendmsg:
                msgPop();
                break;
            case R.id.order_zq_sendmsg:
                msgPop();
                break;
            case R.id.order_zq_phone:
                if (orderModel != null && orderModel.address != null && !StringUtil.isNullOrEmpty(orderModel.address.mobile)) {
                    Intent cellIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderModel.address.mobile));
                    startActivity(cellIntent);
                }
                break;
            case R.id.order_phone:

                if (orderModel != null && orderModel.address != null && !StringUtil.isNullOrEmpty(orderModel.address.mobile)) {
                    showMobileDialog(orderModel.address.mobile);

                }
                break;

            case R.id.tv_order_state:
                // This button's label decides its role: contact label places a call, any label
                // containing the refuse text opens the refuse dialog, and the QR label shows the
                // pickup code.
                if (tv_order_state.getText().toString().equals("联系客户")) {
                    if (orderModel.address != null && orderModel.address.mobile != null) {
                        Intent cellIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderModel.address.mobile));
                        startActivity(cellIntent);
                    }

                } else if (tv_order_state.getText().toString().contains("拒单")) {

                    showJDDialog();

                } else if (tv_order_state.getText().toString().equals("二维码")) {
                    showTwoImg();
                }

                break;
            default:
                break;
        }

    }

    private AlertDialog jdAd;
    String only;

    public void showJDDialog() {
        jdAd = new AlertDialog.Builder(this).create();
        jdAd.show();
        // The dialog's window exists only after show(), so the custom layout must be set
        // afterwards.
        jdAd.setContentView(R.layout.jd_dialog);
        TextView tv_btn_sure = jdAd.findViewById(R.id.tv_btn_sure);
        final EditText et_content = jdAd.findViewById(R.id.et_content);
        tv_btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // The device serial is stored in only and sent along with the refusal request.
                only = Build.SERIAL;
                jdMessage(orderId, et_content.getText().toString());
            }
        });
        // Clearing ALT_FOCUSABLE_IM lets the reason EditText inside an AlertDialog bring up the
        // soft keyboard.
        jdAd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    boolean flag;

    public void setOrderState(String status, final String state) {
        BusinessRequest.setOrderState(orderId, status, new ApiCallBack2<Msg>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                // A successful state change stops the refusal countdown, so later ticks cannot
                // overwrite the state button.
                if (runable != null) {
                    mHandler.removeCallbacks(runable);
                }
                // The action button's label is only advanced after the server accepts the new
                // status. On failure the old label stays, so the same step can be tried again.
                tv_lx_user.setText(state);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private AlertDialog alertDialog;


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two message checkboxes act as a single choice. Checking one unchecks the other and
        // copies its text into msgContent. If neither is ever checked, msgContent stays null and
        // the SMS body is empty.
        switch (buttonView.getId()) {
            case R.id.cb_msg1:
                cb_msg2.setChecked(false);

                msgContent = tv_msg1.getText().toString();
                break;
            case R.id.cb_msg2:
                cb_msg1.setChecked(false);
                msgContent = tv_msg2.getText().toString();
                break;
            default:
                break;
        }

    }

    public void getOrderDetail(String id) {
        BusinessRequest.getOrderDetail(id, new ApiCallBack2<OrderDetailModel>() {

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(OrderDetailModel param) {
                super.onMsgSuccess(param);
                if (param != null) {
                    showGoodInfo(param);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    CheckBox cb_msg1;
    CheckBox cb_msg2;


    public void showGoodInfo(OrderDetailModel order) {
        // The model is stored first because the click handlers and dialogs read orderModel later.
        orderModel = order;
        order_zf.setText(order.pay_type);
        tv_order_state.setBackgroundResource(R.color.main_gray);
        tv_order_state.setTextColor(getResources().getColor(R.color.white));

        orderId = order.id;
        order_bianhao.setText(order.ordersn);
        order_xiandantime.setText(order.createTime);
        // This sets which sections are visible for each delivery type. Type 3 only changes the
        // style label and keeps the current visibility.
        switch (Integer.parseInt(order.deliverType)) {
            case 1:
                //快速送达
                tv_sendStyle.setText("快速送达");
                order_time.setVisibility(View.VISIBLE);
                linear_zq.setVisibility(View.GONE);
                order_view4.setVisibility(View.VISIBLE);
                order_linear.setVisibility(View.VISIBLE);
                break;
            case 2:
                //门店自取
                tv_sendStyle.setText("门店自取");
                order_time.setVisibility(View.GONE);
                linear_zq.setVisibility(View.VISIBLE);
                order_view4.setVisibility(View.GONE);
                order_linear.setVisibility(View.GONE);
                break;
            case 3:
                //预定订单
                tv_sendStyle.setText("预定订单");
                break;
            default:
                break;
        }
        order_time.setText(order.till);
        order_wctime.setText(order.completeTime);

        if (order.address != null) {
            order_name.setText(order.address.name);
            order_mobile.setText(order.address.mobile);
            order_address.setText(order.address.address);
        }
        order_bianhao.setText(order.ordersn);
        order_xiandantime.setText(order.createTime);
        if (order.address != null) {
            order_name.setText(order.address.name);
            order_mobile.setText(order.address.mobile);
            order_address.setText(order.address.address);
        }
        tv_bz_content.setText(order.remark);
        tv_zongmoney.setText("￥" + order.price);

        tv_psmoney.setText("￥" + order.distributionPrice);
        tv_ddmoney.setText("￥" + order.price);

        myAdapter adapter = new myAdapter(this, order.goods);
        mList.setAdapter(adapter);
        // Status "1" is a new, unconfirmed order. Its createTime must parse as "yyyy-MM-dd
        // HH:mm:ss" for the refusal countdown to start. On a parse error the countdown is skipped
        // and the refuse button keeps its plain label.
        if (order.status.equals("1")) {
            tv_lx_user.setText("确认订单");
            tv_order_state.setText("拒单");
            Calendar cd = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                cd.setTime(sdf.parse(order.createTime));
                createTime = cd.getTimeInMillis();
                startCound();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            tv_lx_user.setText("联系客户");
        }
        // The blocks below run in sequence and overwrite the labels set above. Later status checks
        // win, so their order decides what the buttons show for each status and delivery-type
        // pair.
        switch (Integer.parseInt(order.deliverType)) {
            //快速送达
            case 1:
                if (orderModel.status.equals("2")) {
                    tv_order_state.setVisibility(View.GONE);
                    tv_lx_user.setText("配送");
                }
                break;
            case 2:

                // A confirmed pickup order shows the QR button, letting the customer's code be
                // displayed at the counter.
                if (orderModel.status.equals("2")) {
                    tv_order_state.setVisibility(View.VISIBLE);
                    tv_order_state.setBackgroundResource(R.color.white);
                    tv_order_state.setTextColor(getResources().getColor(R.color.blue1));
                    tv_lx_user.setText("确认自取");
                    tv_order_state.setText("二维码");
                }
                break;

        }

        // Status "3" applies to any delivery type and always offers the delivered action next to
        // the QR button.
        if (order.status.equals("3")) {
            tv_order_state.setVisibility(View.VISIBLE);
            tv_order_state.setBackgroundResource(R.color.white);
            tv_order_state.setTextColor(getResources().getColor(R.color.blue1));
            tv_lx_user.setText("确认送达");
            tv_order_state.setText("二维码");

        }

        switch (Integer.parseInt(order.deliverType)) {
            // 快速送达
            case 1:
                if (order.status.equals("4")) {
                    tv_order_state.setText("未确认收货");
                    tv_order_state.setBackgroundResource(R.color.gray);
                }
                break;
            case 2:
                if (order.status.equals("4")) {
                    tv_order_state.setVisibility(View.VISIBLE);
                    tv_order_state.setBackgroundResource(R.color.white);
                    tv_order_state.setTextColor(getResources().getColor(R.color.blue1));
                    tv_order_state.setText("二维码");
                    tv_lx_user.setBackgroundResource(R.color.gray);
                    tv_lx_user.setText("已取货");

                }
                break;
        }


        // Negative statuses mark the order as refused or cancelled. orderCancelled = "1" makes a
        // running countdown stop at its next tick.
        if (order.status.equals("-1") || order.status.equals("-2") || order.status.equals("-3")) {
            orderRefused = "1";
            orderCancelled = "1";
        }
        // Status "5" hides the whole bottom action bar.
        if (order.status.equals("5")) {
            linear_bottom.setVisibility(View.GONE);
        }
        if (!order.status.equals("1") && !order.status.equals("2") && !order.status.equals("3")
                && !order.status.equals("4") && !order.status.equals("5")) {

        }
    }

    //二维码
    public void showTwoImg() {
        ad = new AlertDialog.Builder(this).create();
        ad.show();
        ad.setContentView(R.layout.alert_two_img);
        ImageView img_two = ad.findViewById(R.id.img_two);
        // Both caches are cleared before loading, so the QR image is fetched again rather than
        // shown from an earlier load.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        imageLoader.displayImage(orderModel.qrcode, img_two, options);
    }

    class myAdapter extends BaseAdapter {
        List<OrderDetailModel.GoodsBean> list;
        Context context;

        public myAdapter(Context context, List<OrderDetailModel.GoodsBean> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The adapter assumes order.goods is non-null. An empty list shows no rows.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private LayoutInflater inflater;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through ViewHolder tags, so findViewById runs only when a row is
            // first inflated.
            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.order_good_item, null);

                holder = new ViewHolder();
                holder.tv_good_name = convertView.findViewById(R.id.tv_good_name);
                holder.tv_good_gg = convertView.findViewById(R.id.tv_good_gg);
                holder.tv_good_price = convertView.findViewById(R.id.tv_good_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_good_name.setText(list.get(position).goodInfo.name);
            holder.tv_good_gg.setText("x" + list.get(position).amount);
            holder.tv_good_price.setText("￥" +list.get(position).price);
            return convertView;
        }

        public class ViewHolder {
            TextView tv_good_name, tv_good_gg, tv_good_price;
        }

    }

    /**
     * This rounds to two decimal places through formatting. For example, 3.14159 formats as "3.14"
     * and parses back to 3.14, and 0.5 formats as ".50" and parses back to 0.5.
     */
    public double getNum(double value) {
        DecimalFormat df = new DecimalFormat("###.00");
        return Double.parseDouble(df.format(value));
    }

    long time; // 秒
    long shenyu_time;// 秒
    private Runnable runable;

    long createTime;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 marks the order as refused and shows it. Message 2 refreshes the remaining
            // seconds on the refuse button. Once the order has been confirmed (flag is true),
            // message 2 shows the contact label instead.
            switch (msg.what) {
                case 1:
                    orderRefused = "1";
                    tv_order_state.setText("订单已经拒绝");
                    break;
                case 2:
                    orderRefused = "0";
                    if (flag) {
                        tv_order_state.setText("联系客户");
                    }else {
                        tv_order_state.setText("拒单(" + shenyu_time + ")");
                    }
                    break;
            }
        }

        ;
    };

    //倒计时
    public void startCound() {
        long now_time = System.currentTimeMillis();
        // An order may be refused only within 30 minutes of its creation. Once 30 × 60 × 1000 ms
        // have passed, the button shows the refused label and no countdown starts.
        if (now_time - createTime >= 30 * 60 * 1000) {
            tv_lx_user.setText("订单已经拒绝");
        } else if (now_time - createTime < 30 * 60 * 1000) {
            // This gives the elapsed whole seconds and the seconds left. For example, an order
            // created 10 minutes ago gives time = 600 and shenyu_time = 1800 − 600 = 1200.
            time = (now_time - createTime) / 1000;
            shenyu_time = 30 * 60 - time;
            // Each run takes one second off shenyu_time. While time remains and orderCancelled is
            // still "0", it posts message 2 and schedules itself again through mHandler one second
            // later. When the count reaches 0, or the order is marked cancelled, it posts message
            // 1 and stops rescheduling.
            runable = new Runnable() {

                @Override
                public void run() {
                    shenyu_time = shenyu_time - 1;

                    if (shenyu_time <= 0) {
                        mHandler.sendEmptyMessage(1);
                    } else if (shenyu_time > 0 && orderCancelled.equals("0")) {
                        mHandler.sendEmptyMessage(2);

                        mHandler.postDelayed(runable, 1000);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            };
            // Only the first tick runs on this new thread. Every later tick is posted through
            // mHandler, so label updates always go through handleMessage.
            new Thread(runable).start();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order is reloaded after any returning activity, so the screen shows the server's
        // current state.
        getOrderDetail(id);
    }

    public void jdMessage(String oid, String reason) {
        showProgressDialog("正在提交，请稍后。。");
        BusinessRequest.jdMessage(oid, reason, only, new ApiCallBack2<Msg>() {

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);

                // The screen closes only when the server reports a positive return value.
                // Otherwise the dialog stays open for another try.
                if (param.getRetValue() > 0) {
                    showToast("拒单成功！");
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The progress dialog is dismissed in onFinish so it goes away on both success and
                // failure.
                dismissProgressDialog();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> result) {
                super.onResultNullOrEmptyList(result);
            }
        });
    }

    //短信提示
    public void msgPop() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.setContentView(R.layout.send_sms_pop);
        alertDialog.show();
        tv_msg1 = alertDialog.findViewById(R.id.tv_msg1);
        tv_msg2 = alertDialog.findViewById(R.id.tv_msg2);
        // Template texts are filled only when the customer mobile is known. Otherwise the layout's
        // default texts remain.
        if (orderModel != null && orderModel.address != null && !StringUtil.isNullOrEmpty(orderModel.address.mobile)) {

            tv_msg1.setText("【便民优选】你好，打电话联系不到您，看到短信后请联系" + mSh.getStoreMobile() + "，谢谢您的支持");
            tv_msg2.setText("【便民优选】你好，您的订单已送达，请尽快确认收货，如商品有问题请联系" + mSh.getStoreMobile() + "，谢谢您的支持");

        }

        cb_msg1 = alertDialog.findViewById(R.id.cb_msg1);
        cb_msg2 = alertDialog.findViewById(R.id.cb_msg2);

        TextView tv_cancle = alertDialog.findViewById(R.id.tv_cancle);
        TextView tv_sure = alertDialog.findViewById(R.id.tv_sure);
        cb_msg1.setOnCheckedChangeListener(this);
        cb_msg2.setOnCheckedChangeListener(this);
        tv_cancle.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    public void showMobileDialog(final String mobile) {
        mobile_dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.order_mobile_dialog, null);
        mobile_dialog.show();
        // The content is set on the window after show() for the same reason as the refuse dialog.
        mobile_dialog.getWindow().setContentView(view);
        TextView order_dialog_mobile = view.findViewById(R.id.order_dialog_mobile);
        order_dialog_mobile.setText("拨打电话" + mobile);
        TextView order_dialog_cancel = view.findViewById(R.id.order_dialog_cancel);
        order_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile_dialog.dismiss();
            }
        });

        TextView order_mobile_yes = view.findViewById(R.id.order_mobile_yes);
        order_mobile_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cellIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                startActivity(cellIntent);
                mobile_dialog.dismiss();
            }
        });

    }
}
