/*
 * Shows a pull-to-refresh, paged list of monthly score entries, each row holding a month and a
 * score. A pull down requests page 1 and replaces the rows. Reaching the last row or pulling up
 * requests the next page, which the inner adapter works out from its row count while also tracking
 * whether the last page came back short. The isLoadingMore flag allows one load-more request at a
 * time. Each request ends in onFinishLoad, which stamps the update time and stops the refresh
 * animation. Once no pages remain, the list drops back to pull-down only.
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
import com.obsalia.ui.bean.FenScoreModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class StoreSorceActivity extends BaseActivity {
	private LayoutInflater mInflater;
	private ListView listView;

	StoreSorceAdapter adapter;
	EmptyLayout emptyLayout;
	PullToRefreshListView plv;

	ImageView img_title;
	TextView  tv_title;
	
	LayoutInflater inflater;
	View headerView;
	/**
	 * True while a load-more request is outstanding; refresh requests neither check nor set it.
	 */
	private boolean isLoadingMore;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_storesorce);

	}

	@Override
	public void initView() {
		mInflater = LayoutInflater.from(this);
		inflater=LayoutInflater.from(this);
        headerView=inflater.inflate(R.layout.list_header, null);
		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("商家评分");
		plv = findViewById(R.id.plv);
		listView = plv.getRefreshableView();
		// Pull-down only at first; dealLogicAfterInitView switches the list to both directions.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyLayout = (EmptyLayout)mInflater.inflate(R.layout.view_empty, null);
		// The list shows this view while the adapter has no rows. getStoreSorce sets its text when
		// a refresh finds nothing.
		plv.setEmptyView(emptyLayout);
		// The header is added before setAdapter. Adapter positions do not count it.
		listView.addHeaderView(headerView);
		adapter = new StoreSorceAdapter(null);
		plv.setAdapter(adapter);
		
		// The pull fires onPullDownToRefresh, so the first page loads through the same path as a
		// manual refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//延时500毫秒后自动下拉，进入页面即刷新列表
				plv.smoothScrollPull();
			}
		}, 500);
	}

	@Override
	public void dealLogicBeforeInitView() {
		
	}

	@Override
	public void dealLogicAfterInitView() {
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		// Fires when the last row scrolls into view, and is skipped once the adapter has the final
		// page.
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!adapter.getIsLoadOver()) {
					getStoreSorce(false);
				}
			}
		});
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getStoreSorce(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getStoreSorce(false);
			
			}
		});
	}



	@Override
	public void onClickEvent(View v) {
		switch (v.getId()){
			case R.id.head_title_img:
				finish();
				break;
		}
	}


	class StoreSorceHolder {
		TextView month;
		TextView sorce;
	}

	/**
	 * Keeps the loaded rows together with the paging state, so getPage and isLoadOver stay in step
	 * with what is shown.
	 */
	class StoreSorceAdapter extends BaseAdapter {
		List<FenScoreModel> data;
		boolean isLoadOver;
		/**
		 * Rows per page. It must match the page size sent in getStoreSorce for getPage and the
		 * short-page test to hold.
		 */
		int pagesize = 15;

		public StoreSorceAdapter(List<FenScoreModel> newList) {
			if (null != newList && newList.size() > 0) {
				this.data = newList;
			} else {
				this.data = new ArrayList<FenScoreModel>();
			}
		}

		public void clear() {
			data.clear();
			// Clearing also resets isLoadOver, so paging starts over after a refresh.
			isLoadOver = false;
			notifyDataSetChanged();
		}

		public void remove2position(int position) {
			if (null != data && data.size() > 0) {
				data.remove(position);
				notifyDataSetChanged();
			}
		}

		public void addList(List<FenScoreModel> newList) {
			if (null != newList && newList.size() > 0) {
				data.addAll(newList);
				notifyDataSetChanged();
				// A page shorter than pagesize marks the end: a reply of 9 rows sets isLoadOver,
				// while a full 15 does not. An empty reply changes nothing.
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

		public int getPage() {
			// Next page number from the row count: 15 rows give 15/15+1 = 2, and 30 rows give 3.
			return data.size() / pagesize + 1;
		}

		@Override
		public int getCount() {
			return data != null && data.size() > 0 ? data.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup viewGroup) {
			// Reuses a recycled row and its holder, and inflates only when no view is passed in.
			StoreSorceHolder sh = null;
			if (null == v) {
				v = View.inflate(StoreSorceActivity.this, R.layout.storesorce_adapter, null);
				sh = new StoreSorceHolder();
				sh.month = v.findViewById(R.id.storesorce_month);
				sh.sorce = v.findViewById(R.id.storesorce_sorce);
				v.setTag(sh);
			} else {
				sh = (StoreSorceHolder) v.getTag();
			}
			FenScoreModel model = data.get(i);
			if (null != model) {
				sh.month.setText(model.month);
				sh.sorce.setText(model.score);
			}
			return v;
		}
	}

	public void getStoreSorce(boolean isReflash) {
		// Only load-more is guarded. A second load-more while one is running returns at once, but
		// a refresh always sends.
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		// A refresh always asks for page 1. A load-more asks for the page after the rows already
		// held, at 15 per page.
		BusinessRequest.StoreSorce1("" + (isReflash ? 1 : adapter.getPage()),"15",new ApiCallBack2<List<FenScoreModel>>() {
			@Override
			public void onMsgSuccess(List<FenScoreModel> param) {
				super.onMsgSuccess(param);
				if (param != null && param != null && param.size() > 0) {
					// A refresh clears the old rows only once new ones arrive. It also re-enables
					// pull-up in case an earlier short page turned it off.
					if (isReflash) {
						adapter.clear();
						plv.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.addList(param);
					// Once the last page is in, pull-up is turned off and only pull-down refresh
					// remains.
					if (adapter.getIsLoadOver()) {
						plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				// A failure or an empty reply updates the empty view only on refresh; a failed
				// load-more keeps the current rows.
				if (isReflash) {
					emptyLayout.setNoDataContent("您还没有卖东西哦");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<FenScoreModel>> t) {
				super.onResultNullOrEmptyList(t);
				if (isReflash) {
					emptyLayout.setNoDataContent("您还没有卖东西哦");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The flag is cleared here so it resets on success and failure alike.
				if (!isReflash) {
					isLoadingMore = false;
				}
				onFinishLoad();
			}
		});
	}

	/**
	 * Runs after every request: the label shows the finish time and onRefreshComplete ends the
	 * pull animation.
	 */
	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}
}
