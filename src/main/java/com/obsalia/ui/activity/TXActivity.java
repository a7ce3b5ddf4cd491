/*
 * Withdrawal screen: after init it fetches the bank card list and the withdrawable balance in
 * parallel callbacks, showing the first card or an add-card prompt, and storing the balance in
 * txmoney. The label on tx_shuoming doubles as state: the card callbacks set it, and the click
 * handler reads it to choose between the explanation page and BillActivity. Picking or adding a
 * card returns through onActivityResult, which updates bankid and the card row. The withdraw
 * button checks the typed amount against txmoney and sends it with bankid; a positive server
 * result sets RESULT_OK and closes the screen.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.BankModel;
import com.obsalia.ui.bean.TXModel;

import java.util.List;

/**
 * 提现
 * 页面逻辑
 * 获取所有银行卡，显示第一张
 * 点击切换银行卡
 * 没有银行卡时显示去添加一张
 */
public class TXActivity extends BaseActivity {
    ImageView img_title;
    TextView tv_shuoming;
    /**
     * Request code shared by the add-card and card-switch screens.
     */
    private static int BANKCARD=23;
    private TextView tv_ky_je;
    private EditText tv_tx_money;
    private Button tx_bt;
    private TextView tx_hase_tv;//如何获取店铺金额
    private TextView tx_shuoming;//提现说明
    private ImageView tx_title_img;//标题
    private String money;
    /**
     * Stays 0 until getYE succeeds, so a withdraw tap before the balance arrives reports that
     * there is nothing to withdraw.
     */
    private double txmoney;
    private ImageView img_add_btn;
    private TextView tv_name;
    private TextView tv_bankcard_number;
    private LinearLayout linear_no_card;//没卡
    private LinearLayout linear_has_card;//有卡
    private RelativeLayout rela_bank_card;
    private RelativeLayout tx_loading;
    /**
     * Set from the first card in the list or from the card returned by the picker, and sent with
     * each withdrawal request.
     */
    private String bankid;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_tx);
        // Keeps the keyboard hidden when the screen opens, even if the amount field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    public void initView() {
        tx_title_img = findViewById(R.id.tx_title_img);
        tx_title_img.setOnClickListener(this);
        linear_no_card = findViewById(R.id.linear_no_card);
        tv_ky_je = findViewById(R.id.tv_ky_je);
        img_add_btn = findViewById(R.id.img_add_btn);//加卡
        img_add_btn.setOnClickListener(this);
        linear_has_card = findViewById(R.id.linear_has_card);
        tv_name = findViewById(R.id.tv_name);
        tv_bankcard_number = findViewById(R.id.tv_bankcard_number);
        tv_tx_money = findViewById(R.id.tv_tx_money);
        tv_tx_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button on the first non-empty input; clearing the field later leaves
                // it enabled, and the empty case is then caught in the click handler.
                if(s.toString().length()>0){
                    tx_bt.setEnabled(true);
                    tx_bt.setBackgroundResource(R.drawable.tx_bt);
                }
            }
        });
        tx_hase_tv = findViewById(R.id.tx_hase_tv);
        tx_hase_tv.setOnClickListener(this);
        tx_bt = findViewById(R.id.tx_bt);
        tx_bt.setOnClickListener(this);
        tx_shuoming = findViewById(R.id.tx_shuoming);
        tx_shuoming.setOnClickListener(this);
        rela_bank_card = findViewById(R.id.rela_bank_card);
        rela_bank_card.setOnClickListener(this);
        // Same view id as tx_title_img, so this sets the back listener on that view again.
        img_title = findViewById(R.id.tx_title_img);//返回
        img_title.setOnClickListener(this);
        // Same view as tx_shuoming; its text is what onClickEvent checks.
        tv_shuoming = findViewById(R.id.tx_shuoming);//提现说明
        tv_shuoming.setOnClickListener(this);
        // Disabled until the text watcher sees input.
        tx_bt.setEnabled(false);
        tx_loading = findViewById(R.id.tx_loading);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // Both requests start together; their callbacks update separate views and fields, so their
        // completion order does not matter.
        getBankCardList();
        getYE();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.tx_title_img://返回
                finish();
                break;
            case R.id.tx_shuoming://提现说明
                // The label is 提现说明 when no card is available or the card request failed, opening
                // the explanation; after a card loads it reads 提现记录 and opens BillActivity.
                if(tv_shuoming.getText().toString().equals("提现说明")){
                    Intent explain_intent=new Intent(TXActivity.this,TXExplainActivity.class);
                    startActivity(explain_intent);
                }else{
                    Intent intent=new Intent(TXActivity.this,BillActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.img_add_btn://添加一张新的
                Intent addCardIntent = new Intent(TXActivity.this, AddCardActivity.class);
                startActivityForResult(addCardIntent, BANKCARD);
                break;
            case R.id.rela_bank_card://切换银行卡

                Intent intent = new Intent(TXActivity.this, BankCardActivity.class);
                startActivityForResult(intent, BANKCARD);
                break;
            case R.id.tx_hase_tv://如何获取店铺金额
                Intent tx_hase_intent=new Intent(TXActivity.this,TXExplainActivity.class);
                startActivity(tx_hase_intent);
                break;

            case R.id.tx_bt://提现
                money = tv_tx_money.getText().toString();
                if (StringUtil.isNullOrEmpty(money)) {
                    showToast("请输入要提现的金额");
                } else {//已填写
                    // Covers both a real zero balance and a balance not yet loaded.
                    if(txmoney<=0){
                        showToast("您没有要提现的金额");
                    }else{
                        // Input that does not parse as a number is rejected with a message before
                        // the comparison.
                        double amount;
                        try {
                            amount = Double.parseDouble(money);
                        } catch (NumberFormatException e) {
                            showToast("请输入正确的金额");
                            break;
                        }
                        // With a balance of 100.0, typing 150 shows the shortfall message, while
                        // 80 calls getMoney with the raw string "80" and the current bankid.
                        if(amount>txmoney){
                            showToast("您的额度不足");
                        }else{
                            getMoney(money,bankid);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void getBankCardList() {
        // Each outcome shown here hides the tx_loading overlay and switches between the has-card
        // and no-card layouts.
        BusinessRequest.getBank(new ApiCallBack2<List<BankModel>>() {
            @Override
            public void onMsgSuccess(List<BankModel> param) {
                super.onMsgSuccess(param);
                // A successful but empty list changes nothing here; onResultNullOrEmptyList handles
                // it and hides the loading overlay.
                if (param != null && param.size() > 0) {
                    showInfo(param.get(0));
                    bankid=""+param.get(0).id;
                    // Switches the shared label to the record link, which changes what
                    // onClickEvent opens.
                    tx_shuoming.setText("提现记录");
                    linear_has_card.setVisibility(View.VISIBLE);
                    linear_no_card.setVisibility(View.GONE);
                    tx_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                tx_shuoming.setText("提现说明");
                linear_has_card.setVisibility(View.GONE);
                linear_no_card.setVisibility(View.VISIBLE);
                tx_loading.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<BankModel>> t) {
                super.onResultNullOrEmptyList(t);
                tx_shuoming.setText("提现说明");
                linear_has_card.setVisibility(View.GONE);
                linear_no_card.setVisibility(View.VISIBLE);
                tx_loading.setVisibility(View.GONE);
            }
        });
    }

    private void showInfo(BankModel model) {
        // Overwrites bankid so a card chosen in another screen becomes the one used for
        // withdrawal.
        bankid=""+model.id;
        tv_name.setText(model.type);
        if (model.cardid.length() > 0) {
            // Shows only the last four characters, e.g. cardid 6222021234567890 gives 尾号为7890的储蓄卡;
            // an empty cardid leaves the previous text.
            tv_bankcard_number.setText("尾号为" +model.cardid.substring( model.cardid.length() - 4) + "的储蓄卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Any result carrying data updates the card, whatever the request or result code, because
       // both add-card and card-switch use BANKCARD; a return without a card (e.g. after adding
       // one) reloads the card list.
       if(data!=null){
           // The extra key must match the one the card screens put into the result intent.
           BankModel model = (BankModel) data.getSerializableExtra("BANKMODEL");
           showInfo(model);
       }else{
           getBankCardList();
       }
    }

    //获取可提现余额
    public void getYE() {
        // Only a non-null success changes anything; failure and empty results fall through to the
        // base callbacks.
        BusinessRequest.getTXED(new ApiCallBack2<TXModel>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgSuccess(TXModel param) {
                super.onMsgSuccess(param);
                if(param!=null){
                    // The balance arrives as a string, e.g. with = "120.50" sets txmoney to 120.5
                    // and the hint to 本次可转出：￥120.50.
                    txmoney=Double.parseDouble(param.with);
                    tv_tx_money.setHint("本次可转出：￥"+param.with);
                    // Html.fromHtml lets only the amount show in red.
                    tv_ky_je.setText(Html.fromHtml("您的可提现金额：<font color='red'>￥"+param.with+"</font>"));
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<TXModel> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }

    public void getMoney(String money, String bankid) {
        // The amount goes out as the typed string, not the parsed double.
        BusinessRequest.getMoney(money, bankid, "", new ApiCallBack2<Msg>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                // A return value of 0 or less leaves the screen open without a toast from this
                // class.
                if(param.getRetValue()>0){
                    showToast("提现成功");
                    // RESULT_OK tells the screen that started this one that a withdrawal went
                    // through.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }
}
