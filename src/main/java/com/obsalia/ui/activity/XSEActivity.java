/*
 * Lists a shop's orders for one month with their amounts, in a pull-to-refresh list that pages
 * through results 15 at a time. The shop id and month come from the launching intent and are
 * passed to every request. A pull down reloads page 1 and replaces the rows, while reaching the
 * end or pulling up appends the next page, whose number the adapter works out. Responses go to the
 * callback in getXSEList1, which fills the adapter, turns off pull-up once a short page shows
 * nothing is left, and shows the empty layout when a reload brings no rows. Tapping a row opens
 * that order's detail screen.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.bean.OrderSionModel;
import com.obsalia.ui.bean.OrderZModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售额
 *
 */

public class XSEActivity extends BaseActivity {
    PullToRefreshListView plv;
    EmptyLayout emptyLayout;
    private LayoutInflater mInflater;
    XSEAdapter adapter;
    private String shopid;
    private String month;
    private TextView head_title_tv;
    /**
     * Only load-more calls set this, and their onFinish clears it, so a second load-more while one
     * is pending returns at once. Reloads neither check it nor set it.
     */
    private boolean isLoadingMore;

    ImageView img_title;
    TextView tv_title;
    TextView tv1;
    TextView tv2;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_xse);
    }


    @Override
    public void initView() {
        // Both extras are optional; without them shopid and month stay null and are still sent
        // with each request.
        if (getIntent().hasExtra("SHOPID")) {
            shopid = getIntent().getStringExtra("SHOPID");
        }
        if (getIntent().hasExtra("MONTH")) {
            month = getIntent().getStringExtra("MONTH");
        }


        mInflater = LayoutInflater.from(this);

        head_title_tv = findViewById(R.id.head_title_tv);
        head_title_tv.setText(month + "销售额");

        img_title = findViewById(R.id.head_title_img);
        img_title.setOnClickListener(this);

        // Looks up the same view as head_title_tv.
        tv_title = findViewById(R.id.head_title_tv);

        tv1=findViewById(R.id.xse_tv1);
        tv2=findViewById(R.id.xse_tv2);

        plv = findViewById(R.id.plv);
        // Starts in pull-down only mode; dealLogicAfterInitView widens it to both directions.
        plv.setMode(Mode.PULL_FROM_START);// 设置为下拉模式
        // Inflated without a parent and handed to the list, which shows it in place of the rows
        // while the adapter is empty; the request callbacks set its no-data text.
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);

        // A Handler built here posts to the looper of the calling thread, so the programmatic pull
        // runs there 500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                plv.smoothScrollPull();

            }
        }, 500);

        // Starts empty: passing null makes the adapter allocate its own list.
        adapter = new XSEAdapter(null);

        plv.setAdapter(adapter);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        plv.setMode(Mode.BOTH);// 设置上下拉刷新模式
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");// 设置上次更新时间标签
        // 拉动到最后时执行的操作
        plv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            // 分页加载更多数据
            @Override
            public void onLastItemVisible() {
                // Skips the request once a short page has marked the data as used up; while a
                // request is pending, the isLoadingMore guard in getXSEList1 drops repeats.
                if (!adapter.getIsLoadOver()) {
                    getXSEList1(shopid, "1", month,false);
                }
            }
        });
        plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            // 下拉刷新时调用
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // A reload asks for page 1 and, when the answer has rows, clears the existing rows
                // before adding the new ones.
                getXSEList1(shopid, "1", month,true);

            }

            // 上拉加载时调用
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same call as reaching the last item, so both paths share the isLoadingMore
                // guard.
                getXSEList1(shopid, "1", month,false);
            }
        });

        plv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's positions include a leading row, so one is subtracted to index
                // the adapter; for example, the first order arrives as position 1.
                OrderSionModel orderSonModel = (OrderSionModel) adapter.getItem(position - 1);
                Intent intent = new Intent(XSEActivity.this, SJOrderDetailActivity.class);
                intent.putExtra("ORDERID", orderSonModel.id);
                intent.putExtra("ORDERSTATE", "订单详情");
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.head_title_img:
                finish();
                break;
        }

    }

    /**
     * Called from each request's onFinish callback: stamps the current time into the pull label
     * and ends the refresh indicator.
     */
    private void onFinishLoad() {
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }


    /**
     * Holds the loaded orders and tracks paging: isLoadOver turns true when a page shorter than
     * pagesize arrives, and getPage derives the next page number from the row count.
     */
    class XSEAdapter extends BaseAdapter {

        /**
         * Must equal the page size sent in getXSEList1 (15), since both the end-of-data test and
         * getPage divide by it.
         */
        int pagesize = 15;
        boolean isLoadOver;
        private List<OrderSionModel> list;

        public XSEAdapter(List<OrderSionModel> newList) {
            if (newList != null && newList.size() > 0) {
                list = newList;
            } else {
                list = new ArrayList<OrderSionModel>();
            }
        }

        /**
         * Used before a reload's rows are added, so page 1 starts a fresh list and paging resumes.
         */
        public void clear() {
            list.clear();
            isLoadOver = false;
            notifyDataSetChanged();
        }

        /**
         * Null or empty pages are ignored entirely, so they neither notify the list nor set
         * isLoadOver. For example, 15 rows keep paging open and 7 rows close it.
         */
        public void addList(List<OrderSionModel> newList) {
            if (newList != null && newList.size() > 0) {
                list.addAll(newList);
                notifyDataSetChanged();
                if (newList.size() < pagesize) {
                    isLoadOver = true;
                }
            }
        }

        public boolean getIsLoadOver() {
            return isLoadOver;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        /**
         * The next page, 1-based, e.g. 30 rows / 15 + 1 = 3. The load-more request sends this
         * value as its page number.
         */
        public int getPage() {
            return list.size() / pagesize + 1;
        }

        @Override
        public int getCount() {
            return list != null && list.size() > 0 ? list.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XSEHolder holder;
            if (convertView == null) {
                convertView = View.inflate(XSEActivity.this, R.layout.xse_adapter, null);
                holder = new XSEHolder();
                holder.order = convertView.findViewById(R.id.xse_order);
                holder.money = convertView.findViewById(R.id.xse_money);

                convertView.setTag(holder);
            } else {
                holder = (XSEHolder) convertView.getTag();
            }

            // A null entry leaves the row showing whatever it last held.
            OrderSionModel orderSonModel = list.get(position);
            if (orderSonModel != null) {
                holder.order.setText(orderSonModel.ordersn);
                holder.money.setText("￥" + orderSonModel.price);
            }

            return convertView;
        }

    }

    class XSEHolder {
        TextView order;
        TextView money;
    }



    /**
     * 获取销售额数据
     */
    public void getXSEList1(String shopChainId, String page, String createtime, final boolean isReflash) {
        // Load-more calls return early while one is pending; reloads always go through, so a pull
        // down is never blocked.
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }


        // Sends page size 15 and a page number: 1 for a reload, otherwise adapter.getPage(), so 30
        // rows give page 3. The string page argument is passed as given in both cases.
        BusinessRequest.getXSEList1(15, shopChainId, page, createtime, isReflash == true ? 1 : adapter.getPage(), new ApiCallBack2<OrderZModel>() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Releases the guard only for the kind of call that took it.
                if (!isReflash) {
                    isLoadingMore = false;
                }
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(OrderZModel orderIndexModel) {
                super.onMsgSuccess(orderIndexModel);
                // Old rows are cleared only when the answer has rows; otherwise the current rows
                // stay.
                if (orderIndexModel != null && orderIndexModel.ordersn != null && orderIndexModel.ordersn.size() > 0) {
                    if (isReflash) {
                        adapter.clear();
                        // Turns pull-up back on, since an earlier last page may have switched it
                        // off.
                        plv.setMode(Mode.BOTH);
                    }
                    adapter.addList(orderIndexModel.ordersn);
                    // After a short page the list drops pull-up, leaving pull-down as the only way
                    // to load again.
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(Mode.PULL_FROM_START);
                    }
                }

            }

            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
                // Only a failed reload shows the no-data state; a failed load-more keeps the rows
                // already shown.
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有卖东西哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<OrderZModel> response) {
                super.onResultNullOrEmptyList(response);
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有卖东西哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });


    }

}
