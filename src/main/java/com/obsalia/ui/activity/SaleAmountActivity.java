/*
 * Shows a pull-to-refresh list of monthly sales totals, each row an amount and a month. Pulling
 * down reloads page 1 and replaces the rows, while pulling up or reaching the last row appends the
 * adapter's next page. isLoadingMore keeps at most one load-more request running at a time. The
 * adapter marks the list complete when a page comes back shorter than its page size, and the
 * activity then turns off pull-up by switching the mode to pull-from-start.
 */
package com.obsalia.ui.activity;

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
import com.obsalia.ui.bean.XSEModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class SaleAmountActivity extends BaseActivity {
	ImageView img_title;
	TextView tv_title;
	PullToRefreshListView plv;
	EmptyLayout emptyLayout;
	SaleListAdapter adapter;
	private LayoutInflater mInflater;
	/**
	 * Only load-more calls set it, and it is cleared in onFinish; refreshes neither check nor set
	 * it.
	 */
	private boolean isLoadingMore;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.sale_amount);
	}

	@Override
	public void initView() {
		mInflater = LayoutInflater.from(this);

		// 头部
		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("销售额");
		plv = findViewById(R.id.plv);
		// Pull-up stays off until dealLogicAfterInitView switches the mode to BOTH.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
		plv.setEmptyView(emptyLayout);
		// Runs smoothScrollPull on the list 500 ms after setup, through a Handler on the main
		// looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				plv.smoothScrollPull();
			}
		}, 500);

		// Passing null gives an empty list, so later addList calls always have a list to append
		// to.
		adapter = new SaleListAdapter(null);
		plv.setAdapter(adapter);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		// Reaching the last row starts a load-more only while more pages may exist, and getXSEList
		// drops it if one is already running.
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!adapter.getIsLoadOver()) {
					getXSEList("", "0", "", false);
				}
			}
		});
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getXSEList("", "0", "", true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getXSEList("", "0", "", false);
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

	// 刷新时间
	private void onFinishLoad() {
		// Stamps the label with the current time and ends the refresh animation; onFinish calls it
		// for every request, whether it succeeds or fails.
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}

	class SaleListAdapter extends BaseAdapter {
		/**
		 * True once a short page has arrived; only clear resets it.
		 */
		boolean isLoadOver;
		int pagesize = 15;
		private List<XSEModel> list;

		public SaleListAdapter(List<XSEModel> xliust) {
			if (xliust != null && xliust.size() > 0) {
				list = xliust;
			} else {
				list = new ArrayList<XSEModel>();
			}
		}

		@Override
		public int getCount() {
			// The list is never null here, since the constructor always assigns one.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		public void clear() {
			list.clear();
			isLoadOver = false;
			this.notifyDataSetChanged();
		}

		/**
		 * A null or empty page changes nothing, so isLoadOver stays false. A page of 15 also keeps
		 * it false, while a page of 9 sets it.
		 */
		public void addList(List<XSEModel> xliust) {
			if (xliust != null && xliust.size() > 0) {
				list.addAll(xliust);
				this.notifyDataSetChanged();
				if (xliust.size() < pagesize) {
					this.isLoadOver = true;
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
		 * The next page to request, 1-based. For example, 30 items with a pagesize of 15 gives 3.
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
			// Views are reused through the tag holder, so findViewById runs only when a row is
			// first inflated.
			SaleHolder holder = null;
			if (convertView == null) {
				holder = new SaleHolder();
				convertView = View.inflate(SaleAmountActivity.this, R.layout.sale_amount_adapter, null);

				holder.money = convertView.findViewById(R.id.sale_amount_money);
				holder.month = convertView.findViewById(R.id.sale_amount_month);
				convertView.setTag(holder);

			} else {
				holder = (SaleHolder) convertView.getTag();
			}

			XSEModel xseModel = list.get(position);
			if (xseModel != null) {
				holder.money.setText("￥" + xseModel.totalMoney);
				holder.month.setText(xseModel.month);
			}
			return convertView;
		}
	}

	public void getXSEList(String shopCode, String type, String creatTime, final boolean isReflash) {
		// A refresh skips this guard, so it can run alongside a load-more.
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		// A refresh always requests page 1, while loading more uses the adapter's next page. The
		// page size of 15 matches the adapter's pagesize.
		BusinessRequest.getXSEList(15, shopCode, type, creatTime, isReflash ? 1 : adapter.getPage(),
				new ApiCallBack2<List<XSEModel>>() {

					@Override
					public void onFinish() {
						super.onFinish();
						// Only the load-more path sets the flag, so only that path clears it.
						if (!isReflash) {
							isLoadingMore = false;
						}
						onFinishLoad();
					}

					@Override
					public void onMsgSuccess(List<XSEModel> xsList) {
						super.onMsgSuccess(xsList);
						// An empty response changes nothing, even on refresh, so the old rows
						// stay.
						if (xsList != null && xsList.size() > 0) {
							if (isReflash) {
								// Rows are cleared only once a non-empty page is in hand. The mode
								// returns to BOTH so that pull-up works again after the list was
								// marked complete.
								adapter.clear();
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}

							adapter.addList(xsList);
							// Example: pages of 15, 15 and then 7 rows. The third addList sets
							// isLoadOver, pull-up is turned off, and the last-row listener stops
							// requesting.
							if (adapter.getIsLoadOver()) {
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}

					@Override
					public void onMsgFailure(String msg) {
						super.onMsgFailure(msg);
					}

					@Override
					public void onResultNullOrEmptyList(ApiResult<List<XSEModel>> apiResult) {
						super.onResultNullOrEmptyList(apiResult);
					}

				});

	}

	class SaleHolder {
		TextView money;
		TextView month;
	}
}
