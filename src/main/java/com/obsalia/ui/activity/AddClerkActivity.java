/*
 * Runs a form screen that either adds a new clerk or edits an existing one, depending on whether
 * the "ISADD" intent extra equals "是". In edit mode the record for "UID" is fetched and written
 * into the fields. The submit button starts disabled. It is enabled when a text watcher sees a
 * field differ from the value captured when the watchers were attached, or when the status radio
 * group changes. Submitting validates the inputs and sends them, with shopid and enabled, through
 * one editYGDetail request in both modes. Role and store are chosen in dialogs, and the store
 * dialog loads its items from the server into a StoreAdapter.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.ClerkModel;
import com.obsalia.ui.bean.YGModel;

import java.util.ArrayList;
import java.util.List;

public class AddClerkActivity extends BaseActivity {
    ImageView title_img;
    TextView title_tv;
    EditText et_name, et_mobile, et_pwd;
    TextView et_role, et_store;
    private Button btn_submit;
    /**
     * name, mobile, password, role and store first hold the baseline text captured when the
     * watchers are attached, and addBtn compares changeStr against them; onClickEvent later
     * overwrites the first four with the current text. enabled is "1" or "-1" from the radio group
     * and defaults to "1". shopid comes from the loaded record, a store-dialog pick, or "0" when
     * no store list is available.
     */
    private String isAdd, name, mobile, password, role, store, uid, shopid, enabled = "1", changeStr;
    private SharedPrefHelper mSh;
    RadioGroup rg_isyy;
    RadioButton rb1, rb2;
    AlertDialog clerk_dialog;
    ListView listView;
    StoreAdapter adapter;
    AlertDialog store_dialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_addclerk);
        // Keeps the soft keyboard hidden when the screen opens, even though the first field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void initView() {
        mSh = SharedPrefHelper.getInstance();
        // Each extra is read only when present. Any isAdd value other than "是" puts every later
        // branch in this class into edit mode.
        if (getIntent().hasExtra("ISADD")) {
            isAdd = getIntent().getStringExtra("ISADD");
        }
        if (getIntent().hasExtra("UID")) {
            uid = getIntent().getStringExtra("UID");
        }
        rb1 = findViewById(R.id.rb_yy);
        rb2 = findViewById(R.id.rb_ztyy);
        title_img = findViewById(R.id.head_title_img);
        rg_isyy = findViewById(R.id.rg_isyy);
        title_img.setOnClickListener(this);
        title_tv = findViewById(R.id.head_title_tv);
        title_tv.setText("添加店员");
        et_name = findViewById(R.id.addclerk_name);
        et_mobile = findViewById(R.id.addclerk_mobile);
        et_pwd = findViewById(R.id.addclerk_pwd);
        et_role = findViewById(R.id.addclerk_role);
        et_role.setOnClickListener(this);
        et_store = findViewById(R.id.addclerk_store);
        et_store.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // In add mode the baselines are captured from the still-empty fields, so typing any
        // character enables submit. For example, baseline "" and changeStr "A" differ.
        if (isAdd.equals("是")) {
            btn_submit.setBackgroundResource(R.drawable.addclerk_add);
            name = et_name.getText().toString();
            et_name.addTextChangedListener(new MyTextWatcher(0));
            mobile = et_mobile.getText().toString();
            et_mobile.addTextChangedListener(new MyTextWatcher(1));
            password = et_pwd.getText().toString();
            et_pwd.addTextChangedListener(new MyTextWatcher(2));
            role = et_role.getText().toString();
            et_role.addTextChangedListener(new MyTextWatcher(3));
            store = et_store.getText().toString();
            et_store.addTextChangedListener(new MyTextWatcher(4));
        } else {
            // In edit mode no watchers are attached here; showInfo attaches them after the server
            // reply, so the filled-in values become the baselines.
            btn_submit.setBackgroundResource(R.drawable.sure_enable);
            getYGDetailInfo(uid);
        }
        // Runs in both modes before any asynchronous reply arrives, so submit starts disabled
        // until a change is detected.
        btn_submit.setEnabled(false);
        // Any change of the status selection sets enabled and unlocks submit. This also fires when
        // showInfo checks a button programmatically, if that changes the group's selection.
        rg_isyy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_yy:
                        enabled = "1";
                        btn_submit.setEnabled(true);
                        if (isAdd.equals("是")) {
                            btn_submit.setBackgroundResource(R.drawable.addclerk_bt);
                        } else {
                            btn_submit.setBackgroundResource(R.drawable.store_button1);
                        }
                        break;
                    case R.id.rb_ztyy:
                        enabled = "-1";
                        btn_submit.setEnabled(true);
                        if (isAdd.equals("是")) {
                            btn_submit.setBackgroundResource(R.drawable.addclerk_bt);
                        } else {
                            btn_submit.setBackgroundResource(R.drawable.store_button1);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.head_title_img:
                finish();
                break;
            // Current text is re-read at submit time. The checks run in order: name, mobile, then
            // password (add mode only). Each failure shows a toast and returns before any request
            // is sent.
            case R.id.btn_submit:
                name = et_name.getText().toString();
                mobile = et_mobile.getText().toString();
                password = et_pwd.getText().toString();
                role = et_role.getText().toString();
                if (StringUtil.isNullOrEmpty(name)) {
                    showToast("姓名不能为空");
                    return;
                }
                if (StringUtil.isNullOrEmpty(mobile)) {
                    showToast("手机号不能为空");
                    return;
                }
                if (isAdd.equals("是")) {
                    if (StringUtil.isNullOrEmpty(password)) {
                        showToast("密码不能为空");
                        return;
                    }
                }
                // Role and store are required only when the stored role is "商家". The store check
                // reads the displayed text, while the value actually sent is shopid.
                if (mSh.getStoreRole().equals("商家")) {
                    if (StringUtil.isNullOrEmpty(role)) {
                        showToast("角色不能为空");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(et_store.getText().toString())) {
                        showToast("请选择店铺");
                        return;
                    }
                }
                // Add and edit use the same request. In add mode uid stays null unless a "UID"
                // extra was supplied.
                editInfo(uid, mobile, name, password, role, shopid, enabled);
                break;
            case R.id.addclerk_role:
                showRolePop();
                break;
            case R.id.addclerk_store:
                showStorePop();
                break;
        }
    }

    /**
     * Only a successful, non-null reply fills the form; failure and empty results are left to the
     * base callback's handling.
     */
    public void getYGDetailInfo(String uid) {
        BusinessRequest.getYGDetail(uid, new ApiCallBack2<YGModel>() {
            @Override
            public void onMsgSuccess(YGModel param) {
                super.onMsgSuccess(param);
                if (param != null) {
                    showInfo(param);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<YGModel> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }

    public void showInfo(YGModel model) {
        // The texts are set before the watchers are attached, so filling the form does not itself
        // enable submit. The password field is not filled, so its baseline is whatever the field
        // already shows.
        shopid = model.shopid;
        et_name.setText(model.name);
        et_mobile.setText(model.mobile);
        et_role.setText(model.item);
        et_store.setText(model.shopname);
        name = et_name.getText().toString();
        et_name.addTextChangedListener(new MyTextWatcher(0));
        mobile = et_mobile.getText().toString();
        et_mobile.addTextChangedListener(new MyTextWatcher(1));
        password = et_pwd.getText().toString();
        et_pwd.addTextChangedListener(new MyTextWatcher(2));
        role = et_role.getText().toString();
        et_role.addTextChangedListener(new MyTextWatcher(3));
        store = et_store.getText().toString();
        et_store.addTextChangedListener(new MyTextWatcher(4));
        // Exactly "1" selects the normal-status button; any other value selects the other one.
        if (model.enabled.equals("1")) {
            rb1.setChecked(true);
            rb2.setChecked(false);
        } else {
            rb1.setChecked(false);
            rb2.setChecked(true);
        }

    }

    /**
     * Forwards each finished edit to addBtn, tagged with its field index: 0 name, 1 mobile, 2
     * password, 3 role, 4 store.
     */
    public class MyTextWatcher implements TextWatcher {
        private int position;

        public MyTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // changeStr is shared by all watchers. It is written here and read by addBtn in the
            // same call, so it always holds the text of the field that just changed.
            changeStr = s.toString();
            addBtn(position);
        }
    }


    /**
     * On success, meaning retValue greater than 0, the server message is toasted. Add mode then
     * returns result code 23 to the caller. Edit mode starts ManagerClerkAvtivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which brings an existing instance forward and removes the
     * activities above it. Both paths finish this screen. A retValue of 0 or less only toasts the
     * message and keeps the form open, and a null reply does nothing.
     */
    public void editInfo(String uid, String mobile, String name, String password, String role, String shopid, String enabled) {
        BusinessRequest.editYGDetail(uid, mobile, name, password, role, shopid, enabled, new ApiCallBack2<Msg>() {
            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                if (param != null) {
                    if (param.getRetValue() > 0) {
                        Toast.makeText(AddClerkActivity.this, param.getRetMessage(), Toast.LENGTH_SHORT).show();
                        if (isAdd.equals("是")) {
                            setResult(23);
                        } else {
                            Intent i = new Intent(AddClerkActivity.this, ManagerClerkAvtivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        finish();
                    } else {
                        Toast.makeText(AddClerkActivity.this, param.getRetMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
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
     * A new dialog and adapter are built on every call. The dialog is shown before its content
     * view is replaced, because an AlertDialog builds its window content during show().
     */
    public void showStorePop() {
        store_dialog = new AlertDialog.Builder(this).create();
        store_dialog.show();
        store_dialog.getWindow().setContentView(R.layout.role_pop);
        listView = store_dialog.getWindow().findViewById(R.id.store_dialog_list);

        // The adapter starts empty and is filled later by getDPList, so the list stays blank until
        // the reply arrives.
        adapter = new StoreAdapter(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's id goes into shopid and its name into et_store. That text change
                // fires the store watcher (index 4), which can enable submit.
                ClerkModel model = (ClerkModel) adapter.getItem(position);
                shopid = model.id;
                et_store.setText(model.name);
                store_dialog.dismiss();
            }


        });
        // Called after the adapter is attached, so the callback's clear and addList refresh the
        // list already on screen.
        getDPList();
    }

    public void getDPList() {
        BusinessRequest.getDPList(new ApiCallBack2<List<ClerkModel>>() {
            @Override
            public void onMsgSuccess(List<ClerkModel> param) {
                super.onMsgSuccess(param);
                // Clearing before adding replaces any earlier contents. A null or empty reply
                // leaves the adapter untouched.
                if (param != null && param.size() > 0) {
                    adapter.clear();
                    adapter.addList(param);
                }

            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                // "0" is stored as the shop id when no store list is available and no store is
                // shown yet, in both the failure case and the empty case.
                if (StringUtil.isNullOrEmpty(et_store.getText().toString())) {
                    shopid = "0";
                }
                Toast.makeText(AddClerkActivity.this, "还没有任何店铺", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<ClerkModel>> t) {
                super.onResultNullOrEmptyList(t);
                // When a store is already displayed, for example from the loaded record, its
                // shopid is kept and only the toast appears.
                if (StringUtil.isNullOrEmpty(et_store.getText().toString())) {
                    shopid = "0";
                }
                Toast.makeText(AddClerkActivity.this, "还没有任何店铺", Toast.LENGTH_SHORT).show();
            }
        });
    }

    class StoreAdapterHolder {
        TextView tv;
    }

    /**
     * Backs the store dialog list with ClerkModel items; each row shows the item's name.
     */
    public class StoreAdapter extends BaseAdapter {
        private List<ClerkModel> list;

        public StoreAdapter(List<ClerkModel> newList) {
            // A null or empty argument is replaced by a new list, so clear and addAll never act on
            // null. A non-empty argument is used directly, and later clear calls modify that same
            // list.
            if (newList == null || newList.size() <= 0) {
                list = new ArrayList<ClerkModel>();
            } else {
                list = newList;
            }
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise the list size.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        public void addList(List<ClerkModel> newList) {
            if (newList != null && newList.size() > 0) {
                list.addAll(newList);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position; the item click handler reads data through getItem
            // rather than this id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled: a new view is inflated only when none is passed in, and its
            // holder is stored as the tag so later calls skip findViewById.
            StoreAdapterHolder sh = null;
            if (view == null) {
                sh = new StoreAdapterHolder();
                view = View.inflate(AddClerkActivity.this, R.layout.storedialog_adapter, null);
                sh.tv = view.findViewById(R.id.storedialog_tv);
                view.setTag(sh);
            } else {
                sh = (StoreAdapterHolder) view.getTag();
            }
            sh.tv.setText(list.get(i).name);
            return view;
        }
    }

    /**
     * Builds a two-option role dialog. The option matching the current role text is drawn in the
     * selected color; only "员工" highlights the clerk option, and any other text, including empty,
     * highlights the owner option.
     */
    public void showRolePop() {
        clerk_dialog = new AlertDialog.Builder(this).create();
        clerk_dialog.show();
        clerk_dialog.getWindow().setContentView(R.layout.store_pop);
        final TextView owner = clerk_dialog.getWindow().findViewById(R.id.role_owner);
        final TextView clerk = clerk_dialog.getWindow().findViewById(R.id.role_clerk);
        if (et_role.getText().toString().equals("员工")) {
            clerk.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
            owner.setTextColor(getResources().getColor(R.color.role_color));
        } else {
            owner.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
            clerk.setTextColor(getResources().getColor(R.color.role_color));
        }
        owner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                owner.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                clerk.setTextColor(getResources().getColor(R.color.role_color));
                // Setting et_role fires the role watcher (index 3), so choosing a different role
                // than the baseline enables submit.
                et_role.setText("店长");
                clerk_dialog.dismiss();
            }
        });
        clerk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                owner.setTextColor(getResources().getColor(R.color.role_color));
                clerk.setTextColor(getResources().getColor(R.color.bottom_text_select_color));
                et_role.setText("员工");
                clerk_dialog.dismiss();
            }
        });
    }

    // Enables the submit button once a field's text differs from its initial value.
    public void addBtn(int position) {
        // This method only ever enables the button. For example, with a name baseline of "Ann",
        // typing "Anna" enables submit, and deleting back to "Ann" leaves it enabled.
        switch (position) {
            case 0:
                if (!name.equals(changeStr)) {
                    btn_submit.setEnabled(true);
                    if (isAdd.equals("是")) {
                        btn_submit.setBackgroundResource(R.drawable.addclerk_bt);
                    } else {
                        btn_submit.setBackgroundResource(R.drawable.store_button1);
                    }
                }
                break;
            case 1:
                // The comparison is against the baseline captured when the watcher was attached,
                // not against the previous keystroke.
                if (!mobile.equals(changeStr)) {
                    btn_submit.setEnabled(true);
                    if (isAdd.equals("是")) {
                        btn_submit.setBackgroundResource(R.drawable.addclerk_bt);
                    } else {
                        btn_submit.setBackgroundResource(R.drawable.store_button1);
                    }
                }
                break;
            case 2:
                // In edit mode the password baseline is the field's text when showInfo ran, so
                // entering any new password enables submit.
                if (!password.equals(changeStr)) {
                    btn_submit.setEnabled(true);
                    if (isAdd.equals("是")) {
                        btn_submit.setBackgroundResource(R.drawable.addclerk_bt);
                    } else {
                        btn_submit.setBackgroundResource(R.drawable.store_button1);
                    }
                }
                break;
            case 3:
                if (!role.equals(changeStr)) {
                    btn_submit.setEnabled(true);
                    if (isAdd.equals("是")) {
                        btn_submit.setBackgroundResource(R.drawable.addclerk_bt);
                    } else {
                        btn_submit.setBackgroundResource(R.drawable.store_button1);
                    }
                }
                break;
            case 4:
                // store is compared against et_store's text, which changes through the store
                // dialog rather than typing, so picking a store with a different name enables
                // submit.
                if (!store.equals(changeStr)) {
                    btn_submit.setEnabled(true);
                    if (isAdd.equals("是")) {
                        btn_submit.setBackgroundResource(R.drawable.addclerk_bt);
                    } else {
                        btn_submit.setBackgroundResource(R.drawable.store_button1);
                    }
                }
                break;
        }
    }
}
