/*
 * Lists the profit-share records for the month passed in the "TIME" extra, 15 per page, in a
 * pull-to-refresh list with an empty-state view. A pull-down reloads page 1 and replaces the rows.
 * A pull-up, or reaching the last row, appends the page that the adapter computes from its row
 * count. The adapter marks the list complete when a page returns fewer than 15 rows, and the
 * activity then turns off pull-up. The isLoading flag, set per request and cleared in onFinish,
 * stops paging requests from overlapping.
 */
package com.obsalia.ui.activity;

import android.os.Handler;
import android.util.Log;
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

public class MonthFenrunActivity extends BaseActivity {

	PullToRefreshListView plv;
	EmptyLayout emptyLayout;
	private LayoutInflater mInflater;
	ImageView img_title;
	TextView tv_title;
	MyAdapter adapter;
	/**
	 * True from the start of a request until its onFinish; it blocks paging loads but never a
	 * refresh.
	 */
	private boolean isLoading;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_monthfenrun);
	}

	@Override
	public void initView() {
		mInflater = LayoutInflater.from(this);
		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		// The same extra is also sent as the month argument of every request.
		tv_title.setText(getIntent().getStringExtra("TIME"));
		plv = findViewById(R.id.plv);
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyLayout = (EmptyLayout) mInflater
				.inflate(R.layout.view_empty, null);
		plv.setEmptyView(emptyLayout);
		// Starts a pull on the list after 500 ms; the refresh listener that loads data is
		// installed in dealLogicAfterInitView, not here.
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
		// Passing null makes the adapter start with its own empty ArrayList.
		adapter = new MyAdapter(null);
		plv.setAdapter(adapter);
		// BOTH allows pull-down refresh and pull-up paging; it is narrowed to PULL_FROM_START once
		// the last page has arrived.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"上次更新时间:");
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the bottom asks for the next page only while no short page has been
				// seen.
				if (!adapter.getIsLoadOver()) {
					getMothFR(false);
				}
			}
		});
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMothFR(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getMothFR(false);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.head_title_img:
			finish();
			break;
		}
	}

	public void getMothFR(final boolean isReflash) {
		// A refresh always goes through, even while a page load is pending.
		if (!isReflash && isLoading) {
			return;
		}
		isLoading = true;
		Log.e("fenrunshijian", getIntent().getStringExtra("TIME"));
		// A refresh asks for page 1, and paging asks for adapter.getPage(). The literal "15" must
		// equal the adapter's pagesize, or the computed page numbers skip or repeat rows.
		BusinessRequest.getMonthFR("" + (isReflash ? 1 : adapter.getPage()), "15", getIntent().getStringExtra("TIME"),
				new ApiCallBack2<AllFRModel>() {

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						// A failed refresh shows the no-data view; a failed page load leaves the
						// rows already shown.
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有本月分润哦");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}

					@Override
					public void onMsgSuccess(AllFRModel param) {
						super.onMsgSuccess(param);
						if (param != null && param != null
								&& param.data.size() > 0) {
							// A refresh clears the rows and isLoadOver before appending, so page 1
							// replaces the old data, and it restores pull-up.
							if (isReflash) {
								adapter.clear();
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}
							adapter.addList(param.data);
							// A short page means no more data, so pull-up is switched off.
							if (adapter.getIsLoadOver()) {
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<AllFRModel> t) {
						super.onResultNullOrEmptyList(t);
						// A null or empty result shows the no-data view, whether the call was a
						// refresh or a page load.
						emptyLayout.setNoDataContent("您还没有本月分润哦");
						emptyLayout.setErrorType(EmptyLayout.NODATA);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clearing the flag here lets the next page be requested; onFinishLoad
						// then stops the refresh animation.
						isLoading = false;
						onFinishLoad();
					}

				});
	}

	private void onFinishLoad() {
		// Stamps the label with the time the load finished.
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}

	class MyAdapter extends BaseAdapter {
		List<AllFRModel.DataBean> list;
		/**
		 * Set when a page is shorter than pagesize and reset only by clear().
		 */
		boolean isLoadOver;
		int pagesize = 15;

		public MyAdapter(List<AllFRModel.DataBean> newList) {
			if (newList != null && newList.size() > 0) {
				list = newList;
			} else {
				list = new ArrayList<AllFRModel.DataBean>();
			}
		}

		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void clear() {
			list.clear();
			isLoadOver = false;
			notifyDataSetChanged();
		}

		public void addList(List<AllFRModel.DataBean> newList) {
			if (newList != null && newList.size() > 0) {
				list.addAll(newList);
				notifyDataSetChanged();
				// A page of 9 rows ends paging; a final page of exactly 15 leaves isLoadOver
				// false, so one more request is made.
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
			// Integer division gives the next page: 0 rows → 1, 15 → 2, 30 → 3.
			return (list.size() / pagesize + 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MFHolder hd;
			// On first inflate the four child views are found once and stored in the tag; recycled
			// rows reuse them.
			if (convertView == null) {
				hd = new MFHolder();
				convertView = View.inflate(MonthFenrunActivity.this,
						R.layout.fenrun_adapter, null);
				hd.name = convertView.findViewById(R.id.fenrun_name);
				hd.money = convertView
						.findViewById(R.id.fenrun_money);
				hd.mobile = convertView
						.findViewById(R.id.fenrun_mobile);
				hd.time = convertView.findViewById(R.id.fenrun_time);
				convertView.setTag(hd);
			} else {
				hd = (MFHolder) convertView.getTag();
			}
			if (list != null) {
				hd.money.setText("￥" + list.get(position).price);
				// Keeps the first 16 characters, so a yyyy-MM-dd HH:mm:ss value becomes yyyy-MM-dd
				// HH:mm; a shorter string throws.
				hd.time.setText(list.get(position).createTime.substring(0, 16));
				// Keeps characters 0–2 and everything from index 7, so an 11-digit number shows
				// its first 3 and last 4 digits around "****"; it needs at least 7 characters.
				hd.mobile
						.setText(list.get(position).mobile.substring(0, 3)
								+ "****"
								+ list.get(position).mobile.substring(7));// 手机号
			}
			
			return convertView;
		}

	}

	class MFHolder {
		TextView name;
		TextView money;
		TextView mobile;
		TextView time;
	}
}
