/*
 * Shows a paged list of records, each with an amount, a masked mobile number and a creation time,
 * above a total taken from the launching Intent's "ALL" extra. Pulling down calls getFR(true),
 * which asks for page 1 and replaces the adapter's rows. Pulling up or reaching the last row calls
 * getFR(false), which asks for the page after the rows already held and appends it. FenRunAdapter
 * decides from each page's size when no pages remain, and the callback then narrows the list to
 * pull-down only. Every request ends in onFinishLoad, which stamps the update time and stops the
 * pull indicator.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obsalia.ui.bean.AllFRModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class FenRunActivity extends BaseActivity {

    TextView ls;
    ImageView img_title;
    FenRunAdapter adapter;
    TextView shuoming, fenrun_all;
    PullToRefreshListView plv;
    private LayoutInflater mInflater;
    EmptyLayout emptyLayout;
    /**
     * Set only by load-more requests and cleared in their onFinish, so a second load-more is
     * dropped while one is pending, since the last-item listener and pull-up can both fire it;
     * refreshes ignore this flag.
     */
    private boolean isLoadingMore;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_fenrun);
    }

    @Override
    public void initView() {
        mInflater = LayoutInflater.from(this);
        img_title = findViewById(R.id.fenrun_title_img);
        img_title.setOnClickListener(this);
        shuoming = findViewById(R.id.fr_shuoming);
        shuoming.setOnClickListener(this);
        ls = findViewById(R.id.fenrun_lisshi);
        ls.setOnClickListener(this);
        fenrun_all = findViewById(R.id.fenrun_all);
        plv = findViewById(R.id.plv);
        // Pull-down only at first; dealLogicAfterInitView later widens this to BOTH once the
        // adapter and listeners are set.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //设置空布局
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);
        // Handler() binds to this thread's looper, so the pull runs 500 ms later rather than
        // inside initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        }, 500);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {
        // A null list makes the adapter create its own empty ArrayList, so later addList and clear
        // calls always have a list to work on.
        adapter = new FenRunAdapter(null);
        plv.setAdapter(adapter);
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped once a page shorter than the page size has arrived; getFR also drops the
                // call while another load-more is pending.
                if (!adapter.getIsLoadOver()) {
                    getFR(false);
                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFR(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFR(false);
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.fenrun_title_img:
                finish();
                break;
            case R.id.fenrun_lisshi:
                Intent i = new Intent(this, LSActivity.class);
                startActivity(i);
                break;
            case R.id.fr_shuoming:
                Intent intent = new Intent(this, FRExplainActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Caches a row's four text views in the row's tag so recycled rows skip findViewById.
     */
    class FenRunHolder {
        TextView name, money, time, mobile;
    }

    class FenRunAdapter extends BaseAdapter {
        List<AllFRModel.DataBean> list;
        /**
         * Becomes true when a non-empty page has fewer rows than pagesize and is reset only by
         * clear; an empty page leaves it unchanged.
         */
        boolean isLoadOver;//是否加载完毕
        int pagesize=15;

        public FenRunAdapter(List<AllFRModel.DataBean> newList) {
            if (newList != null && newList.size() > 0) {
                this.list = newList;
            } else {
                this.list = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Used before a refresh's first page is added; resetting isLoadOver lets load-more run
         * again.
         */
        public void clear() {
            this.list.clear();
            this.isLoadOver = false;
            notifyDataSetChanged();
        }

        /**
         * With pagesize 15, a page of 15 rows keeps isLoadOver false and a page of 7 sets it true;
         * a null or empty page changes nothing and does not notify the list.
         */
        public void addList(List<AllFRModel.DataBean> newList) {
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
         * Next page number, counting from 1, from the rows already held: 30 rows gives page 3, and
         * no rows gives page 1.
         */
        public int getPage() {
            return (list.size() / pagesize) + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FenRunHolder fh;
            if (convertView == null) {
                fh = new FenRunHolder();
                convertView = View.inflate(FenRunActivity.this, R.layout.fenrun_adapter, null);
                fh.name = convertView.findViewById(R.id.fenrun_name);
                fh.money = convertView.findViewById(R.id.fenrun_money);
                fh.mobile = convertView.findViewById(R.id.fenrun_mobile);
                fh.time = convertView.findViewById(R.id.fenrun_time);
                convertView.setTag(fh);
            } else {
                fh = (FenRunHolder) convertView.getTag();
            }
            // A null entry leaves the row showing whatever the recycled view held.
            AllFRModel.DataBean data = list.get(position);
            if (data != null) {
                fh.money.setText("￥" + data.price);
                // Keeps the first three characters and everything from index 7 on, so an 11-digit
                // 12345678901 shows as 123****8901.
                fh.mobile.setText(data.mobile.substring(0, 3) + "****" + list.get(position).mobile.substring(7));
                fh.time.setText(data.createTime.substring(0, 16));
                fh.name.setText("推荐用户分润");
            }

            return convertView;
        }
    }

    /**
     * isReflash true asks for page 1 and replaces the list; false asks for adapter.getPage() and
     * appends to it.
     */
    public void getFR(final boolean isReflash) {
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        // The page size sent is fixed at 15, the same value as the adapter's default pagesize that
        // getPage and addList use.
        BusinessRequest.getAllFR(isReflash ? 1 + "" : adapter.getPage() + "", "15", new ApiCallBack2<AllFRModel>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                // Only a refresh failure switches the empty view to its no-data message; a
                // load-more failure leaves the list as it was.
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有分润哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }

            }

            @Override
            public void onMsgSuccess(AllFRModel params) {
                super.onMsgSuccess(params);
                // Missing or empty data does nothing here; onResultNullOrEmptyList sets the
                // no-data view instead.
                if (params != null && params.data != null && params.data.size() > 0) {
                    fenrun_all.setText("￥" + getIntent().getStringExtra("ALL"));
                    if (isReflash) {
                        adapter.clear();
                        // Restores pull-up, which an earlier final page may have turned off.
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.addList(params.data);
                    // Once the final page has arrived, pull-up is turned off so only pull-down
                    // refresh remains.
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<AllFRModel> t) {
                super.onResultNullOrEmptyList(t);
                emptyLayout.setNoDataContent("您还没有分润哦");
                emptyLayout.setErrorType(EmptyLayout.NODATA);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only load-more set the flag, so only it clears it here, after success and
                // failure alike.
                if (!isReflash) {
                    isLoadingMore = false;
                }
                onFinishLoad();
            }
        });

    }

    /**
     * Runs after every request: writes the current time into the last-updated label and ends the
     * pull indicator.
     */
    private void onFinishLoad() {

        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }
}
