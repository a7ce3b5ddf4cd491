/*
 * Static withdrawal-explanation page whose only action is the back icon, which finishes it. Both
 * TXActivity buttons for explanations open it.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

/**
 * 提现说明
 * 页面逻辑
 * 返回
 */

public class TXExplainActivity extends BaseActivity {
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_txexplain);
    }

    @Override
    public void initView() {
        // The header views come from the layout; only the title text is set in code.
        img_title = findViewById(R.id.head_title_img);
        img_title.setOnClickListener(this);
        tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText("提现说明");
    }

    ImageView img_title;
    TextView tv_title;

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        // Any other clicked view falls to default and does nothing.
        switch (view.getId()) {
            case R.id.head_title_img:
                finish();
                break;

            default:
                break;
        }

    }
}
