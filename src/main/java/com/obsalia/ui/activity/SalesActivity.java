/*
 * Shows the current month's sales ranking and totals for one shop in a pull-to-refresh list that
 * BusinessRequest.getNowMonth fills. initView reads the shopid extra and asks the list to animate
 * a pull after 500 ms. dealLogicAfterInitView wires a pull-down to page 1, and a pull-up or
 * reaching the last row to adapter.getPage(). Each response clears or appends rows and rewrites
 * the money and count totals, and isLoadingMore lets only one load-more run at a time. The
 * right-hand title action opens SaleHistoryActivity for the same shop.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.NowMonthAdapter;
import com.obsalia.ui.bean.NowMonthXSLModel;
import com.obsalia.ui.empty.EmptyLayout;

/**
 * 本月销售
 */
public class SalesActivity extends BaseActivity {

    private ImageView title_bar_back;
    private TextView title_bar_title;
    private TextView title_bar_content;
    EmptyLayout emptyLayout;
    PullToRefreshListView plv;
    NowMonthAdapter adapter;  //当月销量
    /**
     * Together with all_number, these totals are rewritten from t_money and t_count on every
     * non-null response, including load-more pages, and reset to zero when the body is null.
     */
    private TextView all_money;
    private TextView all_number;
    /**
     * Visible only once the adapter reports every page loaded; it is hidden again whenever a
     * response leaves more pages.
     */
    TextView bottom_tv;
    private LayoutInflater mInflater;
    SharedPrefHelper mSh;
    private String shopid;
    /**
     * Set only by load-more calls and cleared in onFinish; refreshes bypass it, so a refresh can
     * run alongside a load-more.
     */
    private boolean isLoadingMore;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_sales);
    }

    @Override
    public void initView() {
        mSh = SharedPrefHelper.getInstance();
        mInflater = LayoutInflater.from(SalesActivity.this);
        if (getIntent().hasExtra("shopid")) {
            shopid = getIntent().getStringExtra("shopid");
        }
        bottom_tv = findViewById(R.id.bottom_tv);
        title_bar_back = findViewById(R.id.title_bar_back);
        title_bar_back.setOnClickListener(this);
        title_bar_title = findViewById(R.id.title_bar_title);
        title_bar_title.setText("当月销售榜");
        title_bar_content = findViewById(R.id.title_bar_content);
        // The title-bar text is made clickable here and handled in onClickEvent as the link to the
        // history screen.
        title_bar_content.setOnClickListener(this);
        title_bar_content.setText("历史记录");
        all_money = findViewById(R.id.xse_money);
        all_number = findViewById(R.id.xsl_number);
        plv = findViewById(R.id.plv);

        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);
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
        // BOTH allows refresh and load-more; getMonthXS narrows this to PULL_FROM_START when the
        // adapter reports the last page, and a refresh sets BOTH again.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        adapter = new NowMonthAdapter(SalesActivity.this, null);
        plv.setAdapter(adapter);
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {//上拉加载
                // Skips the request when the adapter says every page is in; otherwise the
                // isLoadingMore guard in getMonthXS still drops duplicates.
                if (!adapter.getIsLoadOver()) {
                    getMonthXS(shopid, false);
                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                getMonthXS(shopid, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                getMonthXS(shopid, false);
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.title_bar_content:  //历史记录
                Intent i = new Intent(SalesActivity.this, SaleHistoryActivity.class);
                // shopid is passed on even when it is null, so the history screen queries the same
                // shop as this one.
                i.putExtra("shopid",shopid);
                startActivity(i);
                break;
        }
    }

    /**
     * 当月销售记录
     */
    public void getMonthXS(String shopid, final boolean isReflash) {
        // A load-more returns at once while another load-more is running; a refresh never waits
        // and always asks for page 1.
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }

        // Pages are 10 rows; adapter.getPage() supplies the next page number for load-more.
        BusinessRequest.getNowMonth(shopid, isReflash ? 1 : adapter.getPage(), 10, new ApiCallBack2<NowMonthXSLModel>() {

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                if (isReflash) {
                    emptyLayout.setErrorImag(R.drawable.xsjl_no);
                    emptyLayout.setNoDataContent("暂无销售记录");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onMsgSuccess(NowMonthXSLModel datas) {
                // Any non-null body is accepted here, even with an empty list, so the totals
                // update on every page and a refresh with no rows still clears the old ones.
                if (datas != null) {
                    if (isReflash) {
                        adapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.addList(datas.list);
                    all_money.setText(datas.t_money);
                    all_number.setText(datas.t_count);
                    // Example: if the adapter reports the last page after this add, pull-up is
                    // turned off and bottom_tv appears; if a later refresh leaves more pages, BOTH
                    // is restored and bottom_tv is hidden again.
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        bottom_tv.setVisibility(View.VISIBLE);
                    } else {
                        bottom_tv.setVisibility(View.GONE);
                    }
                } else {
                    // A null body zeroes the totals on refresh and load-more alike, but the
                    // empty-state image and text are set only on refresh.
                    all_money.setText("¥0");
                    all_number.setText("0");
                    if (isReflash) {
                        emptyLayout.setErrorImag(R.drawable.xsjl_no);
                        emptyLayout.setNoDataContent("暂无销售记录");
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<NowMonthXSLModel> t) {
                super.onResultNullOrEmptyList(t);
                if (isReflash) {
                    emptyLayout.setErrorImag(R.drawable.xsjl_no);
                    emptyLayout.setNoDataContent("暂无销售记录");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag only here keeps every load-more blocked until this callback
                // runs.
                if (!isReflash) {
                    isLoadingMore = false;
                }
                onFinishLoad();
            }
        });
    }

    private void onFinishLoad() {
        // Stamps the header with the current time and ends the pull animation for both refresh and
        // load-more.
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

}
