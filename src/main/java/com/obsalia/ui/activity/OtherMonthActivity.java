/*
 * Shows one month's sales ranking for a shop as a paged pull-to-refresh list, with the month and
 * shop id read from the launching Intent. initView binds the views and schedules an automatic pull
 * 500 ms later. dealLogicAfterInitView installs the adapter and listeners: pull-down calls
 * getOtherMonth with true to reload page 1, while pull-up or reaching the last row calls it with
 * false to fetch the adapter's next page. Each response fills the adapter and the totals, then
 * onFinishLoad stamps the update time and ends the refresh animation. isLoadingMore is shared by
 * the listeners and the callback so that only one next-page request runs at a time.
 */
package com.obsalia.ui.activity;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.NowMonthAdapter;
import com.obsalia.ui.bean.NowMonthXSLModel;
import com.obsalia.ui.empty.EmptyLayout;

/**
 * 历史月销售列表
 */
public class OtherMonthActivity extends BaseActivity {

	NowMonthAdapter adapter;

	PullToRefreshListView plv;
	SharedPrefHelper mSh;
	EmptyLayout emptyLayout;
	private LayoutInflater mInflater;// 加载器
	private ImageView title_bar_back;
	private TextView title_bar_title;
	private TextView title_bar_content;
	private TextView all_money; // 销售额
	private TextView all_number; // 销售量
	TextView bottom_tv;
	private String shopid;
	private String mMonth;
	/**
	 * True while a next-page request is pending; only non-reload calls set and clear it, so a
	 * page-1 reload is never blocked by it.
	 */
	private boolean isLoadingMore;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_othermonth);
	}

	@Override
	public void initView() {
		mSh = SharedPrefHelper.getInstance();
		mInflater = LayoutInflater.from(this);
		if (getIntent().hasExtra("shopid")) {
			shopid = getIntent().getStringExtra("shopid");
		}
		if (getIntent().hasExtra("month")) {
			mMonth = getIntent().getStringExtra("month");
		}
		bottom_tv = findViewById(R.id.bottom_tv);
		title_bar_back = findViewById(R.id.title_bar_back);
		title_bar_back.setOnClickListener(this);
		title_bar_title = findViewById(R.id.title_bar_title);
		title_bar_title.setText(mMonth + "销售榜");
		title_bar_content = findViewById(R.id.title_bar_content);
		title_bar_content.setOnClickListener(this);
		title_bar_content.setVisibility(View.GONE);
		all_money = findViewById(R.id.xse_money);
		all_number = findViewById(R.id.xsl_number);
		plv = findViewById(R.id.plv);
		// Inflated without a parent and used as the list's empty view; the failure and
		// empty-result callbacks switch it to the no-records image and text.
		emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
		plv.setEmptyView(emptyLayout);
		// The delayed smoothScrollPull starts a pull-down, which fires onPullDownToRefresh; this
		// is how the first page gets loaded.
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
		// BOTH allows pulling from either end; onMsgSuccess narrows this to PULL_FROM_START once
		// the adapter reports everything loaded, and a reload restores BOTH.
		plv.setMode(Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		adapter = new NowMonthAdapter(OtherMonthActivity.this, null);
		plv.setAdapter(adapter);
		plv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Skips the request once the adapter reports the last page; getOtherMonth also
				// drops the call if a next-page load is already pending.
				if (!adapter.getIsLoadOver()) {
					getOtherMonth(mMonth, shopid, false);
				}
			}
		});
		plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOtherMonth(mMonth, shopid, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOtherMonth(mMonth, shopid, false);

			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			OtherMonthActivity.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * @param month 月份
	 * @param shopid 店铺id
	 * @param showDialog true 时从第一页重新加载
	 */
	public void getOtherMonth(String month, String shopid, boolean showDialog) {
		// For example, if the last-item listener and a pull-up both fire, the second call returns
		// here until onFinish clears the flag.
		if (!showDialog) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		// The page is 1 for a reload, otherwise whatever page the adapter reports next; the page
		// size is fixed at 10 in the request below.
		int i = 0;
		if (showDialog) {
			i = 1;
		} else {
			i = adapter.getPage();
		}
		com.obsalia.framwork.network.BusinessRequest.getMonthGoods(month, shopid, i, 10, new ApiCallBack2<NowMonthXSLModel>() {

			@Override
			public void onFinish() {
				super.onFinish();
				// The flag is cleared before onFinishLoad so the next scroll to the end can load
				// again; reload calls never set it, so they leave it alone.
				if (!showDialog) {
					isLoadingMore = false;
				}
				onFinishLoad();
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				// Only a reload switches the empty view; a failed next-page load keeps the rows
				// already shown.
				if (showDialog) {
					emptyLayout.setErrorImag(R.drawable.xsjl_no);
					emptyLayout.setNoDataContent("暂无销售记录");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<NowMonthXSLModel> msg) {
				super.onResultNullOrEmptyList(msg);
				if (showDialog) {
					emptyLayout.setErrorImag(R.drawable.xsjl_no);
					emptyLayout.setNoDataContent("暂无销售记录");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onMsgSuccess(NowMonthXSLModel param) {
				if (param != null) {
					// On a reload, the old rows are cleared before the new page is added, and
					// pull-up is re-enabled in case an earlier load reached the end.
					if (showDialog) {
						adapter.clear();
						plv.setMode(Mode.BOTH);
					}
					adapter.addList(param.list);
					// The totals are overwritten on every page with the response's t_money and
					// t_count.
					all_money.setText(param.t_money);
					all_number.setText(param.t_count);
					if (adapter.getIsLoadOver()) {
						plv.setMode(Mode.PULL_FROM_START);
						bottom_tv.setVisibility(View.VISIBLE);
					} else {
						bottom_tv.setVisibility(View.GONE);
					}
				} else {
					// A null model resets the totals to "¥0" and "0".
					all_money.setText("¥0");
					all_number.setText("0");
					if (showDialog) {
						emptyLayout.setErrorImag(R.drawable.xsjl_no);
						emptyLayout.setNoDataContent("暂无销售记录");
						emptyLayout.setErrorType(EmptyLayout.NODATA);
					}
				}
			}
		});
	}

	/**
	 * Runs from onFinish after every request, whether it succeeded or failed, so the refresh
	 * indicator always stops.
	 */
	private void onFinishLoad() {
		// 更新下拉时间
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}

}
