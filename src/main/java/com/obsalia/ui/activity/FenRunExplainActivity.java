/*
 * Shows a fixed explanation page from its layout, sets the header title in code, and closes when
 * the header image is clicked; it makes no requests.
 */
package com.obsalia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

public class FenRunExplainActivity extends BaseActivity{

    ImageView img_title;
    TextView tv_title;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_fenrunexplian);
    }

    @Override
    public void initView() {
        img_title=findViewById(R.id.head_title_img);
        img_title.setOnClickListener(this);
        tv_title=findViewById(R.id.head_title_tv);
        tv_title.setText("奖金说明");
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        // The header image is the only view given this activity as its click listener.
        switch (view.getId()){
            case R.id.head_title_img:
                finish();
                break;
        }
    }
}
