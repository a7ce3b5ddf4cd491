/*
 * Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves. This is a billing
 * service: no payment channel can be reached here, so it never takes money. Started with the charge JSON in the
 * extra EXTRA_CHARGE, it shows the amount and a pay button; it always answers RESULT_OK with the extra
 * "pay_result" (and "error_msg", "extra_msg"):
 *   - the pay button answers "fail" ("channel_unavailable"),
 *   - backing out answers "cancel",
 *   - only a test's own call of setTestResult(...) makes the pay button answer that result (e.g. "success").
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String testResult;

    private Button payButton;

    /** For tests only: the pay_result the pay button answers from now on; null restores "fail". */
    public static void setTestResult(String result) {
        testResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Ping++ 支付");
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        root.addView(title);

        TextView info = new TextView(this);
        info.setTextColor(Color.DKGRAY);
        info.setText(describe(getIntent().getStringExtra(EXTRA_CHARGE)));
        info.setPadding(0, pad, 0, pad);
        root.addView(info);

        payButton = new Button(this);
        payButton.setText("确认支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        root.addView(payButton);
        setContentView(root);
        // 没有按下支付就离开时按取消处理
        answer("cancel", "User cancelled", "");
    }

    /** The pay button: answers the result a test set, otherwise "fail", and closes. */
    public void pay() {
        String result = testResult == null ? "fail" : testResult;
        if ("fail".equals(result)) {
            answer(result, "channel_unavailable", "支付渠道不可用");
        } else {
            answer(result, "", "");
        }
        finish();
    }

    private void answer(String result, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", extraMsg);
        setResult(RESULT_OK, data);
    }

    private static String describe(String charge) {
        if (charge == null) {
            return "没有支付凭据";
        }
        try {
            JSONObject o = new JSONObject(charge);
            StringBuilder sb = new StringBuilder();
            if (o.has("channel")) {
                sb.append("渠道：").append(o.optString("channel")).append('\n');
            }
            if (o.has("amount")) {
                sb.append("金额：").append(o.optLong("amount") / 100.0).append(" 元\n");
            }
            if (o.has("order_no")) {
                sb.append("订单号：").append(o.optString("order_no"));
            }
            return sb.length() == 0 ? "支付凭据" : sb.toString();
        } catch (Exception e) {
            return "支付凭据无法读取";
        }
    }
}
