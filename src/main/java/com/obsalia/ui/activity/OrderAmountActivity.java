/*
 * Shows a pull-to-refresh list of monthly totals, each row holding a nested list of per-shop
 * amounts; tapping a shop opens XSEActivity for that shop and month. Pulling down calls getOrder
 * with isReflash true, which asks for page 1 and replaces the rows. Pulling up or reaching the
 * last row asks for the next page and appends it. OrderAdapter keeps the rows, the page size and
 * the isLoadOver flag, which the callbacks read to turn pull-up off once a short page arrives.
 * isLoadingMore stops a second load-more request while one is pending, but a refresh is never
 * blocked.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.bean.TJModel;
import com.obsalia.ui.bean.XSEModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class OrderAmountActivity extends BaseActivity {

    PullToRefreshListView plv;
    ImageView img_title;
    TextView tv_title;

    EmptyLayout emptyLayout;
    private LayoutInflater mInflater;
    OrderAdapter myadapter;
    /**
     * Set only by load-more calls to getOrder and cleared in their onFinish, so overlapping
     * last-row and pull-up triggers send one request.
     */
    private boolean isLoadingMore;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_orderamount);
    }

    @Override
    public void initView() {
        mInflater = LayoutInflater.from(this);
        img_title = findViewById(R.id.head_title_img);
        img_title.setOnClickListener(this);
        tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText("总成交数");
        plv = findViewById(R.id.plv);
        // Pull-down only at first; dealLogicAfterInitView widens this to BOTH, and the callbacks
        // narrow it back once the last page is in.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Inflated with no parent and handed to the list, which shows it while the adapter has no
        // rows; getOrder's failure paths set its text.
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);
        // Posted with a 500 ms delay so smoothScrollPull runs on a later pass of the main thread's
        // loop, after the current setup code has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        }, 500);
        //默认传null
        myadapter = new OrderAdapter(null);
        // The constructor turns the null into an empty list, so getCount, getPage and addList work
        // before any data arrives.
        plv.setAdapter(myadapter);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // Enables pull-up as well as pull-down; onMsgSuccess switches back to pull-down only when
        // isLoadOver becomes true.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Scrolling to the last row is a second load-more trigger besides pull-up. It
                // stops once a short page has set isLoadOver, and the isLoadingMore check in
                // getOrder drops it if a request is already pending.
                if (!myadapter.getIsLoadOver()) {
                    getOrder("", "0", "", false);
                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh; getOrder sends page 1 and clears the old rows only when the reply
                // holds data.
                getOrder("", "0", "", true);
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrder("", "0", "", false);
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.head_title_img:
                this.finish();
                break;
        }
    }

    /**
     * Fetches one page of 15 monthly rows; shopid, type and createTime go straight into the
     * request, and every caller here passes "", "0" and "". A refresh skips the isLoadingMore
     * check and always asks for page 1. A load more returns at once while another is pending;
     * otherwise it marks one pending and asks for adapter.getPage().
     */
    public void getOrder(String shopid, String type, String createTime, final boolean isReflash) {
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        // A refresh always asks for page 1; otherwise the page is derived from rows already held,
        // e.g. 30 rows / 15 + 1 = page 3.
        BusinessRequest.getXSEList(15, shopid, type, createTime, isReflash ? 1 : myadapter.getPage(), new ApiCallBack2<List<XSEModel>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Only a load more set the flag, so only it clears it; onFinishLoad then stops the
                // spinner for either kind of request.
                if (!isReflash) {
                    isLoadingMore = false;
                }
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(List<XSEModel> modelList) {
                super.onMsgSuccess(modelList);
                // An empty page leaves the rows and the list mode unchanged.
                if (modelList != null && modelList.size() > 0) {
                    if (isReflash) {
                        // Clearing here, after data has arrived, keeps the old rows on screen for
                        // the whole request; clear also resets isLoadOver, so mode BOTH is
                        // restored to match.
                        myadapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    myadapter.addList(modelList);
                    // E.g. a page of 9 rows, fewer than 15, sets isLoadOver, and pull-up is turned
                    // off so only a refresh can load again.
                    if (myadapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
                // Only a refresh changes the empty view; a failed load more leaves it as it was.
                // The view appears only while the adapter holds no rows.
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有卖东西哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<XSEModel>> apiResult) {
                super.onResultNullOrEmptyList(apiResult);
                // The same no-data text as for a failure, used when the reply carries no list or
                // an empty one.
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有卖东西哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });


    }

    /**
     * Stamps the time label and ends the pull animation; called from the onFinish of each request.
     */
    private void onFinishLoad() {
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    /**
     * View holder kept in each inflated row's tag, so getView looks up the four views only once
     * per inflated row.
     */
    class OrderHolder {

        TextView allmoney;
        TextView month;

        MyListView myListView;
        TextView myName;
    }

    /**
     * Holds all loaded months in one growing list. Page numbers are worked out from its size, so
     * rows must only be added in whole pages of pagesize.
     */
    public class OrderAdapter extends BaseAdapter {
        private List<XSEModel> list;
        /**
         * Must equal the 15 sent by getOrder, since both the short-page test in addList and
         * getPage divide by it.
         */
        int pagesize = 15;
        /**
         * True once a page shorter than pagesize arrives; only clear resets it.
         */
        boolean isLoadOver;
        MyListAdapter myListAdapter;

        public OrderAdapter(List<XSEModel> list) {
            if (list != null && list.size() > 0) {
                this.list = list;
            } else {
                this.list = new ArrayList<XSEModel>();
            }
        }

        public void clear() {
            this.list.clear();
            isLoadOver = false;
            notifyDataSetChanged();
        }

        /**
         * Null or empty input changes nothing, so an empty reply never sets isLoadOver; e.g. 15
         * rows keep paging open, 14 close it.
         */
        public void addList(List<XSEModel> data) {
            if (data != null && data.size() > 0) {
                this.list.addAll(data);
                notifyDataSetChanged();
                if (data.size() < pagesize) {

                    isLoadOver = true;
                }
            }
        }

        public boolean getIsLoadOver() {
            return this.isLoadOver;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        /**
         * Next page to ask for, 1-based, e.g. 15 rows / 15 + 1 gives 2.
         */
        public int getPage() {
            return list.size() / pagesize + 1;
        }

        @Override
        public int getCount() {
            // The constructor never leaves list null, so this returns list.size().
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderHolder vh = null;
            if (convertView == null) {
                vh = new OrderHolder();
                convertView = View.inflate(OrderAmountActivity.this, R.layout.alldeal_adapter, null);
                vh.month= convertView.findViewById(R.id.month);
                vh.allmoney = convertView.findViewById(R.id.amount);
                vh.myListView= convertView.findViewById(R.id.mylistview);
                vh.myName = convertView.findViewById(R.id.myname);
                convertView.setTag(vh);
            } else {
                vh = (OrderHolder) convertView.getTag();
            }
            // A null entry leaves the recycled views showing the previous row's values.
            final XSEModel model = list.get(position);
            if (model != null) {
                vh.myName.setText("总交易数");
                vh.month.setText(model.month);
               vh.allmoney.setText(model.totalNum);
                vh.myListView.setAdapter(myListAdapter);
                // Each bind builds a new nested adapter over this month's TJModel list; the field
                // keeps only the one for the most recently bound row.
                myListAdapter = new MyListAdapter(model.data);
                vh.myListView.setAdapter(myListAdapter);
                // The listener captures this row's month and TJModel list, so a click on a nested
                // row resolves against the data bound last to this view.
                vh.myListView.setOnItemClickListener(new MyOnItemClickListener(model.month,position,model.data));


            }
            return convertView;
        }
    }

    /**
     * Opens XSEActivity for one shop of one month when a nested shop row is tapped.
     */
    public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        private int position;
        private List<TJModel>model;
        private String month;

        public MyOnItemClickListener(String month,int position,List<TJModel>model) {

            this.position=position;
            this.model=model;
            this.month=month;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(OrderAmountActivity.this, XSEActivity.class);
            intent.putExtra("SHOPID",model.get(position).shopid);
            intent.putExtra("MONTH",month);
            startActivity(intent);
        }
    }

    /**
     * Turns one month's TJModel list into rows of shop name and amount; null or empty input
     * becomes an empty list, so getCount returns 0.
     */
    class MyListAdapter extends BaseAdapter {
        private List<TJModel> list;

        public MyListAdapter(List<TJModel> list) {
            if (list != null && list.size() > 0) {
                this.list = list;
            } else {
                this.list = new ArrayList<TJModel>();
            }
        }

        @Override
        public int getCount() {
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(OrderAmountActivity.this, R.layout.mylist_adapter, null);
                vh = new ViewHolder();
                vh.name = convertView.findViewById(R.id.store_name);
                vh.money = convertView.findViewById(R.id.store_money);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            TJModel model = list.get(position);

            // A null entry leaves the recycled views showing earlier text.
            if (model != null) {
                vh.money.setText(model.money);
                vh.name.setText(model.shopname);

            }


            return convertView;
        }

        /**
         * Kept in each row's tag so name and money are looked up once per inflated row.
         */
        public class ViewHolder {
            TextView name;
            TextView money;

        }
    }
}
