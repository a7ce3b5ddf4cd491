/*
 * Shows the user's scores as a pull-to-refresh list of monthly groups, each with a month, an
 * average and a nested list of shop scores. Pulling down reloads page 1, while pulling up or
 * reaching the last row asks for the next page, numbered from how many items are already loaded.
 * Each request takes a sequence number, and replies from any older request are ignored, so a
 * refresh that starts during a load-more replaces it. Pages hold 15 items, and a shorter page
 * marks the end of data and turns off pulling up.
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
import com.obsalia.ui.bean.ScoreItemModel;
import com.obsalia.ui.bean.ScoreModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class SeeSorceActivity extends BaseActivity {

	ImageView img_title;
	TextView tv_title;
	PullToRefreshListView plv;
	EmptyLayout emptyLayout;
	private LayoutInflater mInflater;
	SeeSorceAdapter adapter;
	private boolean isLoading;
	private int requestSeq;
	 
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_seesorce);
	}

	@Override
	public void initView() {
		mInflater = LayoutInflater.from(this);
		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("总评分");
		plv = findViewById(R.id.plv);
		// Later replaced by BOTH in dealLogicAfterInitView once the adapter is attached.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
		adapter=new SeeSorceAdapter(null);
		plv.setAdapter(adapter);
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// Once the last page has arrived, reaching the bottom sends no more requests.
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
		switch (v.getId()) {
		case R.id.head_title_img:
			finish();
			break;

		default:
			break;
		}

	}
	public void getStoreSorce(final boolean isReflash) {
		// Only load-more calls are dropped while a load is running; a refresh always goes ahead
		// and, through the sequence check, overrides the running one.
		if (!isReflash && isLoading) {
			return;
		}
		isLoading = true;
		// Every call takes a new number, and callbacks whose number is no longer the latest do
		// nothing, so only the newest request updates the list or clears isLoading.
		final int seq = ++requestSeq;
		// A load-more asks for the page after the loaded items, for example 30 items give page 3.
		int page = isReflash ? 1 : adapter.getPage();
		// The page size sent here must match the adapter's pagesize, or getPage and the
		// end-of-data check miscount.
		BusinessRequest.StoreSorce(page + "", "15",
				new ApiCallBack2<List<ScoreModel>>() {
					@Override
					public void onMsgSuccess(List<ScoreModel> result) {
						super.onMsgSuccess(result);
						if (seq != requestSeq) {
							return;
						}
						if (result != null && result != null
								&& result.size() > 0) {
							if (isReflash) {
								adapter.clear();
								// Turns pulling up back on, which an earlier end-of-data may have
								// turned off.
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}
							adapter.addList(result);
							if (adapter.getIsLoadOver()) {
								// A short page means no more data, so only pull-down refresh is
								// left.
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						} 
					}
					@Override
					public void onMsgFailure(String errorMsg) {
						super.onMsgFailure(errorMsg);
						// The empty view is set only for a failed or empty refresh; a failed
						// load-more leaves the loaded rows unchanged.
						if (isReflash && seq == requestSeq) {
							emptyLayout.setNoDataContent("您还没有卖东西哦");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<List<ScoreModel>> result) {
						super.onResultNullOrEmptyList(result);
						if (isReflash && seq == requestSeq) {
							emptyLayout.setNoDataContent("您还没有卖东西哦");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Stale requests skip this step, so they neither unlock loading nor stop
						// the refresh animation that belongs to the newer request.
						if (seq == requestSeq) {
							isLoading = false;
							onFinishLoad();
						}
					}
				});
	}
	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:"+DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}
	/**
	 * Outer adapter that owns the loaded month groups and the end-of-data flag that paging relies
	 * on.
	 */
	class SeeSorceAdapter extends BaseAdapter {
		List<ScoreModel> data;
		boolean isLoadOver;
		int pagesize = 15;
		SeeSorceMyListAdapter adapter;
		public SeeSorceAdapter(List<ScoreModel> newList) {
			if (newList == null
					|| (newList.size() < 1)) {
				data = new ArrayList<ScoreModel>();
			} else {
				data = newList;
			}
		}

		@Override
		public int getCount() {
			return (data != null && data.size() > 0) ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			data.clear();
			// Clearing the flag lets paging resume after a refresh.
			isLoadOver = false;
			this.notifyDataSetChanged();
		}

		public void remove2position(int position) {
			if (data != null && data.size() > 0) {
				data.remove(position);
				SeeSorceAdapter.this.notifyDataSetChanged();
			}
		}
		public void addList(List<ScoreModel> newList) {
			if (newList != null && newList.size() > 0) {
				data.addAll(newList);
				SeeSorceAdapter.this.notifyDataSetChanged();
				// A full page of 15 keeps paging open, while a page of, say, 9 items ends it.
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
			// Integer division, so 15 items give page 2 and 45 give page 4.
			return (data.size() / pagesize) + 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SeeSorceHolder holder=null;
			if (view == null) {
				holder=new SeeSorceHolder();
				view=View.inflate(SeeSorceActivity.this,  R.layout.seesorce_adapter, null);
				holder.tv_month=view.findViewById(R.id.seesorce_month);
				holder.tv_sorce=view.findViewById(R.id.seesorce_tv);
				holder.myListView=view.findViewById(R.id.seesorce_myList);
				view.setTag(holder);
			}else {
				holder=(SeeSorceHolder) view.getTag();
			}
			ScoreModel bean=data.get(position);
			if (bean != null) {
				holder.tv_month.setText(bean.month);
				holder.tv_sorce.setText(bean.avg);
				// A new nested adapter is built for each bound row over that month's items; the
				// field keeps only the most recently built one.
				adapter=new SeeSorceMyListAdapter(bean.data);
				holder.myListView.setAdapter(adapter);
			}
			return view;
		}
		
	}
	/**
	 * Caches a month row's views in the view tag, so recycled rows skip findViewById.
	 */
	class SeeSorceHolder{
		TextView tv_month,tv_sorce;
		MyListView myListView;
	}
	/**
	 * Lists the shop names and scores of one month, with a null or empty list replaced by an empty
	 * one.
	 */
	class SeeSorceMyListAdapter extends BaseAdapter{
		private List<ScoreItemModel> list;
		 public SeeSorceMyListAdapter(List<ScoreItemModel> newList){
			 if (newList == null
						|| (newList.size() < 1)) {
				 list = new ArrayList<ScoreItemModel>();
				} else {
					list = newList;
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
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			SeeSorceMyListHolder holder=null;
			if (view == null) {
				holder=new SeeSorceMyListHolder();
				view=View.inflate(SeeSorceActivity.this, R.layout.seesorcemylist_adapter, null);
				holder.store_name=view.findViewById(R.id.mylist_store_name);
				holder.store_sorce=view.findViewById(R.id.mylist_store_sorce);
				view.setTag(holder);
			}else {
				holder=(SeeSorceMyListHolder) view.getTag();
			}
			ScoreItemModel bean=list.get(position);
			if(bean!=null){
				holder.store_name.setText(bean.shopname);
				holder.store_sorce.setText(bean.score);
				
			}
			return view;
		}
	}
	class SeeSorceMyListHolder{
		TextView store_name,store_sorce;
	}
}
