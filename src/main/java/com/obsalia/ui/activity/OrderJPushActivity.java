/*
 * Shows a dialog-style screen whose title and content come from the TITLE and CONTENT intent
 * extras, with its buttons chosen by the TYPE extra. Dismiss and close both finish it; create
 * opens UpdateHDActiviy and leaves this screen open beneath it.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

public class OrderJPushActivity extends BaseActivity {
    TextView dialog_hd_title,dialog_hd_content,dialog_hd_create,dialog_hd_dismiss,dialog_hd_close;
    private String type;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.dialog_huodong_audit);
    }

    @Override
    public void initView() {
        dialog_hd_title= findViewById(R.id.dialog_hd_title);
        dialog_hd_content= findViewById(R.id.dialog_hd_content);
        dialog_hd_create= findViewById(R.id.dialog_hd_create);
        dialog_hd_dismiss= findViewById(R.id.dialog_hd_dismiss);
        dialog_hd_close= findViewById(R.id.dialog_hd_close);

        dialog_hd_close.setOnClickListener(this);
        dialog_hd_create.setOnClickListener(this);
        dialog_hd_dismiss.setOnClickListener(this);

        // Each extra is applied only when present, so a missing one leaves the layout's own text
        // in place.
        if (getIntent().hasExtra("TITLE")){
            dialog_hd_title.setText(getIntent().getStringExtra("TITLE"));
        }
        if (getIntent().hasExtra("CONTENT")){
            dialog_hd_content.setText(getIntent().getStringExtra("CONTENT"));
        }
        // Without TYPE, type stays null and neither branch below runs, so button visibility stays
        // as the layout declares. The same holds for any value other than "1" or "2".
        if (getIntent().hasExtra("TYPE")){
            Log.e("type---order", getIntent().getStringExtra("TYPE"));
            type =getIntent().getStringExtra("TYPE");
        }

        // type 1 shows only the close button, type 2 shows dismiss and create
        if ("1".equals(type)){
            dialog_hd_close.setVisibility(View.VISIBLE);
            dialog_hd_dismiss.setVisibility(View.GONE);
            dialog_hd_create.setVisibility(View.GONE);
        }else if ("2".equals(type)){
            dialog_hd_close.setVisibility(View.GONE);
            dialog_hd_dismiss.setVisibility(View.VISIBLE);
            dialog_hd_create.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {

        switch (view.getId()){
            case R.id.dialog_hd_dismiss:
                finish();
                break;
            case R.id.dialog_hd_create:
                // Starting UpdateHDActiviy without calling finish keeps this dialog on the back
                // stack, so going back shows it again.
                Intent intent=new Intent(OrderJPushActivity.this,UpdateHDActiviy.class);
                startActivity(intent);
                break;
            case R.id.dialog_hd_close:
                finish();
                break;
        }


    }
}
