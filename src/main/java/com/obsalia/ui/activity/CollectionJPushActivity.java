/*
 * Shows a payment-received notice with the amount and time from the intent extras. When an order
 * id is present, it offers a link to that order's details.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.utils.StringUtil;

/**
 * 收款成功提示（扫码收款推送）：显示金额、时间；extras OID、TIME、MONEY 均可缺省
 */
public class CollectionJPushActivity extends BaseActivity {
    private TextView collection_money, collection_time;
    private TextView collection_see, collection_close;
    /**
     * Each value is null when its extra is missing; the matching view then keeps its layout text.
     */
    private String oid, time, money;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_collection_jpush);
    }

    @Override
    public void dealLogicBeforeInitView() {
        // 推送或通知带来的 extra，均可缺省
        oid = getIntent().getStringExtra("OID");
        time = getIntent().getStringExtra("TIME");
        money = getIntent().getStringExtra("MONEY");
    }

    @Override
    public void initView() {
        collection_money = findViewById(R.id.collection_money);
        collection_time = findViewById(R.id.collection_time);
        collection_see = findViewById(R.id.collection_see);
        collection_close = findViewById(R.id.collection_close);
        collection_see.setOnClickListener(this);
        collection_close.setOnClickListener(this);

        // The amount is shown as given with a currency sign, e.g. "12.50" becomes "￥12.50"; no
        // number formatting is applied.
        if (!StringUtil.isNullOrEmpty(money)) {
            collection_money.setText("￥" + money);
        }
        if (!StringUtil.isNullOrEmpty(time)) {
            collection_time.setText("收款时间：" + time);
        }
        // 没有订单号时无法查看详情
        collection_see.setVisibility(StringUtil.isNullOrEmpty(oid) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.collection_see:
                // This button is hidden when oid is empty, so this branch only runs with an order
                // id; the notice closes once the order screen opens.
                Intent intent = new Intent(this, PayCodeOrderActivity.class);
                intent.putExtra("OID", oid);
                startActivity(intent);
                finish();
                break;
            case R.id.collection_close:
                finish();
                break;
        }
    }
}
