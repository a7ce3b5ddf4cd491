/*
 * Shows the shop's offline activities as a paged pull-to-refresh list and lets the user create,
 * edit or end them. After initView wires the views, dealLogicAfterInitView picks the shop id,
 * installs MyAdapter and hooks the pull-down, pull-up and last-item events to getHdList. getHdList
 * asks BusinessRequest for 10 items per page and feeds them to the adapter. Each row's end and
 * edit buttons follow the shared endmap and editmap, which are keyed by list position and rebuilt
 * from the item's inner flag on every bind. Ending goes through a confirm dialog to endActivity,
 * which updates the row's views directly and records endedPosition so the next bind keeps that
 * state.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.framwork.utils.SystemStatusManager;
import com.obsalia.ui.bean.HDDetailModel;
import com.obsalia.ui.bean.HDItemModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动优惠
 * 
 */
public class HDYHActivity extends BaseActivity {
	private LayoutInflater mInflater;
	ImageView img_title;
	TextView tv_title;
	private TextView tv_add_hd;
	private Button huodong_bt;
	EmptyLayout emptyLayout;
	AlertDialog dialog1;
	TextView cy_no, cy_yes;
	private SharedPrefHelper mSh;
	HDDetailModel modelHD;
	MyAdapter adapter;
	/**
	 * The list view of this activity instance, set in initView.
	 */
	private PullToRefreshListView plv;
	/**
	 * True while a page request is in flight; getHdList uses it to drop paging calls, and the
	 * request's onFinish clears it.
	 */
	private boolean isLoading;
	/**
	 * The single shop whose activities are listed, chosen in dealLogicAfterInitView.
	 */
	String shopId = null;
	/**
	 * Per-position enabled state of each row's end button; MyAdapter's constructor creates it and
	 * getView fills it, so it must exist before any row is bound.
	 */
	private Map<Integer, Boolean> endmap;
	/**
	 * Per-position enabled state of each row's edit button, kept in step with endmap.
	 */
	private Map<Integer, Boolean> editmap;
	TextView cy_name, cy_start_time, cy_end_time, cy_time;
	/**
	 * Panel shown in place of the list when a refresh fails or returns nothing.
	 */
	private LinearLayout linear;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_yhhd);
		// Tints the translucent status bar with the primary colour.
		new SystemStatusManager(this)
				.setTranslucentStatus(R.color.colorPrimary);
	}

	@Override
	public void initView() {
		mSh = SharedPrefHelper.getInstance();
		mInflater = LayoutInflater.from(this);
		linear = this.findViewById(R.id.linear);
		huodong_bt = this.findViewById(R.id.huodong_bt);
		huodong_bt.setOnClickListener(this);
		tv_add_hd = this.findViewById(R.id.tv_add_hd);
		tv_add_hd.setOnClickListener(this);
		plv = this.findViewById(R.id.plv);
		// Only pull-down is allowed here; dealLogicAfterInitView switches to BOTH once the adapter
		// and listeners exist.
		plv.setMode(Mode.PULL_FROM_START);
		// The list shows this layout by itself whenever the adapter has no rows.
		emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
		plv.setEmptyView(emptyLayout);
		// Posted with a 500 ms delay, so it runs only after the current setup pass has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				plv.smoothScrollPull();
			}
		}, 500);

		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("线下活动");
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {
		// The stored id can hold several shops separated by commas, and only the first is used,
		// e.g. "12,34" gives "12".
		if(mSh.getUserShopId().contains(",")){
			shopId = mSh.getUserShopId().split(",")[0];
		}else {
			shopId = mSh.getUserShopId();
		}
		// Passing null gives the adapter its own empty list; the constructor also resets endmap
		// and editmap.
		adapter = new MyAdapter(this, null);
		plv.setAdapter(adapter);
		// BOTH enables pull-up paging; onMsgSuccess drops back to PULL_FROM_START once a short
		// page marks the list complete.
		plv.setMode(Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		plv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Skipped once the last page has arrived; getHdList itself ignores the call while
				// another load is running.
				if (!adapter.getIsLoadOver()) {
					getHdList(shopId, false);
				}
			}
		});
		plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				getHdList(shopId, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉刷新
				getHdList(shopId, false);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		// huodong_bt and tv_add_hd were given this as their listener in initView, and both open
		// the same create screen.
		switch (view.getId()) {
		case R.id.huodong_bt:
			Intent intent = new Intent(HDYHActivity.this,
					CreateNewHDActivity.class);
			startActivity(intent);
			break;
		case R.id.head_title_img:
			finish();
			break;
		case R.id.tv_add_hd:
			Intent createIntent=new Intent(this,CreateNewHDActivity.class);
			startActivity(createIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新，上拉 刷新完后调用
	 */
	private void onFinishLoad() {
		// Records the finish time in the pull header and ends the refresh animation; getHdList
		// calls it from its request's onFinish.
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}

	// 获取优惠活动列表
	public void getHdList(String shopid, final boolean isReflash) {
		// A refresh always goes through, even while a page load is running. Only paging requests
		// are dropped, so scrolling to the end and pulling up cannot fetch the same page twice.
		if (!isReflash && isLoading) {
			return;
		}
		isLoading = true;
		// A refresh asks for page 1, and paging asks for adapter.getPage(), e.g. 20 loaded rows
		// give page 3. The size of 10 matches the adapter's pagesize, which addList uses to detect
		// the last page.
		BusinessRequest.getHdList(shopid, (isReflash == true ? 1 : adapter
				.getPage()), 10,
				new ApiCallBack2<List<HDItemModel>>() {

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						// Only a failed refresh swaps the list for the empty panel; a failed page
						// load leaves the rows already shown.
						if (isReflash) {
							linear.setVisibility(View.VISIBLE);
							plv.setVisibility(View.GONE);
						}
					}

					@Override
					public void onMsgSuccess(List<HDItemModel> param) {
						super.onMsgSuccess(param);
						// A null or empty param changes nothing here.
						if (param != null && param.size() > 0) {
							// A refresh resets endedPosition and clears the rows only once new
							// data has arrived, so the old list stays visible until then.
							if (isReflash) {
								endedPosition = -1;
								adapter.clear();
								plv.setMode(Mode.BOTH);
							}
							adapter.addList(param);
							// For example, a page of 7 items sets isLoadOver, so pull-up is turned
							// off.
							if (adapter.getIsLoadOver()) {
								plv.setMode(Mode.PULL_FROM_START);
							}
						}
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<List<HDItemModel>> t) {
						super.onResultNullOrEmptyList(t);
						// As with failures, only a refresh hides the list.
						if (isReflash) {
							linear.setVisibility(View.VISIBLE);
							plv.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after the request ends, so the next page load is allowed again.
						isLoading = false;
						onFinishLoad();
					}
				});

	}

	// 结束活动
	public void endActivity(final ImageView ts, final int position,
			String aid, final ImageView end, final ImageView edit) {
		// When the call succeeds with a positive retValue, the row is switched to ended: end is
		// disabled, edit is enabled and the badge is set to not-started. Both maps are updated so
		// later binds agree. The dialog stays open when the call fails or retValue is not
		// positive.
		BusinessRequest.endActivity(aid, new ApiCallBack2<Msg>() {

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				if (param.getRetValue() > 0) {
					// dialog1 is the dialog most recently built by showEngDialog.
					dialog1.dismiss();
					end.setEnabled(false);
					edit.setEnabled(true);
					endmap.put(position, false);
					editmap.put(position, true);
					ts.setImageResource(R.drawable.hd_no_start);

					// getView then skips re-deriving this row from model.inner, which still holds
					// the old state. Only one position is remembered, and a refresh resets it to
					// -1.
					endedPosition = position;
				}
			}
		});

	}

	/**
	 * -1 means no row has been ended since the last refresh.
	 */
	private int endedPosition = -1;

	public void showEngDialog(final ImageView ts, final int position,
			final String aid, final ImageView end, final ImageView edit) {
		View view = View.inflate(this, R.layout.end_dialog, null);
		dialog1 = new AlertDialog.Builder(HDYHActivity.this).create();
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown; setting the window content afterwards replaces it.
		dialog1.show();
		dialog1.getWindow().setContentView(view);
		cy_no = dialog1.getWindow().findViewById(R.id.cy_no);
		cy_yes = dialog1.getWindow().findViewById(R.id.cy_yes);
		cy_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		// Confirming does not close the dialog; endActivity dismisses it only on success.
		cy_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endActivity(ts, position, aid, end, edit);
			}
		});
	}

	/**
	 * Builds text-only rows from activity_hd_list_item; like MyAdapter, its constructor replaces
	 * endmap and editmap.
	 */
	class NewAdapter extends BaseAdapter {

		private Context context;
		private List<HDItemModel> list;
		boolean isLoadOver;
		int pagesize = 10;

		NewAdapter(Context context, List<HDItemModel> newlist) {
			endmap = new HashMap<Integer, Boolean>();
			editmap = new HashMap<Integer, Boolean>();
			this.context = context;
			if (newlist != null && newlist.size() > 0) {
				this.list = newlist;
			} else {
				this.list = new ArrayList<HDItemModel>();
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

		public void clear() {
			list.clear();
			isLoadOver = false;
			notifyDataSetChanged();
		}

		public void addList(List<HDItemModel> newList) {
			if (newList != null && newList.size() > 0) {
				list.addAll(newList);
				notifyDataSetChanged();
				if (newList.size() < pagesize) {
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

		public int getPage() {
			// Loaded rows divided by page size, e.g. 20 / 10 = 2.
			return this.list.size() / this.pagesize;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HDViewHolder vh = null;
			if (convertView == null) {
				vh = new HDViewHolder();
				convertView = View.inflate(context,
						R.layout.activity_hd_list_item, null);
				vh.huodong_item_type = convertView
						.findViewById(R.id.huodong_item_type);
				vh.huodong_item_title = convertView
						.findViewById(R.id.huodong_item_title);
				vh.huodong_item_time = convertView
						.findViewById(R.id.huodong_item_time);
				vh.huodong_item_update = convertView
						.findViewById(R.id.huodong_item_update);
				convertView.setTag(vh);
			} else {
				vh = (HDViewHolder) convertView.getTag();
			}
			// 按钮可见不可见
			if (endmap.get(position) == null) {
				endmap.put(position, false);
			}
			if (editmap.get(position) == null) {
				editmap.put(position, false);
			}
			HDItemModel model = this.list.get(position);
			if (model != null) {
				if (position != endedPosition) {
					endmap.put(position, model.inner.equals("1"));
					editmap.put(position, !model.inner.equals("1"));
				}
				vh.huodong_item_type.setText(model.content);
				vh.huodong_item_title.setText(model.content);
				vh.huodong_item_time.setText("开始时间：" + model.startTime);
				vh.huodong_item_update.setText("结束时间：" + model.endTime);
			}
			return convertView;
		}

		class HDViewHolder {
			TextView huodong_item_title,huodong_item_type,huodong_item_time,huodong_item_update;
		}

		/**
		 * 获取活动详情
		 */
		public void getHDDeatil() {
			BusinessRequest.getHDDetail(new ApiCallBack<HDDetailModel>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(ApiResult<HDDetailModel> result) {
					if (result.param != null && !result.param.equals("")) {
						modelHD = result.param;
					}
				}

				@Override
				public void onError(ReturnStatus status) {

				}
			});
		}

		/*
		 * 编辑优惠活动
		 */
		public class MyEditClickListener implements View.OnClickListener {
			private int position;
			private HDItemModel model;

			public MyEditClickListener(int position, HDItemModel HDItemModel) {
				this.position = position;
				this.model = HDItemModel;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HDYHActivity.this,
						CreateHuoDongActivity.class);
				intent.putExtra("MODEL", model);
				startActivity(intent);
			}

		}

		public class MyEndClickListener implements View.OnClickListener {
			private int position;
			private HDItemModel model;
			private ImageView edit;
			private ImageView ts;

			public MyEndClickListener(ImageView ts, int position,
					HDItemModel HDItemModel, ImageView edit) {
				this.position = position;
				this.model = HDItemModel;
				this.edit = edit;
				this.ts = ts;
			}

			@Override
			public void onClick(View v) {

				ImageView end = (ImageView) v;
				showEngDialog(ts, position, model.id, end, edit);
			}

		}

	}

	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<HDItemModel> list;
		boolean isLoadOver;
		int pagesize = 10;

		/**
		 * Creating the adapter replaces the activity's endmap and editmap, which drops any earlier
		 * row state.
		 */
		MyAdapter(Context context, List<HDItemModel> newlist) {
			endmap = new HashMap<Integer, Boolean>();
			editmap = new HashMap<Integer, Boolean>();
			this.context = context;
			// The list is never null afterwards, so clear, addList and getView can use it without
			// checks.
			if (newlist != null && newlist.size() > 0) {
				this.list = newlist;
			} else {
				this.list = new ArrayList<HDItemModel>();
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

		public void clear() {
			// isLoadOver is reset so paging can start again after a refresh.
			list.clear();
			isLoadOver = false;
			notifyDataSetChanged();
		}

		public void addList(List<HDItemModel> newList) {
			// Null or empty lists are ignored and never set isLoadOver. A page shorter than
			// pagesize marks the end, e.g. 10 items keep paging on while 4 items stop it.
			if (newList != null && newList.size() > 0) {
				list.addAll(newList);
				notifyDataSetChanged();
				if (newList.size() < pagesize) {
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

		public int getPage() {
			// The next page is the count of loaded rows divided by the page size plus one, e.g. 10
			// rows / 10 + 1 = page 2. A short page sets isLoadOver, which stops further loads.
			return this.list.size() / this.pagesize + 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflated rows keep an HDViewHolder in their tag, so recycled rows skip the
			// findViewById lookups.
			HDViewHolder vh = null;
			if (convertView == null) {
				vh = new HDViewHolder();
				convertView = View.inflate(context, R.layout.yhhd_adapter, null);
				vh.rb_end_hd = convertView
						.findViewById(R.id.rb_end_hd);
				vh.rb_edit_hd = convertView
						.findViewById(R.id.rb_edit_hd);
				vh.img_hd_ts = convertView
						.findViewById(R.id.img_hd_ts);
				vh.tv_title = convertView.findViewById(R.id.tv_title);
				vh.hd_name = convertView.findViewById(R.id.hd_name);
				vh.tv_end_time = convertView
						.findViewById(R.id.tv_end_time);
				vh.tv_start_time = convertView
						.findViewById(R.id.tv_start_time);
				convertView.setTag(vh);
			} else {
				vh = (HDViewHolder) convertView.getTag();
			}
			// 按钮可见不可见
			if (endmap.get(position) == null) {
				endmap.put(position, false);
			}
			if (editmap.get(position) == null) {
				editmap.put(position, false);
			}
			HDItemModel model = this.list.get(position);
			if (model != null) {
				// endedPosition holds the row whose activity was just ended here. Its end/edit state comes
				// from endActivity's result, not from model.inner, because the model in the list
				// is not updated after ending. Every other row is rebuilt from inner on each bind.
				if (position != endedPosition) {
					// 未刚结束的条目按活动状态决定按钮是否可点
					endmap.put(position, model.inner.equals("1"));
					editmap.put(position, !model.inner.equals("1"));
				}
				vh.hd_name.setText(model.content);
				vh.tv_title.setText(model.content);
				vh.tv_start_time.setText("开始时间：" + model.startTime);
				vh.tv_end_time.setText("结束时间：" + model.endTime);
				// The buttons and badge read back the map values rather than model.inner, so an
				// ended row shows the state endActivity stored. For example, inner "1" gives end
				// enabled, edit disabled and hd_already_start.
				vh.rb_end_hd.setEnabled(endmap.get(position));
				vh.rb_edit_hd.setEnabled(editmap.get(position));
				// New listeners are set on every bind because recycled rows must act on the
				// current position and model.
				vh.rb_end_hd.setOnClickListener(new MyEndClickListener(
						vh.img_hd_ts, position, model, vh.rb_edit_hd));
				vh.rb_edit_hd
						.setOnClickListener(new MyEditClickListener(position,
								model));
				vh.img_hd_ts
						.setImageResource(endmap.get(position)?R.drawable.hd_already_start:R.drawable.hd_no_start);
			}
			return convertView;
		}

		/**
		 * Holds one row's views; rb_end_hd and rb_edit_hd are images used as buttons.
		 */
		class HDViewHolder {
			ImageView img_hd_ts;
			TextView hd_name, tv_title, tv_end_time, tv_start_time;
			ImageView rb_end_hd;
			ImageView rb_edit_hd;
		}

		/**
		 * 获取活动详情
		 */
		public void getHDDeatil() {
			// Stores the returned detail in the activity's modelHD; the start, finish and error
			// callbacks do nothing.
			BusinessRequest.getHDDetail(new ApiCallBack<HDDetailModel>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onSuccess(ApiResult<HDDetailModel> result) {
					if (result.param != null && !result.param.equals("")) {
						modelHD = result.param;
					}
				}

				@Override
				public void onError(ReturnStatus status) {

				}
			});
		}

		/*
		 * 编辑优惠活动
		 */
		public class MyEditClickListener implements View.OnClickListener {
			private int position;
			private HDItemModel model;

			public MyEditClickListener(int position, HDItemModel HDItemModel) {
				this.position = position;
				this.model = HDItemModel;
			}

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HDYHActivity.this,
						CreateHuoDongActivity.class);
				// putExtra accepts the model because HDItemModel is Serializable or Parcelable;
				// the edit screen receives it under "MODEL".
				intent.putExtra("MODEL", model);
				startActivity(intent);
			}

		}

		/**
		 * Bound to a row's end image, it keeps that row's badge and edit views so a successful end
		 * can update the row directly.
		 */
		public class MyEndClickListener implements View.OnClickListener {
			private int position;
			private HDItemModel model;
			private ImageView edit;
			private ImageView ts;

			public MyEndClickListener(ImageView ts, int position,
					HDItemModel HDItemModel, ImageView edit) {
				this.position = position;
				this.model = HDItemModel;
				this.edit = edit;
				this.ts = ts;
			}

			@Override
			public void onClick(View v) {

				// v is the end image this listener was set on; it is passed on so endActivity can
				// disable it.
				ImageView end = (ImageView) v;
				showEngDialog(ts, position, model.id, end, edit);
			}

		}

	}

}
