/*
 * Edits a shop's mobile number, start price and open status, starting from a `CGShopDetailModel`
 * passed as the "MODEL" extra. `initView` binds the views and disables the submit view.
 * `dealLogicAfterInitView` then fills the fields through `showInfo` before attaching the radio
 * listener. Edits to any field enable submit, and submitting requires a non-empty mobile before
 * sending `editInfo`. A positive return value hides the keyboard and closes the screen.
 */
package com.obsalia.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.CGShopDetailModel;

public class CGStoreActivity extends BaseActivity {
    private ImageView store_title_bt;
    private TextView tv_cg_name;
    private EditText et_cg_mobile;
    private EditText et_cg_startprice;
    private RadioGroup rg_isyy;
    private TextView tv_title;
    private TextView tv_sure_modify;
    private CGShopDetailModel model;
    private RadioButton rb_yy;
    private RadioButton rb_ztyy;
    /**
     * Current values that will be submitted; `showInfo` replaces the defaults with the model's
     * values, and the listeners keep them in step with edits.
     */
    private String mobile;
    private String startPrice = "0";
    private String status = "1";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cg_store);
    }

    @Override
    public void initView() {
        if (getIntent().hasExtra("MODEL")) {
            model = (CGShopDetailModel) getIntent().getSerializableExtra("MODEL");
        }
        store_title_bt = findViewById(R.id.store_title_bt);
        store_title_bt.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_cg_name = findViewById(R.id.tv_cg_name);
        et_cg_mobile = findViewById(R.id.et_cg_mobile);
        et_cg_startprice = findViewById(R.id.et_cg_startprice);
        rg_isyy = findViewById(R.id.rg_isyy);

        tv_sure_modify = findViewById(R.id.tv_sure_modify);
        // Stays disabled until a text watcher or the radio group records a change.
        tv_sure_modify.setEnabled(false);
        tv_sure_modify.setOnClickListener(this);

        rb_yy = findViewById(R.id.rb_yy);
        rb_ztyy = findViewById(R.id.rb_ztyy);
    }


    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // `showInfo` runs before the radio listener is attached, so its programmatic `setChecked`
        // calls do not enable submit or change `status`.
        showInfo(model);

        rg_isyy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // `rb_yy` maps to status "1" and `rb_ztyy` to "0"; any check change also enables
                // submit.
                switch (i) {
                    case R.id.rb_yy:
                        status = "1";
                        break;
                    case R.id.rb_ztyy:
                        status = "0";
                        break;
                }
                tv_sure_modify.setBackgroundResource(R.drawable.radius_4_cgmodify);
                tv_sure_modify.setEnabled(true);
            }
        });

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.store_title_bt:
                finish();
                break;
            case R.id.tv_sure_modify:
                // An empty mobile stops the submit with a toast and sends nothing.
                if (StringUtil.isNullOrEmpty(mobile)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Submits the shop id from the intent model together with the current field
                // values.
                editStoreInfo(model.id, startPrice, status, mobile);
                break;
        }
    }

    /**
     * Does nothing when the model is null. Fields are filled before their watchers are attached,
     * so the initial `setText` calls do not enable submit.
     */
    public void showInfo(CGShopDetailModel model) {
        if (model != null) {
            mobile = model.mobile;
            startPrice = model.price;
            status = model.status;
            tv_cg_name.setText(model.name);
            et_cg_mobile.setText(model.mobile);
            et_cg_startprice.setText(model.price);

            et_cg_startprice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An emptied price field is stored as "0". Submit is enabled on any change,
                    // even when the text equals the stored price.
                    if (!StringUtil.isNullOrEmpty(editable.toString())) {
                        if (!startPrice.equals(editable.toString())) {
                            startPrice = editable.toString();
                        }
                    }else {
                        startPrice = "0";
                    }
                    tv_sure_modify.setBackgroundResource(R.drawable.radius_4_cgmodify);
                    tv_sure_modify.setEnabled(true);
                }
            });
            et_cg_mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Submit is enabled only when the text differs from the last stored mobile;
                    // clearing the field stores an empty string, which the submit check then
                    // rejects.
                    if (!mobile.equals(editable.toString())) {
                        mobile = editable.toString();
                        tv_sure_modify.setBackgroundResource(R.drawable.radius_4_cgmodify);
                        tv_sure_modify.setEnabled(true);
                    }
                }
            });

            // Status "1" selects `rb_yy`, and any other value selects `rb_ztyy`.
            if (model.status.equals("1")) {
                rb_yy.setChecked(true);
                rb_ztyy.setChecked(false);
            } else {
                rb_yy.setChecked(false);
                rb_ztyy.setChecked(true);
            }
        }
    }

    /**
     * Status starts as the model's and changes with the radio group.
     */
    public void editStoreInfo(String shopid, String price, String status, String mobile) {
        BusinessRequest.editInfo(shopid, price, status, mobile, new ApiCallBack2<Msg>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                // A return value above 0 counts as success. The soft keyboard is hidden before
                // `finish`, and `peekDecorView` can return null when there is no decor view yet,
                // hence the check.
                if (param.getRetValue() > 0) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    finish();
                }
            }

        });
    }
}
