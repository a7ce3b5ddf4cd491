/*
 * Presents three clickable rows under a header with a back image. The second row opens
 * HDXXActivity, the first and third only show a toast saying the feature is not open yet, and the
 * header image closes the page. The status bar is tinted with colorPrimary when the layout is set.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.utils.SystemStatusManager;

public class HDActivity extends BaseActivity {

    RelativeLayout rl1, rl2, rl3;
    ImageView img_title;
    TextView title_tv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hd);
        SystemStatusManager mTintManager = new SystemStatusManager(this);
        mTintManager.setTranslucentStatus(R.color.colorPrimary);
    }

    @Override
    public void initView() {
        img_title = findViewById(R.id.head_title_img);
        img_title.setOnClickListener(this);
        title_tv = findViewById(R.id.head_title_tv);
        title_tv.setText("活动管理");
        rl1 = findViewById(R.id.hd_rl1);
        rl1.setOnClickListener(this);
        rl2 = findViewById(R.id.hd_rl2);
        rl2.setOnClickListener(this);
        rl3 = findViewById(R.id.hd_rl3);
        rl3.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        // Rows 1 and 3 share the same toast; only row 2 navigates.
        switch (view.getId()) {
            case R.id.hd_rl1:
                Toast.makeText(this, "暂未开放，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.hd_rl2:
                Intent i1 = new Intent(this, HDXXActivity.class);
                startActivity(i1);
                break;
            case R.id.hd_rl3:
                Toast.makeText(this, "暂未开放，敬请期待！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.head_title_img:
                finish();
                break;
        }
    }
}
