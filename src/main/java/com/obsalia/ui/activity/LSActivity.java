/*
 * Shows a paged, pull-to-refresh list of monthly profit-share amounts. getLS asks
 * BusinessRequest.getLSFR for pages of 15 rows, and LSAdapter collects them and notes when a page
 * comes back short. The list then switches between allowing both pull directions and allowing only
 * pull-down. Pulling down reloads from page 1, while pulling up or reaching the last row appends
 * the next page, and isLoadingPage stops a second append from starting while one is running.
 * Tapping a row opens MonthFenrunActivity for that row's month.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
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
import com.obsalia.ui.bean.LSModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class LSActivity extends BaseActivity {
	LSAdapter adapter;
	PullToRefreshListView plv;
	ImageView img_title;
	TextView tv_title;
	private LayoutInflater mInflater;
	EmptyLayout emptyLayout;
	String time;
	/**
	 * This is true while an append request is running. Refreshes neither check it nor set it, so a
	 * refresh can overlap an append.
	 */
	private boolean isLoadingPage;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_ls);
	}

	@Override
	public void initView() {
		mInflater =LayoutInflater.from(this);
		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("分润");
		plv = findViewById(R.id.plv);
		plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =  new Intent(LSActivity.this,MonthFenrunActivity.class);
				// The tapped row's month string is passed on as the TIME extra.
				intent.putExtra("TIME",((LSModel) parent.getItemAtPosition(position)).month);
				startActivity(intent);
			}
		});
		// Here the list allows only pull-down, and dealLogicAfterInitView also sets the mode, to
		// BOTH.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyLayout =(EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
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
		// Passing null still gives an empty ArrayList, because the constructor replaces a null or
		// empty list, so clear and addAll never work on null.
		adapter = new LSAdapter(null);
		plv.setAdapter(adapter);
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Once a short page has arrived, reaching the end of the list no longer asks for
				// more rows.
				if (!adapter.getIsLoadOver()) {
					getLS(false);
				}
			}
		});
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLS(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getLS(false);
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
	public  void getLS(final boolean isReflash) {
		if (!isReflash) {
			// A page append already in flight will add the next page and stop the spinner.
			if (isLoadingPage) {
				return;
			}
			isLoadingPage = true;
		}
		// A refresh always asks for page 1, and an append asks for adapter.getPage(). For example,
		// with 30 rows held the request is for page 3. The size sent is the literal "15", kept
		// apart from the adapter's pagesize field.
		BusinessRequest.getLSFR(""+(isReflash ? 1 :adapter.getPage()),"15",new ApiCallBack2<List<LSModel>>() {
			@Override
			public void onMsgSuccess(List<LSModel> param) {
				super.onMsgSuccess(param);
				// Rows are cleared only once a refresh brings new data, so a refresh that comes
				// back empty or fails keeps the old rows on screen.
				if(param !=null &&param!=null&&param.size()>0){
					if(isReflash){
						adapter.clear();
						// A refresh turns pull-up back on, because an earlier short page may have
						// left only pull-down.
						plv.setMode(PullToRefreshBase.Mode.BOTH);
					}
					Log.e("历史分润返回的数据",param.toString());
					adapter.addList(param);
					// After a page shorter than pagesize arrives, pull-up is turned off and only
					// pull-down stays.
					if (adapter.getIsLoadOver()) {
						plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				// Only a failed refresh switches the empty view to the "no profit-share history
				// yet" message. A failed append changes nothing here.
				if(isReflash){
					emptyLayout.setNoDataContent("您还没有历史分润哦");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<LSModel>> t) {
				super.onResultNullOrEmptyList(t);
				// Unlike the failure path, an empty result sets the no-data state for appends as
				// well. The ListView shows it only while the adapter has no rows.
				emptyLayout.setNoDataContent("您还没有历史分润哦");
				emptyLayout.setErrorType(EmptyLayout.NODATA);
			}

			@Override
			public void onFinish() {
				// The append flag has to be cleared here, otherwise the last-item listener and
				// pull-up would be blocked for good. onFinishLoad then ends the pull indicator.
				super.onFinish();
				if (!isReflash) {
					isLoadingPage = false;
				}
				onFinishLoad();
			}
		});
	}
	private void onFinishLoad() {
		// The last-updated label is stamped with the current time before the pull indicator is
		// dismissed.
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}
	class LSHolder{
		TextView money,month;
	}
	/**
	 * Holds every loaded row in order. isLoadOver turns true when a page shorter than pagesize is
	 * added, and only clear sets it back to false.
	 */
	class LSAdapter extends BaseAdapter{
		List<LSModel>list;
		boolean isLoadOver;
		int pagesize = 15;
		public LSAdapter(List<LSModel>newList){
			if ((newList == null || newList.size() == 0) ) {
				list = new ArrayList<>();
			} else {
				list = newList;
			}
		}
		@Override
		public int getCount() {
			return (list!=null&&list.size()>0)?list.size():0;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void clear(){
			list.clear();
			isLoadOver = false;
			this.notifyDataSetChanged();
		}
		public void addList(List<LSModel> newList) {
			if (newList != null && newList.size() > 0) {
				list.addAll(newList);
				this.notifyDataSetChanged();
				// a short page means there is nothing more to load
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
			// Gives the next 1-based page number from the number of rows held: 0 rows gives 1, 15
			// gives 2, and 20 gives 2. By the time a short page has raised the count to 20,
			// though, isLoadOver has already stopped further appends.
			return (list.size() / pagesize) + 1;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LSHolder lsh;
			// A new row view gets a holder saved in its tag, and recycled views take their holder
			// from the tag, so findViewById runs once per row view.
			if(view ==null){
				lsh = new LSHolder();
				view = View.inflate(LSActivity.this, R.layout.ls_adapter,null);
				lsh.money =view.findViewById(R.id.ls_money);
				lsh.month =view.findViewById(R.id.ls_month);
				view.setTag(lsh);
			}else{
				lsh = (LSHolder) view.getTag();
			}
			if(list !=null){
				// The amount is shown with a currency sign in front of it.
				lsh.money.setText("￥"+list.get(position).money);
				lsh.month.setText(list.get(position).month);
				// Holds the month of whichever row was bound last, which follows scrolling and is
				// not always the last row.
				time =list.get(position).month;
			}
			return view;
		}
	}
}
