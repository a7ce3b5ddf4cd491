/*
 * Shows a merchant's orders in three tabs (pending, completed and all) in a pull-to-refresh list
 * that pages through server results ten at a time, with a badge for the pending count and a
 * phone-number search that fills a second list. A tab click sets orderFlag, orderStatus and
 * orderType, clears the adapter and schedules a pull. That pull fires the refresh listener, which
 * turns orderFlag into a status string and calls getOrderList, whose callback fills MyOrderAdapter
 * and ends the refresh. The list view, the badge and the preferences helper live in static fields,
 * so the static onReflash and getOrderNum reach whichever instance assigned them last. Opening an
 * order sets flag, so onResume reloads the badge and list on return.
 */
package com.obsalia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.framwork.utils.VerifyCheck;
import com.obsalia.ui.activity.PayCodeOrderActivity;
import com.obsalia.ui.activity.SJOrderDetailActivity;
import com.obsalia.ui.activity.SearchActivity;
import com.obsalia.ui.adapter.MyOrderAdapter;
import com.obsalia.ui.adapter.MyOrderSearchAdapter;
import com.obsalia.ui.bean.OrderModel;
import com.obsalia.ui.bean.OrderNumModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment implements View.OnClickListener{

    private LayoutInflater mInflater;
    LinearLayout linear_dcl;
    LinearLayout linear_alreadywc;
    LinearLayout linear_allOrder;
    List<LinearLayout> layouts = new ArrayList<LinearLayout>();
    /**
     * Key i holds the labels of the tab at index i in layouts; changeOrderState walks
     * layouts.size() and looks up textviews.get(i), so both must hold the same three entries in
     * the same order.
     */
    Map<Integer, List<TextView>> textviews = new HashMap<>();
    List<TextView> tv1s = new ArrayList<>();
    List<TextView> tv2s = new ArrayList<>();
    List<TextView> tv3s = new ArrayList<>();
    /**
     * Static so the static getOrderNum callback can update the pending badge; it points at the
     * views of the most recently inflated fragment.
     */
    public static TextView tv_dcl, tv_alreadywc,tv_allOrder, tv_dcl_num;
    private ListView mLv;
    /**
     * Assigned in init on each onCreateView; until then it is null, which onReflash checks before
     * scheduling a pull.
     */
    private static PullToRefreshListView plv;
    /**
     * Set in the constructor, so static getOrderNum works only after at least one OrderFragment
     * has been constructed.
     */
    private static SharedPrefHelper mSh;
    MyOrderAdapter adapter;
    //搜索
    View view_line1, view_line2;
    TextView tv_ordertime_order, tv_ordertime_sd;
    EditText et_search_content;
    ImageView img_search;
    ListView lv_search;
    //下拉刷新
    public boolean flag;
    EmptyLayout emptyLayout;
    MyOrderSearchAdapter searchAdapter;
    /**
     * These defaults match the pending tab (flag 6, status "6"), which is shown as selected at
     * start; tv_dcl is disabled in init to match.
     */
    private String orderType = "待处理";
    /**
     * Picks the branch in the three refresh switches; the tab clicks set it to 6, 3 or 7.
     */
    private int orderFlag = 6;
    private String orderStatus = "6";
    private String orderpx = "";

    public OrderFragment() {
        // Cached here rather than in onCreateView so the static methods can use it without an
        // instance.
        mSh = SharedPrefHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        // Keeps the keyboard hidden on entry even though the layout has a search field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = mInflater.inflate(R.layout.fragment_order, null);
        // init must run before initData, since initData sets adapters on lv_search and plv, which
        // init looks up.
        init(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reloads after the user has opened an order, so the first resume relies on the pull
        // that init scheduled.
        if (flag) {
            getOrderNum();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    plv.smoothScrollPull();
                }
            },500);
        }
    }

    /**
     * Entry point for other classes: reloads the pending-order count and, after half a second,
     * triggers a pull so the refresh listener reloads the current tab. Before any orders tab has
     * been shown (e.g. a push at the login screen) there is nothing to reload.
     */
    public static void onReflash() {
        if (plv == null) {
            return;
        }
        getOrderNum();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        },500);
    }

    /**
     * Looks up the tab rows, labels, list and search list, registers this fragment as the click
     * listener, and starts the first load of the count and the list.
     */
    private void init(View view) {
        img_search = view.findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        et_search_content = view.findViewById(R.id.et_search_content);
        et_search_content.setOnClickListener(this);
        linear_dcl = view.findViewById(R.id.linear_newOrder);
        linear_dcl.setOnClickListener(this);
        linear_alreadywc = view.findViewById(R.id.linear_alreadywc);
        linear_alreadywc.setOnClickListener(this);
        linear_allOrder = view.findViewById(R.id.linear_psz);
        linear_allOrder.setOnClickListener(this);
        layouts.add(linear_dcl);
        layouts.add(linear_alreadywc);
        layouts.add(linear_allOrder);
        tv_dcl_num = view.findViewById(R.id.tv_newOrder_num);
        tv_dcl = view.findViewById(R.id.tv_newOrder);
        tv_dcl.setEnabled(false);
        tv1s.add(tv_dcl);
        tv_alreadywc = view.findViewById(R.id.tv_alreadywc);
        tv2s.add(tv_alreadywc);
        tv_allOrder = view.findViewById(R.id.tv_psz);
        tv3s.add(tv_allOrder);
        textviews.put(0, tv1s);
        textviews.put(1, tv2s);
        textviews.put(2, tv3s);
        plv = view.findViewById(R.id.plv);
        mLv = plv.getRefreshableView();
        // Temporary mode; initData switches it to BOTH straight after.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);
        // The 500 ms delay lets onCreateView return and initData attach the refresh listener
        // first, so this pull reaches onPullDownToRefresh and loads page 1 of the pending tab.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        },500);
        lv_search = view.findViewById(R.id.lv_search);
        getOrderNum();
    }

    private void initData() {
        adapter = new MyOrderAdapter(getActivity(), null);
        searchAdapter = new MyOrderSearchAdapter(getActivity(), null);
        lv_search.setAdapter(searchAdapter);
        plv.setAdapter(adapter);
        // BOTH allows pull-up paging; getOrderList drops back to PULL_FROM_START once the adapter
        // reports that every page is loaded.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request once the adapter says loading is over, so scrolling to the end
                // of a complete list sends nothing.
                if (!adapter.getIsLoadOver()) {
                    // orderFlag picks the status sent to the server. Only 3, 6 and 7 are set by
                    // the tab clicks in onClick. Reaching the last item loads the next page.
                    switch (orderFlag){
                        case 0:
                            getOrderList("1", "", "", orderpx,false);
                            break;
                        case 1:
                            getOrderList("2", "", "", orderpx,false);
                            break;
                        case 2:
                            getOrderList("3", "", "", orderpx,false);
                            break;
                        case 3:
                            getOrderList("5", "", "", orderpx,false);
                            break;
                        case 4:
                            getOrderList(orderStatus,"","",orderpx,false);
                            break;
                        case 5:
                            getOrderList(orderStatus,"","", orderpx,false);
                            break;
                        case 6:
                            getOrderList("6","","", orderpx,false);
                            break;
                        case 7:
                            getOrderList("7", "", "", orderpx,false);
                            break;
                    }
                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down refresh passes true only for flags 0, 1, 2, 3, 6 and 7; for the others
                // the current adapter page is requested.
                switch (orderFlag){
                    case 0:
                        getOrderList("1", "", "", orderpx,true);
                        break;
                    case 1:
                        getOrderList("2", "", "", orderpx,true);
                        break;
                    case 2:
                        getOrderList("3", "", "", orderpx,true);
                        break;
                    case 3:
                        getOrderList("5", "", "", orderpx,true);
                        break;
                    case 4:
                        getOrderList(orderStatus,"","",orderpx,false);
                        break;
                    case 5:
                        getOrderList(orderStatus,"","", orderpx,false);
                        break;
                    case 6:
                        getOrderList("6","","", orderpx,true);
                        break;
                    case 7:
                        getOrderList("7", "", "", orderpx,true);
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up always passes false, so the request uses the page number the adapter
                // reports instead of page 1.
                switch (orderFlag){
                    case 0:
                        getOrderList("1", "", "", orderpx,false);
                        break;
                    case 1:
                        getOrderList("2", "", "", orderpx,false);
                        break;
                    case 2:
                        getOrderList("3", "", "", orderpx,false);
                        break;
                    case 3:
                        getOrderList("5", "", "", orderpx,false);
                        break;
                    case 4:
                        getOrderList(orderStatus,"","",orderpx,false);
                        break;
                    case 5:
                        getOrderList(orderStatus,"","", orderpx,false);
                        break;
                    case 6:
                        getOrderList("6","","", orderpx,false);
                        break;
                    case 7:
                        getOrderList("7", "", "", orderpx,false);
                        break;
                }
            }
        });
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag = true;
                // Subtracts one because the pull-to-refresh list adds its loading header at
                // position 0 of the wrapped ListView, so the first order sits at position 1.
                OrderModel model = (OrderModel) adapter.getItem(position - 1);
                // Orders with deliverType "4" open the pay-code screen keyed by "ooid"; every
                // other order opens the detail screen with its id and the current tab's label as
                // ORDERSTATE.
                if (model.deliverType.equals("4")) {
                    Intent intent = new Intent(getActivity(), PayCodeOrderActivity.class);
                    intent.putExtra("ooid", model.id);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SJOrderDetailActivity.class);
                    intent.putExtra("ORDERID", model.id);
                    intent.putExtra("ORDERSTATE", orderType);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * 结束刷新
     */
    private void onFinishLoad() {
        // Stamps the header label with the current time, then onRefreshComplete stops the spinner;
        // getOrderList calls this from its onFinish callback.
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_search:
                // The search button checks the typed number in two steps: empty shows one toast, a
                // malformed number shows another, and only a number that passes both is queried.
                String phone = et_search_content.getText().toString();
                if (StringUtil.isNullOrEmpty(phone)) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!VerifyCheck.isMobilePhoneVerify(phone)) {
                    Toast.makeText(getActivity(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                ckOrderByPhone(phone);
                break;
            // Tapping the text field opens the separate search screen instead of typing here.
            case R.id.et_search_content:
                Intent search = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(search);
                break;
            case R.id.linear_newOrder:
                orderFlag = 6;
                orderType = "待处理";
                orderStatus = "6";
                // Clearing first keeps the previous tab's rows from showing during the 500 ms
                // before the scheduled pull loads the new tab.
                adapter.clear();
                changeOrderState(0);
                reflashListView();
                break;
            case R.id.linear_alreadywc:
               // Flag 3 maps to status "5" in the refresh switches, so the completed tab requests
               // "5".
               orderFlag = 3;
                orderStatus = "5";
                orderType = "已完成";
                adapter.clear();
                changeOrderState(1);
                reflashListView();
                break;
            case R.id.linear_psz:
                // Flag 7 maps straight to status "7" in the refresh switches.
                orderFlag = 7;
                orderStatus = "7";
                adapter.clear();
                orderType = "全部订单";
                changeOrderState(2);
                reflashListView();
                break;
        }
    }

    /**
     * Posts the same delayed pull used at start; onPullDownToRefresh then requests page 1 for
     * flags 3, 6 and 7.
     */
    public void reflashListView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        },500);
    }

    /**
     * true highlights tv_ordertime_order and shows view_line1; false highlights tv_ordertime_sd
     * and shows view_line2; the line that is not selected is set to GONE.
     */
    public void changeTimeState(boolean flag) {
        if (flag) {
            tv_ordertime_order.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_select_color));
            tv_ordertime_sd.setTextColor(getActivity().getResources().getColor(R.color.order_text_normal));
            view_line1.setVisibility(View.VISIBLE);
            view_line1.setBackgroundResource(R.color.bottom_text_select_color);
            view_line2.setVisibility(View.GONE);
        } else {
            tv_ordertime_order.setTextColor(getActivity().getResources().getColor(R.color.order_text_normal));
            tv_ordertime_sd.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_select_color));
            view_line2.setVisibility(View.VISIBLE);
            view_line2.setBackgroundResource(R.color.bottom_text_select_color);
            view_line1.setVisibility(View.GONE);
        }
    }

    public void changeOrderState(int selectedIndex) {
        // Two passes per tab: every label is first enabled and greyed, then the selected tab's
        // labels are disabled and turned white; with selectedIndex 1, tabs 0 and 2 end up enabled
        // with text_noclick and tab 1 disabled with white_text.
        for (int i = 0; i < layouts.size(); i++) {
            // 将所有的文本设置为未选择时对应的样式
            List<TextView> tvs = textviews.get(i);
            for (int j = 0; j < tvs.size(); j++) {
                TextView tv = tvs.get(j);
                tv.setEnabled(true);
                tv.setTextColor(getResources().getColor(R.color.text_noclick));
            }
            // 将选中项的文本设置为选择时对应的样式
            if (i == selectedIndex) {
                List<TextView> tvs1 = textviews.get(i);
                for (int j = 0; j < tvs1.size(); j++) {
                    TextView tv = tvs1.get(j);
                    tv.setEnabled(false);
                    tv.setTextColor(getResources().getColor(R.color.white_text));
                }
            }
        }
    }

    /**
     * Requests page 1 when isReflash is true, otherwise the adapter's current page, ten rows per
     * page, for the stored user id; every call here passes empty createTime and endTime, and x
     * receives orderpx.
     */
    public void getOrderList(String status, String createTime, String endTime, String x, final boolean isReflash) {
        BusinessRequest.getOrderList(
                isReflash ? 1 : adapter.getPage(),
                10,
                mSh.getUserId(),
                status,
                createTime,
                endTime,
                x,
                new ApiCallBack2<List<OrderModel>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onFinishLoad();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                // The no-data view is set only on a refresh, so a failed later page leaves the
                // rows already loaded as they were.
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有订单哟");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onMsgSuccess(final List<OrderModel> orders) {
                super.onMsgSuccess(orders);
                // With rows, a refresh clears the adapter and restores BOTH before appending; if
                // the adapter then reports loading is over, pull-up is turned off so no further
                // page is requested.
                if (orders != null && orders.size()>0) {
                    Log.d("订单列表", orders.toString());
                    if (isReflash) {
                        adapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.addList(orders);
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            // As with failures, a null or empty result shows the no-data message only when this
            // was a refresh.
            @Override
            public void onResultNullOrEmptyList(ApiResult<List<OrderModel>> result) {
                super.onResultNullOrEmptyList(result);
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有订单哟！");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });
    }

    /**
     * Replaces the search list's contents with the orders for the number and shows the list; a
     * non-null empty list still makes it visible.
     */
    public void ckOrderByPhone(String mobile) {
        BusinessRequest.ckOrderByPhone(mobile,
                new ApiCallBack2<List<OrderModel>>() {
            @Override
            public void onMsgSuccess(final List<OrderModel> orders) {
                super.onMsgSuccess(orders);
                if (orders != null) {
                    lv_search.setVisibility(View.VISIBLE);
                    searchAdapter.clear();
                    searchAdapter.addList(orders);
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<OrderModel>> result) {
                super.onResultNullOrEmptyList(result);

            }
        });
    }

    /**
     * After each edit, a text that passes the phone check triggers a search, and anything else
     * hides the search results list.
     */
    public class PhoneSearchTextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (VerifyCheck.isMobilePhoneVerify(s.toString())) {
                //按手机号搜索订单
                ckOrderByPhone(s.toString());
            } else {
                //隐藏listview
                lv_search.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static so onReflash can call it; it needs mSh from the constructor and tv_dcl_num from init.
     */
    public static void getOrderNum() {
        String shopId;
        // The stored shop id may list several ids separated by commas; only the first is sent, so
        // "12,34" becomes "12".
        if(mSh.getUserShopId().contains(",")){
            shopId =  mSh.getUserShopId().split(",")[0];
        }else{
            shopId = mSh.getUserShopId();
        }
        BusinessRequest.getOrderNum(shopId, new ApiCallBack2<OrderNumModel>() {
            @Override
            public void onMsgSuccess(OrderNumModel orderNum) {
                super.onMsgSuccess(orderNum);
                if (orderNum != null) {
                    // The badge shows the pending count num6 in three ranges: 0 or below hides it,
                    // 1 to 99 shows the number itself, and anything larger shows "99+", so "150"
                    // displays as "99+".
                    if (Integer.parseInt(orderNum.num6) <= 0) {
                        tv_dcl_num.setVisibility(View.GONE);
                    } else if (Integer.parseInt(orderNum.num6) <= 99 && Integer.parseInt(orderNum.num6) > 0){
                        tv_dcl_num.setVisibility(View.VISIBLE);
                        tv_dcl_num.setText(orderNum.num6);
                        tv_dcl_num.setGravity(Gravity.CENTER);
                    }else{
                        tv_dcl_num.setVisibility(View.VISIBLE);
                        tv_dcl_num.setText("99+");
                        tv_dcl_num.setGravity(Gravity.CENTER);
                    }

                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<OrderNumModel> result) {
                super.onResultNullOrEmptyList(result);

            }
        });
    }
}
