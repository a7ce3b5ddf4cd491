/*
 * Shows one category of messages, chosen by the integer "NUM" extra, in a pull-to-refresh list
 * that pages through server results. A pull-down reloads page 1 and replaces the rows. A pull-up,
 * or the last row coming into view, appends the page computed from the row count, and
 * isLoadingMore keeps appends from overlapping. Tapping a row sends a state change for that
 * message to the server, and category 1 also opens its order detail. The header action changes
 * state for the whole category. A successful state change calls plv.smoothScrollPull(), the same
 * call initView posts after setup. The fields msg, menu and adapter are shared by the view setup,
 * the four fetch methods and the adapter's row binding.
 */
package com.obsalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.bean.OrderMessageModel;
import com.obsalia.ui.bean.OrderMessageModel.ListBean;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

	ImageView img_title;
	TextView tv_title;
	TextView tv_bj;
	PullToRefreshListView plv;
	DDAdapter adapter;
	/**
	 * Category number 1 to 4 from the launching intent; it selects the request method, the title,
	 * the row layout and the state code sent on a tap.
	 */
	int msg;
	/**
	 * Server-side code for the category, sent by getAllMsg: 1→"4", 2→"3", 3→"1", 4→"2"; any other
	 * msg leaves it null.
	 */
	private String menu;
	/**
	 * Set only by append requests and cleared in their onFinish; refresh requests neither check
	 * nor change it.
	 */
	private boolean isLoadingMore;
	LayoutInflater mInflater;
	/**
	 * Sent to the server as the page size, while DDAdapter uses its own pagesize (also 15) to
	 * compute the next page and detect the last one, so the two values must stay equal.
	 */
	int numPerPage = 15;

	EmptyLayout emptyLayout;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_messagelist);
	}

	@Override
	public void initView() {
		// Requires extras holding an Integer under "NUM"; without extras, or with no such key,
		// this line throws before any view is set up.
		msg = (Integer) getIntent().getExtras().get("NUM");
		mInflater = LayoutInflater.from(this);
		img_title = findViewById(R.id.messagelist_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.messagelist_title_tv);
		// The same category numbers drive every switch in this class; a value outside 1–4 leaves
		// the title unset and makes every fetch switch do nothing.
		switch (msg) {
		case 1:
			menu = "4";
			tv_title.setText("订单消息");
			break;
		case 2:
			menu = "3";
			tv_title.setText("账单消息");
			break;
		case 3:
			menu = "1";
			tv_title.setText("系统消息");
			break;
		case 4:
			menu = "2";
			tv_title.setText("活动消息");
			break;
		}
		tv_bj = findViewById(R.id.messagelist_yd);
		tv_bj.setOnClickListener(this);
		plv = findViewById(R.id.plv);
		// Pull-up is offered only after dealLogicAfterInitView attaches the adapter and switches
		// the mode to BOTH.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty,
				null);
		plv.setEmptyView(emptyLayout);
		// The same call follows every successful state change, so it is this screen's reload
		// trigger; here it is posted 500 ms later instead of running inside initView.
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

		// Passing null makes the adapter start with its own empty ArrayList, which the fetch
		// callbacks then fill.
		adapter = new DDAdapter(MessageListActivity.this, null);
		plv.setAdapter(adapter);
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		plv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Once a short page has marked the list complete, reaching the end no longer
				// requests more; the isLoadingMore check inside each fetch stops this from
				// duplicating a pull-up already in flight.
				if (!adapter.getIsLoadOver()) {
					switch (msg) {
					case 1:
						getDDMsg(false);
						break;
					case 2:
						getZDMsg(false);
						break;
					case 3:
						getXTMsg(false);
						break;
					case 4:
						getHDMsg(false);
						break;
					}
				}
			}
		});
		plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// true means refresh: request page 1 and replace the rows if any arrive.
				switch (msg) {
				case 1:
					getDDMsg(true);
					break;
				case 2:
					getZDMsg(true);
					break;
				case 3:
					getXTMsg(true);
					break;
				case 4:
					getHDMsg(true);
					break;
				}
			}

			// 上拉
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// false means append: request adapter.getPage() and add the rows to the end.
				switch (msg) {
				case 1:
					getDDMsg(false);
					break;
				case 2:
					getZDMsg(false);
					break;
				case 3:
					getXTMsg(false);
					break;
				case 4:
					getHDMsg(false);
					break;
				}
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.messagelist_title_img:
			// The caller receives RESULT_OK, with no data, whenever the back image closes this
			// screen.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.messagelist_yd:
			// Changes state for every message of this category in one request; the list reloads
			// only if the server reports a positive count.
			getAllMsg(menu);
			break;
		}

	}

	/**
	 * Per-row click handler keyed by oid for every category; the listener built in getView passes
	 * id to ModifyState instead, except when opening the order detail.
	 */
	class MyLisener implements OnClickListener {
		int position;
		private List<ListBean> list;

		public MyLisener(int position, List<ListBean> list) {
			this.position = position;
			this.list = list;
		}

		@Override
		public void onClick(View view) {
			// The clicked view must be a LinearLayout, or this cast throws.
			LinearLayout layout = (LinearLayout) view;
			switch (msg) {
			case 1:// 订单详情
				Intent intent = new Intent(MessageListActivity.this,
						SJOrderDetailActivity.class);
				intent.putExtra("ORDERID", list.get(position).oid);
				startActivity(intent);
				ModifyState(list.get(position).oid, "4");
				layout.setBackgroundResource(R.color.white);
				break;
			case 2:
				ModifyState(list.get(position).oid, "3");
				layout.setBackgroundResource(R.color.white);
				break;
			case 3:
				ModifyState(list.get(position).oid, "1");
				break;
			case 4:
				ModifyState(list.get(position).oid, "2");
				break;
			}
		}
	}

	/**
	 * Fetches category 1 messages. A refresh asks for page 1; an append asks for
	 * adapter.getPage(), so with 30 rows held it asks for 30 / 15 + 1 = 3. An append is dropped
	 * while another append is still running.
	 */
	public void getDDMsg(final boolean isReflash) {
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		BusinessRequest.getDDMsg(isReflash ? 1 : adapter.getPage(), numPerPage,
				new ApiCallBack2<OrderMessageModel>() {

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						// The no-data text is set only on a refresh. The ListView shows the empty
						// view only while the adapter has no rows, so existing rows hide it.
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有订单消息");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}

					@Override
					public void onMsgSuccess(OrderMessageModel param) {
						super.onMsgSuccess(param);
						// A null or empty result changes nothing, not even on a refresh. Old rows
						// are cleared only when new rows arrive, and the rows may have moved on
						// since the request was sent.
						if (param != null && param.list.size() > 0) {
							if (isReflash) {
								adapter.clear();
								// A refresh restores pull-up, which an earlier short page may have
								// switched off.
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}
							adapter.addList(param.list);
							if (adapter.getIsLoadOver()) {
								// After a page shorter than pagesize arrives, only pull-down is
								// offered until the next refresh with data.
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Only the append path set the flag, so only it clears it; a refresh
						// finishing never clears an append's flag.
						if (!isReflash) {
							isLoadingMore = false;
						}
						// Ends the pull spinner and stamps the update time, for refreshes and
						// appends alike.
						onFinishLoad();
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<OrderMessageModel> t) {
						super.onResultNullOrEmptyList(t);
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有订单消息！");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}
				});

	}

	/**
	 * Replaces the "last updated" label set in dealLogicAfterInitView with the current time, then
	 * ends the pull-to-refresh animation.
	 */
	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}

	/**
	 * Same paging, flag and mode handling as getDDMsg, for category 2 with its own request and
	 * no-data text.
	 */
	public void getZDMsg(final boolean isReflash) {
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		BusinessRequest.getZDMsg(isReflash ? 1 : adapter.getPage(), numPerPage,
				new ApiCallBack2<OrderMessageModel>() {

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有账单消息");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}

					@Override
					public void onMsgSuccess(OrderMessageModel param) {
						super.onMsgSuccess(param);
						if (param != null && param.list.size() > 0) {
							if (isReflash) {
								adapter.clear();
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}
							adapter.addList(param.list);
							if (adapter.getIsLoadOver()) {
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (!isReflash) {
							isLoadingMore = false;
						}
						onFinishLoad();
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<OrderMessageModel> t) {
						super.onResultNullOrEmptyList(t);
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有账单消息！");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}
				});

	}

	/**
	 * Same paging, flag and mode handling as getDDMsg, for category 3.
	 */
	public void getXTMsg(final boolean isReflash) {
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		BusinessRequest.getXTMsg(isReflash ? 1 : adapter.getPage(), numPerPage,
				new ApiCallBack2<OrderMessageModel>() {

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有系统消息");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}

					@Override
					public void onMsgSuccess(OrderMessageModel param) {
						super.onMsgSuccess(param);
						if (param != null && param.list.size() > 0) {
							if (isReflash) {
								adapter.clear();
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}
							adapter.addList(param.list);
							if (adapter.getIsLoadOver()) {
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (!isReflash) {
							isLoadingMore = false;
						}
						onFinishLoad();
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<OrderMessageModel> t) {
						super.onResultNullOrEmptyList(t);
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有系统消息！");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}
				});

	}

	/**
	 * Same paging, flag and mode handling as getDDMsg, for category 4.
	 */
	public void getHDMsg(final boolean isReflash) {
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		BusinessRequest.getHDMsg(isReflash ? 1 : adapter.getPage(), numPerPage,
				new ApiCallBack2<OrderMessageModel>() {

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有活动消息");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}

					@Override
					public void onMsgSuccess(OrderMessageModel param) {
						super.onMsgSuccess(param);
						if (param != null && param.list.size() > 0) {
							if (isReflash) {
								adapter.clear();
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}
							adapter.addList(param.list);
							if (adapter.getIsLoadOver()) {
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (!isReflash) {
							isLoadingMore = false;
						}
						onFinishLoad();
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<OrderMessageModel> t) {
						super.onResultNullOrEmptyList(t);
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有活动消息！");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}
					}
				});
	}

	/**
	 * menu is the category code chosen in initView; only a positive getRetValue() reloads the
	 * list.
	 */
	public void getAllMsg(String menu) {
		BusinessRequest.getAllMsg(menu, new ApiCallBack2<Msg>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				// Reads param without a null check, unlike the fetch callbacks.
				if (param.getRetValue() > 0) {
					plv.smoothScrollPull();
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<Msg> t) {
				super.onResultNullOrEmptyList(t);
			}
		});

	}

	/**
	 * type is the same code as menu for the current category (1→"4", 2→"3", 3→"1", 4→"2"). On
	 * success the list reloads, so rows show the server's updated status.
	 */
	public void ModifyState(String mid, String type) {
		BusinessRequest.ModifyMsg(mid, type, new ApiCallBack2<Msg>() {
			@Override
			public void onSuccess(ApiResult<Msg> result) {
				super.onSuccess(result);
				plv.smoothScrollPull();
			}

			@Override
			public void onError2(ReturnStatus status) {
				super.onError2(status);
			}
		});
	}

	/**
	 * Holds every fetched row in order. isLoadOver becomes true when a page shorter than pagesize
	 * arrives, and only clear() resets it.
	 */
	class DDAdapter extends BaseAdapter {

		boolean isLoadOver;
		int pagesize = 15;
		Mholder vh = null;
		Context context;
		private List<OrderMessageModel.ListBean> myList;

		public DDAdapter(Context context, List<ListBean> newList) {
			this.context = context;
			// A non-empty list passed in is kept as given, not copied; otherwise the adapter owns
			// a new empty list.
			if (newList != null && newList.size() > 0) {
				myList = newList;
			} else {
				myList = new ArrayList<ListBean>();
			}
		}

		@Override
		public int getCount() {
			return myList != null && myList.size() > 0 ? myList.size() : 0;
		}

		public void addList(List<ListBean> newList) {
			if (newList != null && newList.size() > 0) {
				// Rows are appended with no duplicate check, so fetching the same page twice shows
				// its rows twice.
				myList.addAll(newList);
				notifyDataSetChanged();
				// Example: holding 15 rows, a page of 7 arrives, so 7 < 15 and isLoadOver becomes
				// true. A final page of exactly 15 leaves it false, and an empty page after it is
				// ignored above, so it stays false.
				if (newList.size() < pagesize) {
					isLoadOver = true;
				}
			}
		}

		public void clear() {
			myList.clear();
			isLoadOver = false;
			notifyDataSetChanged();
		}

		public boolean getIsLoadOver() {
			return this.isLoadOver;
		}

		public int getPagesize() {
			return pagesize;
		}

		/**
		 * Changing this alters getPage and the last-page test but not numPerPage, which the
		 * requests still send.
		 */
		public void setPagesize(int pagesize) {
			this.pagesize = pagesize;
		}

		/**
		 * Gives the next page number from the rows already held: 15 rows at 15 per page gives 2.
		 * Only a refresh requests page 1 directly.
		 */
		public int getPage() {
			return myList.size() / pagesize + 1;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			// A new row inflates its layout and caches its views in the tag; a recycled row reuses
			// them. vh is a field, so it holds whichever row was bound last.
			if (view == null) {
				vh = new Mholder();
				view = View.inflate(MessageListActivity.this,
						R.layout.messagelist_adapter, null);
				vh.time = view.findViewById(R.id.ordermessage_time);
				vh.title = view
						.findViewById(R.id.ordermessage_title);
				vh.tv = view.findViewById(R.id.ordermessage_tv);
				vh.tv_xq = view.findViewById(R.id.messagelist_xq);
				vh.linearLayout = view.findViewById(R.id.linear1);
				view.setTag(vh);
			} else {
				vh = (Mholder) view.getTag();
			}

			// Every branch sets visibility and background in both outcomes, because a recycled row
			// keeps whatever the previous item left. Status "1" gets a white background, any other
			// status gets msg_back.
			switch (msg) {
			case 1:
				Log.e("订单状态", myList.get(i).status);
				vh.tv.setVisibility(View.GONE);
				vh.tv_xq.setVisibility(View.VISIBLE);
				if (myList.get(i).status.toString().equals("1")) {
					vh.linearLayout.setBackgroundResource(R.color.white);
				} else {
					vh.linearLayout.setBackgroundResource(R.color.msg_back);
				}
				break;
			// Categories 2 and 3 show the content text only when status is "1"; categories 1 and 4
			// always hide it and show the detail label instead.
			case 2:
				Log.e("账单状态", myList.get(i).status);
				if (myList.get(i).status.toString().equals("1")) {
					vh.tv.setVisibility(View.VISIBLE);
					vh.tv.setText(myList.get(i).content);
					vh.linearLayout.setBackgroundResource(R.color.white);
				} else {
					vh.tv.setVisibility(View.GONE);
					vh.linearLayout.setBackgroundResource(R.color.msg_back);
				}
				vh.tv_xq.setVisibility(View.GONE);
				break;
			case 3:
				if (myList.get(i).status.toString().equals("1")) {
					vh.tv.setVisibility(View.VISIBLE);
					vh.tv.setText(myList.get(i).content);
					vh.linearLayout.setBackgroundResource(R.color.white);
				} else {
					vh.tv.setVisibility(View.GONE);
					vh.linearLayout.setBackgroundResource(R.color.msg_back);
				}
				vh.tv_xq.setVisibility(View.GONE);
				break;
			case 4:
				vh.tv.setVisibility(View.GONE);
				vh.tv_xq.setVisibility(View.VISIBLE);
				if (myList.get(i).status.toString().equals("1")) {
					vh.linearLayout.setBackgroundResource(R.color.white);
				} else {
					vh.linearLayout.setBackgroundResource(R.color.msg_back);
				}
				break;
			}

			vh.time.setText(myList.get(i).createTime);
			vh.title.setText(myList.get(i).title);
			// the holder of this row, not the last one bound
			final Mholder holder = vh;
			// A new listener replaces the old one on each bind, capturing this row's position i,
			// so a tap acts on the item currently shown.
			vh.linearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					switch (msg) {
					case 1:// 订单详情
						Intent intent = new Intent(MessageListActivity.this,
								SJOrderDetailActivity.class);
						// The detail screen gets oid, while the state change is sent with id.
						intent.putExtra("ORDERID", myList.get(i).oid);
						startActivity(intent);
						ModifyState(myList.get(i).id, "4");
						// Updates the row before the server replies; the reload triggered by
						// ModifyState then rebinds it from the server's status.
						holder.linearLayout.setBackgroundResource(R.color.white);
						break;
					case 2:
						ModifyState(myList.get(i).id, "3");
						holder.linearLayout.setBackgroundResource(R.color.white);
						// For category 2, opening a message reveals its content right away, as
						// binding does for rows whose status is "1".
						holder.tv.setVisibility(View.VISIBLE);
						holder.tv.setText(myList.get(i).content);
						break;
					case 3:
						ModifyState(myList.get(i).id, "1");
						break;
					case 4:
						ModifyState(myList.get(i).id, "2");
						break;
					}
				}
			});
			return view;
		}

	}

	/**
	 * Caches one row's views so that getView does not search the layout again when a row is
	 * recycled.
	 */
	class Mholder {
		TextView time;
		TextView title;
		TextView tv;
		TextView tv_xq;
		LinearLayout linearLayout;
	}
}
