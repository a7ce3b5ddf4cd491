/*
 * Shows one shop's sales history as a paged list inside a pull-to-refresh view, with rows fetched
 * from BusinessRequest.getMonth into a SalesActivityAdapter. initView reads the shopid extra and,
 * after 500 ms, asks the list to animate a pull; no other code here calls getMonth when the screen
 * opens. dealLogicAfterInitView wires a pull-down to reload page 1, and a pull-up or reaching the
 * last row to request adapter.getPage(). A refresh clears the adapter before adding rows, while a
 * load-more appends, and isLoadingMore lets only one load-more run at a time. The adapter calls
 * back into onWork, which opens OtherMonthActivity for a month.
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
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.SalesActivityAdapter;
import com.obsalia.ui.bean.SalesModel;
import com.obsalia.ui.empty.EmptyLayout;

public class SaleHistoryActivity extends BaseActivity implements SalesActivityAdapter.Lissener {

    private ImageView title_bar_back;
    private TextView title_bar_title;
    private TextView title_bar_content;
    EmptyLayout     emptyLayout;
    PullToRefreshListView plv;
    SalesActivityAdapter adapter;  //销售记录
    private LayoutInflater mInflater;
    /**
     * Stays null when the launching intent has no "shopid" extra, and is passed unchanged to every
     * request and to OtherMonthActivity.
     */
    private String shopid;
    /**
     * Set only by load-more calls and cleared in onFinish, so a second pull-up or last-row event
     * during an unfinished load returns early; refreshes neither check nor set it.
     */
    private boolean isLoadingMore;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_salehistory);
    }

    @Override
    public void initView() {
        mInflater = LayoutInflater.from(this);
        if (getIntent().hasExtra("shopid")){
            shopid=getIntent().getStringExtra("shopid");
        }
        title_bar_back = findViewById(R.id.title_bar_back);
        title_bar_back.setOnClickListener(this);
        title_bar_title = findViewById(R.id.title_bar_title);
        title_bar_title.setText("历史记录");
        title_bar_content = findViewById(R.id.title_bar_content);
        title_bar_content.setVisibility(View.GONE);
        plv = findViewById(R.id.plv);
        plv = findViewById(R.id.plv);

        // Inflated with no parent and attached through setEmptyView; getMonth sets its image, text
        // and NODATA type when a refresh brings nothing back.
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);
        // The Handler is created on the UI thread here, so the pull animation runs on that thread
        // 500 ms after initView.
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
        // BOTH enables pull-down refresh and pull-up load; getMonth narrows this to
        // PULL_FROM_START once the adapter reports every page loaded, and a later refresh restores
        // BOTH.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        // Starts with no rows; passing this activity as the last argument is what lets the adapter
        // call onWork.
        adapter = new SalesActivityAdapter(this, null, this);
        plv.setAdapter(adapter);
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {//上拉加载
                // Reaching the end loads the next page unless the adapter says loading is over;
                // the isLoadingMore check in getMonth stops this from doubling up with a pull-up.
                if (!adapter.getIsLoadOver()) {
                    getMonth(shopid, false);
                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                getMonth(shopid, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                getMonth(shopid, false);
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
        }
    }

    /**
     * 历史记录
     */
    public void getMonth(String shopid,  final boolean isReflash ){
        // A refresh always asks for page 1 and skips the guard; a load-more asks for
        // adapter.getPage() with 10 rows per page. For example, two quick pull-up events send one
        // request, because the second finds isLoadingMore already true.
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        BusinessRequest.getMonth(shopid, isReflash ? 1 : adapter.getPage(), 10, new ApiCallBack2<SalesModel>() {

            @Override
            public void onMsgSuccess(SalesModel datas) {
                super.onMsgSuccess(datas);
                // Only a non-empty history changes the list; on refresh the old rows are cleared
                // first, so page 1 replaces the rows instead of appending to them.
                if (datas != null && datas.history.size() > 0) {
                    if (isReflash) {
                        adapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.addList(datas.history);
                    // Once the adapter reports no more pages, only pull-down stays active, so a
                    // pull-up cannot ask for pages past the end.
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // The empty state is set only on refresh; a load-more that brings nothing back
                    // keeps the rows already shown.
                    if (isReflash) {
                        emptyLayout.setErrorImag(R.drawable.history_no);
                        emptyLayout.setNoDataContent("暂无历史记录");
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                if (isReflash) {
                    emptyLayout.setErrorImag(R.drawable.history_no);
                    emptyLayout.setNoDataContent("暂无历史记录");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<SalesModel> t) {
                super.onResultNullOrEmptyList(t);
                if (isReflash) {
                    emptyLayout.setErrorImag(R.drawable.history_no);
                    emptyLayout.setNoDataContent("暂无历史记录");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag only here means no new load-more can start until this callback
                // has run.
                if (!isReflash) {
                    isLoadingMore = false;
                }
                onFinishLoad();
            }
        });
    }

    private void onFinishLoad() {
        // Stamps the header with the current time and ends the pull animation, which is called for
        // both refresh and load-more.
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    /**
     * 其他月销售记录详情
     */
    @Override
    public void onWork(String month) {
        // The month comes from the adapter; shopid is forwarded unchanged, even when it is null.
        Intent i = new Intent(SaleHistoryActivity.this, OtherMonthActivity.class);
        i.putExtra("month", month);
        i.putExtra("shopid",shopid);
        startActivity(i);
    }
}
