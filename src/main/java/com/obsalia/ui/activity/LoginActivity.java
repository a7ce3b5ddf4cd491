/*
 * Runs the login screen: it shows a full-screen form and keeps the login button enabled only while
 * both the phone and password fields hold text. Tapping login sends the phone, password, device
 * serial and model through BusinessRequest.Login. A successful reply is saved field by field into
 * SharedPrefHelper, its isJump code picks the next screen, and this activity then finishes. On
 * every resume on Android M and later it checks a fixed permission list and hands off to
 * PermissionsActivity, closing itself if that screen reports denial.
 */
package com.obsalia.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obsalia.MainActivity;
import com.obsalia.R;
import com.obsalia.SoftApplication;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.update.UpdateUtil;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.PermissionsChecker;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.LoginModel;
import com.obsalia.ui.bean.StoreItemModel;

import java.util.List;

public class LoginActivity extends BaseActivity {

    /**
     * Shows the app version name, filled once in initView.
     */
    private TextView tv_versoncode;
    EditText username;
    EditText userpwd;
    /**
     * Clear icon for the phone field; it is visible only while that field has focus.
     */
    ImageView img_error;
    /**
     * Password display toggle; it is visible only while the password field has focus.
     */
    CheckBox img_showpwd;
    Button login_bt;
    private TextView login_register;
    TextView editpwd;

    /**
     * Shared preference store; it is set in initView and later read by the login callback, so it
     * must not be used before initView runs.
     */
    SharedPrefHelper mSh;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Screen size in pixels, read in initView and passed only to UpdateUtil.
     */
    private int width;
    private int height;

    @Override
    public void setContentLayout() {
        // Hides the status bar, and the keyboard stays closed until a field is tapped.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new checker is built on each resume, so permissions revoked while the app was in the
        // background are seen again here.
        mPermissionsChecker = new PermissionsChecker(this);
        // Runtime permissions exist only from API 23, so older devices skip the check entirely.
        if (isMNC()) {
            // Any missing entry in PERMISSIONS reopens the permission screen on each resume until
            // all ten are granted.
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS))
                startPermissionsActivity();
        }
    }

    /**
     * True on API 23 (M) and above.
     */
    public static boolean isMNC() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * 启动权限请求页面
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(LoginActivity.this, REQUEST_CODE, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 权限被拒绝时关闭登录页
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

    @Override
    public void initView() {
        mSh = SharedPrefHelper.getInstance();

        // Display metrics are read here because the update dialog below needs the screen size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        //保存推送注册ID
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String registid = JPushInterface.getRegistrationID(LoginActivity.this);
                if (!StringUtil.isNullOrEmpty(registid)) {
                    mSh.setRegistrationID(registid);
                }
            }
        }, 2000);
        // The update check runs only when the first-launch flag equals 1, and the flag is set to 0
        // right after, so later openings skip it until another part of the app sets it again.
        if (mSh.getFirstGoLoading() == 1) {
            mSh.setDownLoadApp(1);
            UpdateUtil.getUpdateUtil(LoginActivity.this, width, height).doUpdate(true);
        }
        mSh.setFirstGoLoading(0);
        tv_versoncode = findViewById(R.id.tv_versoncode);
        // The label is the fixed prefix, the version name and a trailing "v", e.g. "版本号：1.2.0v".
        tv_versoncode.setText("版本号：" + SoftApplication.softApplication.getAppVersionName() + "v");
        username = findViewById(R.id.login_user_name);
        userpwd = findViewById(R.id.login_user_pwd);
        img_error = findViewById(R.id.login_error);
        // Click handling goes through this activity, which routes it to onClickEvent.
        img_error.setOnClickListener(this);
        img_error.setVisibility(View.GONE);
        img_showpwd = findViewById(R.id.login_showpwd);

        img_showpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked masks the password and unchecked shows it as plain text.
                if (b) {
                    userpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    userpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        img_showpwd.setVisibility(View.GONE);
        login_bt = findViewById(R.id.logint_Btn);
        login_bt.setOnClickListener(this);
        // Starts disabled because both fields begin empty; the text watchers below turn it on.
        login_bt.setEnabled(false);
        login_register = findViewById(R.id.login_register);
        login_register.setOnClickListener(this);
        editpwd = findViewById(R.id.login_editpwd);
        editpwd.setOnClickListener(this);
        //添加监听事件
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    img_error.setVisibility(View.VISIBLE);
                } else {
                    img_error.setVisibility(View.GONE);
                }
            }
        });

        userpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    img_showpwd.setVisibility(View.VISIBLE);
                } else {
                    img_showpwd.setVisibility(View.GONE);
                }
            }
        });

        userpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Once the password is fully cleared, the input type returns to masked password,
                // undoing the plain-text type set by the login_showpwd click.
                if (charSequence.toString().equals("")) {
                    userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Both fields are read here, not only the one that changed, so the button state
                // always matches the pair: e.g. phone "138" with an empty password leaves it
                // disabled.
                if (userpwd.getText().toString().length() > 0 && username.getText().toString().length() > 0) {
                    login_bt.setBackgroundResource(R.drawable.logint_bt);
                    login_bt.setEnabled(true);
                } else {
                    login_bt.setBackgroundResource(R.drawable.log_normal);
                    login_bt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the phone field also puts the password field back into masked mode.
                if (charSequence.toString().equals("")) {
                    userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Same enable rule as the password watcher, so either field's edits keep the
                // button in step.
                if (userpwd.getText().toString().length() > 0 && username.getText().toString().length() > 0) {
                    login_bt.setBackgroundResource(R.drawable.logint_bt);
                    login_bt.setEnabled(true);
                } else {
                    login_bt.setBackgroundResource(R.drawable.log_normal);
                    login_bt.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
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
            case R.id.login_error:
                // Clearing the phone field fires its text watcher, which disables the login button
                // again.
                username.setText("");
                break;
            case R.id.login_showpwd:
                // Switches the password field to plain text and hides the toggle; the masked type
                // comes back only when the password text becomes empty.
                userpwd.setInputType(InputType.TYPE_CLASS_TEXT);
                img_showpwd.setVisibility(View.GONE);
                break;
            case R.id.login_editpwd:
                Intent intent = new Intent(this, EditPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.login_register:
                Intent register = new Intent(this, RegisterActivity.class);
                startActivity(register);
                break;
            case R.id.logint_Btn:

                // The device serial is stored in the field "only" just before logMsg, which reads
                // it; calling logMsg without this step sends whatever value the field holds.
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                only = android.os.Build.SERIAL;

                String phone = username.getText().toString();
                String pwd = userpwd.getText().toString();
                // The empty checks repeat the watcher rule, so a tap reaching here with an empty
                // field shows a toast and sends nothing.
                if (StringUtil.isNullOrEmpty(phone)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (StringUtil.isNullOrEmpty(pwd)) {
                    showToast("密码不能为空");
                    return;
                }
                // After this call control falls into default, which only breaks.
                logMsg(phone, pwd);
            default:
                break;
        }
    }

    /**
     * Device serial set by the login click and sent with each login request.
     */
    String only;

    /**
     * Sends the login request; onStart shows the progress dialog and onFinish hides it, so the
     * dialog covers the whole request.
     */
    public void logMsg(final String mobile, final String password) {

        BusinessRequest.Login(mobile, password, only, Build.MODEL, new ApiCallBack2<LoginModel>() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                showToast(errMsg);
            }

            @Override
            public void onMsgSuccess(LoginModel param) {
                super.onMsgSuccess(param);
                // A null reply saves nothing and keeps the user on the login page.
                if (param != null) {
                    mSh.setUserId(param.id);
                    mSh.setUserMid(param.mid);
                    mSh.setUserToken(param.token);
                    mSh.setStoreMobile(param.mobile);
                    mSh.setStoreRole(param.role);
                    mSh.setHeadPic(param.headPic);
                    // The shop value arrives Base64-encoded and is stored decoded.
                    mSh.setUserShopId(decode(param.shop));

                    Log.e("*********", param.isJump + "++++++");
                    // isJump picks the next screen: "0" opens MainActivity, "1"
                    // InformationActivity, "2" StoreListActivity, "3" StoreActivity for the saved
                    // shop, and "4" MainActivity with STR "2". Any other code stores the user data
                    // but stays on this page.
                    if (param.isJump.toString().equals("0")) {
                        Log.e("'=-----------", "33333333333333");
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // CLEAR_TOP removes screens above an existing MainActivity in the task so
                        // the new start lands on it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else if (param.isJump.toString().equals("1")) {
                        Log.e("'=-----------", "444444444444444");
                        Intent intent = new Intent(LoginActivity.this, InformationActivity.class);
                        intent.putExtra("STR", "2");
                        startActivity(intent);
                        finish();
                    } else if (param.isJump.toString().equals("2")) {
                        Intent i = new Intent(LoginActivity.this, StoreListActivity.class);
                        i.putExtra("STR", "1");
                        startActivity(i);
                        finish();
                    } else if (param.isJump.toString().equals("3")) {
                        Intent intent = new Intent(LoginActivity.this, StoreActivity.class);
                        // "否" marks an existing shop rather than a new one, and SHOPID repeats the
                        // decoded shop value stored above.
                        intent.putExtra("ISADDSHOP", "否");
                        intent.putExtra("SHOPID", decode(param.shop));
                        intent.putExtra("STR", "1");
                        startActivity(intent);
                        finish();
                    } else if (param.isJump.toString().equals("4")) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("STR", "2");
                        startActivity(intent);
                        finish();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }
        });
    }

    /**
     * Decodes standard Base64 and builds a String with the platform default charset, e.g. "MTIz"
     * becomes "123"; input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public String decode(String encodeStr) {
        return new String(Base64.decode(encodeStr, Base64.DEFAULT));
    }

    /**
     * Routes by store list: a failed request or an empty result opens StoreActivity in add-shop
     * mode, while a non-empty list opens MainActivity; every route finishes this page.
     */
    public void getStoreList() {
        BusinessRequest.getStoreList(new ApiCallBack2<List<StoreItemModel>>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                Intent shop_intent = new Intent(LoginActivity.this, StoreActivity.class);
                // "是" on both extras marks add-shop mode and entry from loading, the opposite of
                // the "否" sent in the isJump "3" route.
                shop_intent.putExtra("ISADDSHOP", "是");
                shop_intent.putExtra("LOADING", "是");
                startActivity(shop_intent);
                finish();
            }

            @Override
            public void onMsgSuccess(List<StoreItemModel> param) {
                super.onMsgSuccess(param);
                // A list of size zero reaching this callback starts nothing here.
                if (null != param && param.size() > 0) {
                    // The Intent is built from the Application context, and CLEAR_TOP still
                    // applies because it starts through this activity's startActivity.
                    Intent intent = new Intent(LoginActivity.this.getApplication(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<StoreItemModel>> t) {
                super.onResultNullOrEmptyList(t);
                Intent shop_intent = new Intent(LoginActivity.this, StoreActivity.class);
                shop_intent.putExtra("ISADDSHOP", "是");
                shop_intent.putExtra("LOADING", "是");
                startActivity(shop_intent);
                finish();
            }
        });
    }

    /**
     * Request code shared by startPermissionsActivity and onActivityResult; the two must match for
     * the denial check to close the page.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Holds only the latest dialog from showSHZDialog; its close listener dismisses whatever this
     * field references when tapped.
     */
    private AlertDialog ad;

    public void showSHZDialog() {
        ad = new AlertDialog.Builder(this).create();
        ad.show();
        // The layout is set after show(), so it replaces the content the dialog builds on first
        // show, and the close view is then looked up inside that layout.
        ad.setContentView(R.layout.alert_sh_layout);
        TextView tv_close = ad.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
    }

    private AlertDialog noTgAd;

    /**
     * Shows the given reason in a custom dialog; its button opens SJNameYesActivity and then
     * dismisses the dialog.
     */
    public void showNoTgAlert(final String reason) {
        noTgAd = new AlertDialog.Builder(this).create();
        noTgAd.show();
        // As in showSHZDialog, the custom layout is applied after show() so findViewById searches
        // it.
        noTgAd.setContentView(R.layout.no_tg_alert);
        TextView tv_no_reasion = noTgAd.findViewById(R.id.tv_no_reasion);
        tv_no_reasion.setText(reason);
        TextView tv_btn = noTgAd.findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, SJNameYesActivity.class);
                startActivity(intent);
                noTgAd.dismiss();
            }
        });
    }
}
