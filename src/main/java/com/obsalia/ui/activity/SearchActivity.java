/*
 * Searches orders by phone number as the user types. Any non-empty text goes one of two ways: text
 * that passes VerifyCheck.isMobilePhoneVerify goes to ckOrderByPhone, and the orders it returns
 * fill the main list; other text goes to getMobile, and the numbers it returns fill PopAdapter and
 * a ModelPopupWindow shown under the search bar. The flag field ensures a new popup is built only
 * while none is open; later results just replace the adapter's contents. Picking a number fills
 * the box, hides the keyboard, queries that number's orders and closes the popup, and picking an
 * order opens SJOrderDetailActivity and closes this screen.
 */
package com.obsalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.VerifyCheck;
import com.obsalia.ui.adapter.MyOrderSearchAdapter;
import com.obsalia.ui.bean.OrderModel;
import com.obsalia.ui.bean.PhoneModel;
import com.obsalia.ui.popupwindow.ModelPopupWindow;
import com.obsalia.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    EditText search_et;
    ListView myListView;
    MyOrderSearchAdapter searchAdapter;
    RelativeLayout search_linear;

    PopAdapter popAdapter;
    /**
     * The last number list from getMonth's sibling getMobile; popup picks index into it by
     * position, and PopAdapter shows the same numbers in the same order because both are filled
     * from the same datas.mobile.
     */
    List<String> mobiles;
    /**
     * Null until the first getMobile success; showPop builds a new window each time it runs.
     */
    ModelPopupWindow cpw;

    TextView tv_cancel,img_fdj;
    ImageView img_x;
    private InputMethodManager imm;
    private boolean isVisible = true;

    MyListView pop_listView;
    Boolean isFirst=true;
    /**
     * True while no popup is open: it is set false just before showPop and set back to true by the
     * popup's dismiss listener.
     */
    private boolean flag=true;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        search_et = findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
               // Empty text, including the clear button's setText(""), sends no request and leaves
               // the lists as they are.
               if (editable.toString().length()>0){
                   img_x.setVisibility(View.VISIBLE);
                   // Text that passes the phone check is sent to the order query; any other
                   // non-empty text is looked up as part of a number to get suggestions.
                   if (VerifyCheck.isMobilePhoneVerify(editable.toString())){
                       ckOrderByPhone(editable.toString());
                   }else{
                       getMobile(editable.toString());
                   }
               }
            }
        });

         // Assigned after the watcher is attached, but before the user can type, so
         // afterTextChanged finds it set.
         img_x = findViewById(R.id.img_serche_del);
        img_x.setOnClickListener(this);
        img_x.setVisibility(View.GONE);
        tv_cancel = findViewById(R.id.search_cancel);
        tv_cancel.setOnClickListener(this);
        img_fdj=findViewById(R.id.search_tv_fdj);

        myListView = findViewById(R.id.search_myList);
        search_linear = findViewById(R.id.search_linear);
        searchAdapter = new MyOrderSearchAdapter(SearchActivity.this, null);
        myListView.setAdapter(searchAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // Rows come from searchAdapter as OrderModel, and the order id travels as the
                // ORDERID extra.
                OrderModel model = (OrderModel) searchAdapter.getItem(position);
                Intent i = new Intent(SearchActivity.this, SJOrderDetailActivity.class);
                i.putExtra("ORDERID", model.id);
                i.putExtra("ORDERSTATE","订单详情");
                startActivity(i);
                finish(); //关闭当前页面
            }
        });
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {
        // hideSoft uses this, so it can only work after dealLogicAfterInitView has run.
        imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // Starts empty and is shared by every popup; each getMobile response clears it and then
        // adds the new numbers.
        popAdapter = new PopAdapter(SearchActivity.this, null);

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.search_cancel:  //取消搜索
                hideSoft();
                finish();
                break;
            case R.id.img_serche_del:
                // Emptying the box sends no request; the remaining steps reset the screen to its
                // start state and close any open popup, whose dismiss listener sets flag back to
                // true.
                search_et.setText("");
                popAdapter.clear();
                myListView.setVisibility(View.GONE);
                img_fdj.setVisibility(View.VISIBLE);
                img_x.setVisibility(View.GONE);
                if(cpw !=null){
                    cpw.dismiss();
                }
                break;
        }
    }

    /**
     * 弹出手机号码
     */
    public void showPop(List<String> phones) {
        // Built from mobiles and the shared popAdapter, with this activity passed in; the
        // activity's onItemClick handles a picked row.
        cpw = new ModelPopupWindow(SearchActivity.this, mobiles, popAdapter, this);
        cpw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                flag=true;
            }
        });
        cpw.showAsDropDown(search_linear);
    }

    public void getMobile(String mobile) {
        BusinessRequest.getMobile(mobile, new ApiCallBack2<PhoneModel>() {

            @Override
            public void onMsgSuccess(PhoneModel datas) {
                super.onMsgSuccess(datas);
                // Clearing before adding makes each response replace the suggestions; if a popup
                // is already open, it just shows the new list through the shared adapter.
                popAdapter.clear();
                popAdapter.addList(datas.mobile);
                mobiles = datas.mobile;
                if (flag){
                    flag=false;
                    showPop(datas.mobile);
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                popAdapter.clear();
            }
            @Override
            public void onResultNullOrEmptyList(ApiResult<PhoneModel> t) {
                super.onResultNullOrEmptyList(t);
                popAdapter.clear();
            }
        });
    }

    /**
     * 点击搜索选择模块，填充选中的手机
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setText also runs the TextWatcher, so the picked number passes through afterTextChanged
        // as well as the direct ckOrderByPhone call.
        search_et.setText(mobiles.get(position));
        hideSoft();
        ckOrderByPhone(mobiles.get(position));
        cpw.dismiss();
    }

    /**
     * 手机号码检查是否满足搜索条件，满足显示订单数据
     */
    public void ckOrderByPhone(String mobile) {
        BusinessRequest.ckOrderByPhone(mobile, new ApiCallBack2<List<OrderModel>>() {

            @Override
            public void onMsgSuccess(List<OrderModel> datas) {
                super.onMsgSuccess(datas);
                // A non-null list, even an empty one, shows the order list; a null list, a failure
                // or the empty-result callback shows the no-order text instead.
                if (datas!=null){
                    myListView.setVisibility(View.VISIBLE);
                    searchAdapter.clear();
                    searchAdapter.addList(datas);
                    img_fdj.setVisibility(View.GONE);
                }else{
                    img_fdj.setText("没有订单");
                    img_fdj.setVisibility(View.VISIBLE);
                    myListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                img_fdj.setText("没有订单");
                img_fdj.setVisibility(View.VISIBLE);
                myListView.setVisibility(View.GONE);
            }
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<OrderModel>> t) {
                super.onResultNullOrEmptyList(t);
                img_fdj.setText("没有订单");
                img_fdj.setVisibility(View.VISIBLE);
                myListView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * 隐藏软键盘
     */
    public void hideSoft() {
        // Hides the keyboard for whichever view has focus, using the imm set in
        // dealLogicAfterInitView.
        imm.hideSoftInputFromWindow(this.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Suggestion list for the popup; its own list is filled with addAll, so after getMobile its
     * order matches mobiles, which the click handlers index into.
     */
    public class PopAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> phons;
        private Context context;

        PopAdapter(Context context, List<String> newPhons) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // A null or empty list is replaced by a new ArrayList, so addList and clear always
            // have a list to work on.
            if (newPhons != null && newPhons.size() > 0) {
                this.phons = newPhons;
            } else {
                this.phons = new ArrayList<>();
            }

        }

        @Override
        public int getCount() {
            return (phons != null && phons.size() > 0 ? phons.size() : 0);
        }

        public void addList(List<String> newList) {
            // A null or empty list adds nothing and does not notify, so a reply with no numbers
            // leaves the popup empty after getMobile's clear.
            if (newList != null && newList.size() > 0) {
                phons.addAll(newList);
                notifyDataSetChanged();
            }
        }

        public void clear() {
            phons.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Items are read from mobiles by position in the click handlers, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used; each row's text
            // view gets its own listener bound to its position.
            View view = inflater.inflate(R.layout.pop_view_adapter, null);
            TextView tv = view.findViewById(R.id.pop_view_tv);
            tv.setText(phons.get(position).toString());
            tv.setOnClickListener(new OnMobileClickListener(position));
            return view;
        }

        /**
         * Handles a tap on a row's text view the same way onItemClick handles a row pick: fill the
         * box, hide the keyboard, query orders and close the popup.
         */
        public class OnMobileClickListener implements View.OnClickListener {
            public OnMobileClickListener(int position) {
                this.position = position;
            }

            public int position;

            @Override
            public void onClick(View v) {
                // Reads from the activity's mobiles, not from phons, by the same position; the
                // setText call also triggers the TextWatcher.
                search_et.setText(mobiles.get(position));
                hideSoft();
                ckOrderByPhone(mobiles.get(position));
                cpw.dismiss();

            }
        }


    }


}
