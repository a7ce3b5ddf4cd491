/*
 * Shows one shop's cart rows from a local database, lets the user change quantities, pick an
 * address and add a remark, then submits an order and pays for it. Extras give the shop, and
 * updateBottomBar reloads the rows by shop id. The same totals fields are written by
 * updateBottomBar and by each quantity click, and the submit button reads them. After submit,
 * createOrder stores the order id and opens the pay popup, whose buttons call one of three payment
 * requests. Two of these go through the handler to the Ping++ PaymentActivity, and
 * onActivityResult reports success, clears the cart and leaves.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.GsonUtil;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.CGAddressModel;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.GoodsJson;
import com.obsalia.ui.bean.OrderCreateModel;
import com.obsalia.ui.bean.PayByYlModel;
import com.obsalia.ui.bean.PayModel;
import com.obsalia.ui.bean.WXPayModel;
import com.obsalia.ui.view.MyListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Quantity and total state lives in the activity fields rather than the adapter, so the inner
 * adapter and its listeners write straight into them.
 */
public class CGSubmitOrderActivity extends BaseActivity {
    private RelativeLayout rela_no_address,
            rela_has_address;
    private TextView tv_address_name,tv_address_phone,tv_address,tv_bz,tv_detail_btn,tv_good_total,tv_total_num;
    private RelativeLayout relative_address;
    private MyListView lv_goods;
    private MyAdapter adapter;
    /**
     * height is one third of the screen height; showPayDialog doubles it, so the pay popup covers
     * two thirds of the screen.
     */
    private int width, height;
    private CGModel cgModel;
    private ArrayList<DataBaseEntity> entities;
    private CGCarInfoDao cgCarInfoDao;
    private LinearLayout linear_bz;
    private ImageView store_title_bt;
    private AlertDialog pwd_dialog;
    private TextView tv_sure;
    private TextView tv_cancle;
    private EditText et_bz;
    private String deviceId;
    /**
     * Sum of price times quantity over the shop's database rows, without the delivery fee; the fee
     * is added only when the total is shown or sent.
     */
    private double totalMoney;
    private int totalNum;
    private int itemNum;
    private TextView tv_title;
    private String addressId;
    /**
     * Server order id set by createOrder's success callback; every payment button passes it, so
     * paying needs a created order first.
     */
    private String orid;
    private PopupWindow pwPay;
    /**
     * Payment source code sent to the server: "1" for the bank button, "2" for linear_zfb, "3" for
     * the wx button.
     */
    private String sour="3";
    /**
     * Serialized charge from the last Ping++ payment response; the handler passes it to
     * PaymentActivity and updatePayState sends it back to the server.
     */
    String json;
    TelephonyManager telephonymanager;
    private String oid;
    private String ylUrl;
    /**
     * Null or empty sends the user to CGGoodsActivity after a successful payment; any other value
     * just closes this screen.
     */
    private String isAgain;
    /**
     * order_no from the charge with its first two characters removed, e.g. "AB1024" becomes
     * "1024"; updatePayState uses it as the order id.
     */
    private String zdId;
    // 选择地址请求码
    private static final int CHOICE_ADDRESS = 4 * 6;
    // 支付方式：支付宝：alipay
    private static final String CHANNEL_ALIPAY = "alipay";
    // 支付请求码
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Created on the main thread, so each payment callback hands over here to dismiss the popup
     * and start PaymentActivity with the json field set just before.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            pwPay.dismiss();
            onPostExecute(json);
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cg_submitorder);
    }

    @Override
    public void initView() {

        // Ping++ 调试模式
        PingppLog.DEBUG = true;
        // Each extra is read only if present, so a missing SHOP leaves cgModel null; later code
        // reads its id, startPrice and distributionPrice without checking.
        if (getIntent().hasExtra("SHOP")){
            cgModel = (CGModel)getIntent().getSerializableExtra("SHOP");
        }
        if (getIntent().hasExtra("SHOPENTITY")){
            // This list only fills entities until updateBottomBar runs, which replaces it with the
            // database rows for the shop.
            entities = getIntent().getParcelableArrayListExtra("SHOPENTITY");
        }
        if(getIntent().hasExtra("AGAIN")){
            isAgain = getIntent().getStringExtra("AGAIN");
        }

        DisplayMetrics mDm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDm);
        width = mDm.widthPixels;
        height = mDm.heightPixels/3;

        telephonymanager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

        // The hardware serial is what gets sent as the device id on order and payment requests.
        deviceId = Build.SERIAL;

        store_title_bt = findViewById(R.id.store_title_bt);
        store_title_bt.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("提交订单");
        //地址选择
        rela_no_address = findViewById(R.id.rela_no_address);

        rela_has_address = findViewById(R.id.rela_has_address);
        tv_address_name = findViewById(R.id.tv_address_name);
        tv_address_phone = findViewById(R.id.tv_address_phone);
        tv_address = findViewById(R.id.tv_address);
        relative_address = findViewById(R.id.relative_address);
        relative_address.setOnClickListener(this);

        lv_goods = findViewById(R.id.lv_goods);

        linear_bz = findViewById(R.id.linear_bz);
        linear_bz.setOnClickListener(this);
        tv_bz = findViewById(R.id.tv_bz);

        tv_good_total = findViewById(R.id.tv_good_total);
        tv_total_num = findViewById(R.id.tv_total_num);

        tv_detail_btn = findViewById(R.id.tv_detail_btn);
        tv_detail_btn.setOnClickListener(this);

        // The DAO is the only source of quantities; the list views and totals are always rebuilt
        // from it.
        cgCarInfoDao = CGCarInfoDao.getInstance(this);

    }

    @Override
    public void dealLogicBeforeInitView() {

    }
    /**
     * Recomputes everything from the database rows of cgModel.id. Example: rows at 12.5×2 and 5×1
     * give totalMoney 30, totalNum 3 and goodNum 2; with distributionPrice "4" the total shows
     * ￥34.0. startPrice and distributionPrice must parse as doubles.
     */
    public void updateBottomBar() {
        // 总价
        totalMoney = 0;
        totalNum = 0;
        goodNum = 0;
        entities = (ArrayList) cgCarInfoDao.queryData(cgModel.id);
        if (entities != null && entities.size() > 0) {
            goodNum = entities.size();
            for (int i = 0; i < entities.size(); i++) {
                totalNum += entities.get(i).num;
                totalMoney += entities.get(i).price
                        * entities.get(i).num;
            }
        }
        // 设置起送费
        if(totalMoney < Double.parseDouble(cgModel.startPrice)){
            tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("￥"+cgModel.startPrice+"起送");
        }else{
            tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("提交订单");
        }


        // Both branches show the goods total plus the delivery fee, so an empty cart still shows
        // just the fee; only the count line drops to zero.
        if (totalMoney > 0) {
            tv_good_total.setText("总计：￥" + getNum(totalMoney+Double.parseDouble(cgModel.distributionPrice)));

            tv_total_num.setText("已选"+goodNum+"种商品共计"+totalNum+ "件");

        } else {
            tv_good_total.setText("总计：￥" + getNum(totalMoney+Double.parseDouble(cgModel.distributionPrice)));

            tv_total_num.setText("已选0种商品共计0件");

        }


    }


    /**
     * updateBottomBar must run first, because it loads entities from the database and the adapter
     * is built on that list.
     */
    @Override
    public void dealLogicAfterInitView() {
        updateBottomBar();
        adapter = new MyAdapter(this,entities);
        lv_goods.setAdapter(adapter);
        getAddress();
    }

    @Override
    public void onClickEvent(View view) {

        switch (view.getId()){
            // The minimum check uses totalMoney as last set by updateBottomBar or a quantity
            // click; the query on the next line refreshes entities only. The amount sent is goods
            // plus fee as a raw double string, e.g. 30 + 4 gives "34.0".
            case R.id.tv_detail_btn:
                // 达到起送价且已选地址时创建订单
                 entities = (ArrayList) cgCarInfoDao.queryData(cgModel.id);
                    if ((getNum(totalMoney)<Double.parseDouble(cgModel.startPrice))){
                        Toast.makeText(this, "低于起送价钱", Toast.LENGTH_SHORT).show();
                    }else{
                        if(StringUtil.isNullOrEmpty(addressId)){
                            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                        }else{
                            createOrder(cgModel.id,""+ (totalMoney+Double.parseDouble(cgModel.distributionPrice)),getGoodsJson(),addressId,tv_bz.getText().toString(),deviceId);
                        }

                    }

                break;
            case R.id.store_title_bt:
                // Back clears the whole cart table, not just this shop's rows, before returning
                // RESULT_OK.
                cgCarInfoDao.clearDataBase();
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.relative_address:
                 Intent it = new Intent(this, CGAddressListActivity.class);
                it.putExtra("FLAG", "2");// 2：选中的地址以 ADDRESS_CODE(34) 返回
                // The address list returns with resultCode 34, and onActivityResult matches on
                // that code, not on this request code.
                startActivityForResult(it, CHOICE_ADDRESS);
                break;
            case R.id.linear_bz:
                showBzDialog();
                break;
            case R.id.tv_cancle:
                pwPay.dismiss();
                break;
            // These three ids belong to the pay popup, whose buttons use the activity as listener;
            // each sets the source code and pays for orid.
            case R.id.linear_bank:
                sour="1";
                buyGoodsYL(orid,sour,"android",deviceId);
                break;
            case R.id.linear_zfb:
                sour="2";
                buyGoods(orid,sour,"android",deviceId);
                break;
            case R.id.wx:
                sour="3";
                buyGoodsToWX(orid,sour,"android",deviceId);
                break;

            default:

                break;
        }
    }
    /**
     * Builds the goods array sent with the order from current database rows, with price and amount
     * as strings; e.g. a row priced 12.5 with quantity 2 becomes price "12.5", amount "2".
     */
    public String getGoodsJson(){
        List<GoodsJson> goods = new ArrayList<GoodsJson>();
        GoodsJson good;

        entities = (ArrayList) cgCarInfoDao.queryData(cgModel.id);
        for(int i=0;i<entities.size();i++){
            good = new GoodsJson();
            good.id = entities.get(i).entityId;
            good.price = entities.get(i).price+"";
            good.amount = entities.get(i).num+"";
            goods.add(good);
        }
        return GsonUtil.toJson(goods);
    }
    //保留两位小数
    public  double getNum(double f){
        DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(f));
    }
    /**
     * setContentView after show replaces the inflated view, so the fields are found through the
     * dialog, not through the inflated layout.
     */
    public void showBzDialog(){
        LayoutInflater manager = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pwd_dialog = new AlertDialog.Builder(this).create();
        LinearLayout view = (LinearLayout) manager.inflate(R.layout.cg_bz_dialog, null);

        pwd_dialog.setView(view);
        pwd_dialog.show();
        pwd_dialog.getWindow().setContentView(R.layout.cg_bz_dialog);

        et_bz = pwd_dialog.findViewById(R.id.et_bz_content);

        tv_sure = pwd_dialog.findViewById(R.id.tv_sure);
        tv_cancle = pwd_dialog.findViewById(R.id.tv_cancle);
        // Cancel clears the remark as well as closing, so a remark set before is lost.
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                pwd_dialog.dismiss();
                tv_bz.setText("");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The remark lives only in tv_bz; the submit button reads it from there.
                tv_bz.setText(et_bz.getText().toString());
                pwd_dialog.dismiss();

            }
        });
    }
    /**
     * Only a successful result fills the address; on failure or an empty result addressId stays
     * null and submit asks the user to pick one.
     */
    public void getAddress(){

        BusinessRequest.getCarAddrss(new ApiCallBack2<CGAddressModel>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgSuccess(CGAddressModel param) {
                super.onMsgSuccess(param);
                setAddress(param);
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<CGAddressModel> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }

    /**
     * A null address is ignored, keeping any address already shown and its id.
     */
    public void setAddress(CGAddressModel address){
        if (address!=null){
            addressId = address.id;
            rela_no_address.setVisibility(View.GONE);
            rela_has_address.setVisibility(View.VISIBLE);
            tv_address_name.setText(address.name);
            tv_address_phone.setText(address.mobile);
            tv_address.setText(address.address);
        }
    }

    /**
     * On success the order id is kept for the payment calls and the pay popup opens; on failure
     * nothing here changes.
     */
    public void createOrder(String shopid,String money,String json,String address,String remark,String deviceid){

        BusinessRequest.submitOrder(shopid, money, json, address, remark, deviceid, new ApiCallBack2<OrderCreateModel>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(OrderCreateModel param) {
                super.onMsgSuccess(param);
                if (param!=null) {
                    orid = param.id;
                    showPayDialog();
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<OrderCreateModel> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }
    /**
     * The window is dimmed to 0.6 alpha while the popup shows, and the dismiss listener sets the
     * same params object back to 1.0.
     */
    private void showPayDialog() {
        View view = View.inflate(this, R.layout.pay_layout, null);
        pwPay = new PopupWindow(view, width, height*2, true);
        pwPay.setContentView(view);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        LinearLayout linear_bank = view.findViewById(R.id.linear_bank);
        LinearLayout linear_zfb = view.findViewById(R.id.linear_zfb);
        LinearLayout linear_wx = view.findViewById(R.id.wx);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        pwPay.setFocusable(true);
        // 设置背景后点击返回键也能关闭弹窗
        pwPay.setBackgroundDrawable(new BitmapDrawable());
        pwPay.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        pwPay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // The activity is the listener; onClickEvent holds the cases for these ids.
        linear_bank.setOnClickListener(this);
        linear_zfb.setOnClickListener(this);
        linear_wx.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);



    }

    /**
     * Requests a charge for the linear_zfb source, keeps its id, the trimmed order number and the
     * serialized charge, then lets the handler start payment.
     */
    public void buyGoods(String id,String source,String terminal,String mmdid){
        BusinessRequest.payMoney(id, source, terminal, mmdid, new ApiCallBack2<PayModel>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(PayModel param) {
                super.onMsgSuccess(param);
                if(param!=null){
                    oid = param.charge.id;
                    zdId =  param.charge.order_no.substring(2) ;
                    json= new Gson().toJson(param.charge);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * Same flow as buyGoods but for the wx source; the response carries a charge that is used the
     * same way.
     */
    public void buyGoodsToWX(String id,String source,String terminal,String mmdid){
        BusinessRequest.payMoneyByWX(id, source, terminal, mmdid, new ApiCallBack2<WXPayModel>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(WXPayModel param) {
                super.onMsgSuccess(param);
                if(param!=null){
                    oid = param.charge.id;
                    zdId =  param.charge.order_no.substring(2) ;
                    json= new Gson().toJson(param.charge);
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * The bank path uses a web page instead of PaymentActivity, so it never sets json or zdId and
     * the payment-result branch of onActivityResult is not reached from it.
     */
    public void buyGoodsYL(String id,String source,String terminal,String mmdid){
        BusinessRequest.payMoneyByYl(id, source, terminal, mmdid, new ApiCallBack2<PayByYlModel>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(PayByYlModel param) {
                super.onMsgSuccess(param);
                if(param!=null){
                    oid = param.id;
                    ylUrl= param.charge;
                    pwPay.dismiss();
                    // unescapeJava turns Java escape sequences in the returned charge string back
                    // into plain characters before it is loaded as a URL.
                    WebViewActivity.start(CGSubmitOrderActivity.this, "银联支付", StringEscapeUtils.unescapeJava(ylUrl));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * 启动支付页面
     */
    protected void onPostExecute(String data) {
        // A null charge starts nothing; the extra key is the one PaymentActivity reads the charge
        // from.
        if (data != null) {
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    /**
     * 获得支付结果或选择的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            // Only a RESULT_OK with pay_result "success" counts: the server is told with status
            // "1", the cart table is cleared, then the screen either opens the goods list on top
            // of a cleared stack or just closes.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                   updatePayState(zdId,"1",json);
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    cgCarInfoDao.clearDataBase();
                    if (StringUtil.isNullOrEmpty(isAgain)){
                        Intent i = new Intent(this,CGGoodsActivity.class);
                        i.putExtra("CGMODEL",cgModel);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(i,223);
                        finish();
                    }else{
                        finish();
                    }

                }
            }
            // The error and extra messages are read but their values are not kept.
            if (data != null) {
                data.getExtras().getString("error_msg");
                data.getExtras().getString("extra_msg");
            }
        }else if( resultCode == 34){
            CGAddressModel address =(CGAddressModel) data.getExtras().getSerializable("ADDRESS");
            setAddress(address);
        }
    }
    /**
     * 更新支付状态
     */
    public void updatePayState(String oid,String appStatus,String object){
        BusinessRequest.updateZD(oid, appStatus,object, new ApiCallBack2<Msg>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }

    /**
     * Number of distinct rows for the shop, shown in the count line.
     */
    private int goodNum;
    /**
     * Lists the cart rows; each row's quantity is read from the database at bind time, and its
     * plus and minus buttons change the database and the activity's totals.
     */
    public class MyAdapter extends BaseAdapter {
        DisplayImageOptions options;
        ImageLoader imageLoader;
        private List<DataBaseEntity> list;
        private Context context;
        /**
         * entityId to displayed quantity, rebuilt on each bind: set to 0, then overwritten from
         * the database if the row exists.
         */
        private Map<String, Integer> numMap;

        public MyAdapter(Context context,
                         List<DataBaseEntity> newList) {
            // A null or empty input becomes a new list, so addList and clear always have a list to
            // work on.
            if (newList != null && newList.size() > 0) {
                this.list = newList;
            } else {
                this.list = new ArrayList<DataBaseEntity>();
            }
            this.context = context;
            imageLoader = ImageLoader.getInstance();

            // Loading, empty and failed images all show the same placeholder; RGB_565 uses 2 bytes
            // per pixel instead of 4, dropping alpha.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_cg_mrt)
                    .showImageForEmptyUri(R.drawable.icon_cg_mrt)
                    .showImageOnFail(
                            R.drawable.icon_cg_mrt)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

            numMap = new HashMap<String, Integer>();

        }

        @Override
        public int getCount() {

            if (list != null && list.size() > 0) {
                return list.size();
            } else {
                return 0;
            }
        }

        public void addList(List<DataBaseEntity> newList) {
            if (newList != null && newList.size() > 0) {
                list.addAll(newList);
                notifyDataSetChanged();
            }
        }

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

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder vh;

            // Row views are reused; the holder keeps the looked-up children so reuse skips
            // findViewById.
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.order_cg_good_item, null);
                vh = new ViewHolder();

                vh.img_good = convertView.findViewById(R.id.img_good);
                vh.tv_good_name = convertView
                        .findViewById(R.id.tv_good_name);
                vh.tv_good_type = convertView
                        .findViewById(R.id.tv_good_type);
                vh.tv_good_price = convertView
                        .findViewById(R.id.tv_good_price);
                vh.img_jian = convertView.findViewById(R.id.img_jian);
                vh.tv_good_num = convertView.findViewById(R.id.tv_good_num);
                vh.img_add = convertView.findViewById(R.id.img_add);

                convertView.setTag(vh);
            } else {

                vh = (ViewHolder) convertView.getTag();
            }
            if (this.list.get(position) != null) {
                numMap.put(this.list.get(position).entityId, 0);
                vh.tv_good_name.setText(this.list.get(position).name);
                vh.tv_good_price.setText("￥" + this.list.get(position).price);
                // This overwrites the activity's entities field as a side effect of binding a row.
                entities = (ArrayList) cgCarInfoDao.queryData(this.list.get(position).shopId);
                if (entities != null && entities.size() > 0) {
                    for (int j = 0; j < entities.size(); j++) {
                        if (entities.get(j).entityId.equals(this.list.get(
                                position).entityId)) {
                            // The quantity comes from the per-entity query, so the shown number
                            // matches the database even if the list copy is older.
                            DataBaseEntity entity = cgCarInfoDao.queryNum2EntityId(this.list.get(position).entityId);
                            numMap.put(this.list.get(position).entityId, entity.num);
                        }

                    }

                }
                vh.tv_good_num.setText(String.valueOf(numMap.get(this.list.get(position).entityId)+""));
                // Both buttons share one listener class, which branches on the clicked view's id.
                vh.img_add.setOnClickListener(new MyAddClickListener(this, vh.tv_good_num,
                        position, this.list.get(position)));
                vh.img_jian.setOnClickListener(new MyAddClickListener(this, vh.tv_good_num,
                        position, this.list.get(position)));
                imageLoader.displayImage(this.list
                                .get(position).headpic,
                        vh.img_good, options);


            }

            return convertView;
        }

        /**
         * Each click first rebuilds totals from the database, then applies the one-step change, so
         * the totals reflect the database after the update.
         */
        public class MyAddClickListener implements View.OnClickListener {

            private int position;
            private DataBaseEntity model;
            private TextView tv_num;
            private MyAdapter adapter;
            public MyAddClickListener(MyAdapter adapter,TextView tv_num,int position, DataBaseEntity entity) {

                this.position = position;
                this.model = entity;
                this.tv_num = tv_num;
                this.adapter = adapter;
            }

            @Override
            public void onClick(View v) {
                // Example: rows A at 10×2 and B at 5×1 give 25 and 3; a minus on A makes A's
                // quantity 1, totalNum 2 and totalMoney 15.
                totalNum = 0;
                totalMoney = 0;
                entities = (ArrayList) cgCarInfoDao.queryData(model.shopId);
                if (entities != null && entities.size() > 0) {
                    goodNum =entities.size();
                    for (int i = 0; i < entities.size(); i++){
                        totalNum +=entities.get(i).num;
                        totalMoney +=entities.get(i).price
                                *entities.get(i).num;
                    }

                }
                switch (v.getId()) {

                    case R.id.img_jian:
                         // The current quantity is read from the database, not from the row text.
                         itemNum = cgCarInfoDao.queryNum2EntityId(model.entityId).num;
                        if (itemNum > 0) {
                            itemNum--;
                            totalNum--;
                            cgCarInfoDao.updata(model.spec, model.headpic, model.position,
                                    model.name, itemNum, model.price + "", model.entityId,model.shopId);
                            totalMoney -=model.price;
                        }
                        // At zero the row is deleted and the list reloaded from the database; if
                        // no rows remain the screen finishes.
                        if(itemNum<=0){
                            adapter.clear();
                            cgCarInfoDao.deleData(model.entityId);
                            adapter.addList((ArrayList) cgCarInfoDao.queryData(model.shopId));
                        }
                        entities = (ArrayList) cgCarInfoDao.queryData(model.shopId);
                        if (entities!= null && entities.size()>0) goodNum =entities.size();else {
                            finish();
                        }
                        notifyDataSetChanged();
                        break;

                    // Adding raises the stored quantity; if the shop has rows only the matching
                    // one is updated, otherwise a new row is inserted.
                    case R.id.img_add:
                         itemNum = cgCarInfoDao.queryNum2EntityId(model.entityId).num;

                            itemNum++;
                            totalNum++;

                            notifyDataSetChanged();
                        totalMoney +=model.price;
                        if (entities != null && entities.size() > 0) {
                            for (int i = 0; i < entities.size(); i++) {
                                if (entities.get(i).entityId.equals(model.entityId)){
                                    cgCarInfoDao.updata(model.spec, model.headpic,model.position,model.name,itemNum,model.price+"",model.entityId,model.shopId);
                                }
                            }
                        }else{
                            cgCarInfoDao.addData(model.spec, model.headpic,model.position,model.name,itemNum,model.price+"",model.entityId,model.shopId);
                        }
                        entities = (ArrayList) cgCarInfoDao.queryData(model.shopId);
                        if (entities != null && entities.size() > 0){
                            goodNum =entities.size();}
                        break;
                    default:
                        break;
                }

                // The row text is set straight away instead of waiting for the next bind.
                tv_num.setText(itemNum + "");

                    // Same button rule as updateBottomBar, applied to the totals just computed by
                    // this click.
                    if (totalMoney<Double.parseDouble(cgModel.startPrice)){
                        tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                        tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                        tv_detail_btn.setText("￥"+cgModel.startPrice+"起送");
                    }else{
                        tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                        tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                        tv_detail_btn.setText("提交订单");
                    }


                // Same total and count display as updateBottomBar, using this click's totals.
                if (totalMoney > 0) {
                    tv_good_total.setText("总计：￥" + getNum(totalMoney+Double.parseDouble(cgModel.distributionPrice)));

                    tv_total_num.setText("已选"+goodNum+"种商品共计"+totalNum+ "件");

                } else {
                    tv_good_total.setText("总计：￥" + getNum(totalMoney+Double.parseDouble(cgModel.distributionPrice)));

                    tv_total_num.setText("已选0种商品共计0件");

                }

            }

        }

        /**
         * Holds the row's child views so a reused row skips the lookups.
         */
        public class ViewHolder {
            ImageView img_good, img_jian,img_add;
            TextView tv_good_name, tv_good_type, tv_good_price,tv_good_num;
        }
    }
}
