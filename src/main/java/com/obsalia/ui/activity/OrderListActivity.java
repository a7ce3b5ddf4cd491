/*
 * Shows a pull-to-refresh list of months, each with a count, fetched 15 rows a page through
 * BusinessRequest.getOrderList. Pulling down calls getXSEList with isReflash true, which asks for
 * page 1 and replaces the rows. Pulling up or reaching the last row appends the next page until
 * OrderAdapter's isLoadOver flag is set. Tapping a month opens XSEActivity for that month.
 * isLoading keeps at most one load-more request pending, while refreshes ignore it.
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
import com.obsalia.ui.bean.SJOrderModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {

    EmptyLayout emptyLayout;
    ImageView img_title;
    TextView tv_title;
    PullToRefreshListView plv;
    private LayoutInflater mInflater;
    OrderAdapter adapter;
    TextView salename;
    String shopid;
    /**
     * Set by every getXSEList call that goes ahead and cleared by the onFinish of any request.
     */
    private boolean isLoading;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.sale_amount);
    }

    @Override
    public void initView() {
        mInflater = LayoutInflater.from(this);
        img_title = findViewById(R.id.head_title_img);
        img_title.setOnClickListener(this);
        tv_title = findViewById(R.id.head_title_tv);
        tv_title.setText("销售额");


        plv = findViewById(R.id.plv);
        // Pull-down only until dealLogicAfterInitView widens it to BOTH.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);
        // Posted 500 ms later so smoothScrollPull runs after this setup has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        }, 500);
        // The constructor turns the null into an empty list, so the adapter is usable before the
        // first reply.
        adapter = new OrderAdapter(null);
        plv.setAdapter(adapter);
        // A row opens XSEActivity for its month; the empty SHOPID means the manager's own shop, as
        // in this screen's own request.
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(OrderListActivity.this,XSEActivity.class);
                intent.putExtra("SHOPID","");
                // Click positions count one header row ahead of the adapter's rows, so position 1
                // reads adapter item 0.
                intent.putExtra("MONTH", ((SJOrderModel) adapter.getItem(position - 1)).month);
                startActivity(intent);
            }
        });
        salename= findViewById(R.id.sale_name);
        salename.setText("完成订单");
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // Allows pull-up too; onMsgSuccess narrows it back to pull-down once isLoadOver is set.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Reaching the last row loads the next page until a short page arrives; getXSEList
                // drops the call if a request is already in flight.
                if (!adapter.getIsLoadOver()) {
                    getXSEList("", "0", "", false);
                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh and loading the next page both send an empty createTime.
                getXSEList("", "0", "", true);
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getXSEList("", "0", "", false);
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
    }


    private void onFinishLoad() {
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }


    /**
     * A load more returns at once while isLoading is set, and a refresh goes ahead regardless.
     * Both set isLoading, and whichever request finishes first clears it in onFinish. Every caller
     * passes "", "0" and "" through to the request.
     */
    public void getXSEList(String shopid, String type, String createTime, final boolean isReflash) {
        if (!isReflash && isLoading) {
            return;
        }
        isLoading = true;
        // A refresh asks for page 1; otherwise the page is rows held / 15 + 1, so the count sent
        // must stay equal to pagesize.
        BusinessRequest.getOrderList(15, shopid, type, createTime, isReflash ? 1 : adapter.getPage(), new ApiCallBack2<List<SJOrderModel>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared for refreshes and load mores alike, then the spinner is stopped.
                isLoading = false;
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(List<SJOrderModel> modelList) {
                super.onMsgSuccess(modelList);
                // An empty page changes nothing; on a refresh the old rows are replaced only once
                // new ones have arrived.
                if (modelList != null && modelList.size() > 0) {
                    if (isReflash) {
                        adapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.addList(modelList);
                    // E.g. a page of 7 rows, fewer than 15, marks the end and turns pull-up off.
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onMsgFailure(String msg) {
                // Failures and empty replies get only the superclass handling here; this screen
                // leaves its empty view unchanged, and any existing rows stay.
                super.onMsgFailure(msg);

            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<SJOrderModel>> apiResult) {
                super.onResultNullOrEmptyList(apiResult);
            }
        });
    }


    /**
     * Row view holder kept in the tag of each inflated row.
     */
    class OrderHolder {
        TextView money;
        TextView month;

    }

    /**
     * Accumulates every loaded page in one list. getPage divides its size by pagesize, so rows
     * must arrive in whole pages of 15.
     */
    class OrderAdapter extends BaseAdapter {
        private List<SJOrderModel> list;
        int pagesize = 15;
        /**
         * Set when a page has fewer than pagesize rows; only clear resets it.
         */
        boolean isLoadOver;


        public OrderAdapter(List<SJOrderModel> list) {
            if (list != null && list.size() > 0) {
                this.list = list;
            } else {
                this.list = new ArrayList<SJOrderModel>();
            }
        }

        @Override
        public int getCount() {
            // The list is never null after construction, so this returns its size.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        public void clear() {
            list.clear();
            isLoadOver = false;
            notifyDataSetChanged();
        }

        /**
         * Null or empty data is ignored; e.g. 15 rows keep paging open, 14 set isLoadOver.
         */
        public void addList(List<SJOrderModel> data) {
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
         * Next page, 1-based, e.g. 15 rows / 15 + 1 gives page 2.
         */
        public int getPage() {
            return list.size() / pagesize + 1;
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
            OrderHolder vh = null;

            if (convertView == null) {
                vh = new OrderHolder();

                convertView = View.inflate(OrderListActivity.this, R.layout.sale_amount_adapter, null);
                vh.money = convertView.findViewById(R.id.sale_amount_money);
                vh.month = convertView.findViewById(R.id.sale_amount_month);
                convertView.setTag(vh);
            } else {
                vh = (OrderHolder) convertView.getTag();
            }
            // A null entry leaves the recycled row showing its previous text.
            SJOrderModel model = list.get(position);
            if (model != null) {
                vh.money.setText(model.num);
                vh.month.setText(model.month);
            }

            return convertView;

        }
    }
}
