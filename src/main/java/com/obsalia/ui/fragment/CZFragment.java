/*
 * Lists recharge bills in a pull-to-refresh list, 15 rows per request. init binds the list and
 * empty view and posts a smoothScrollPull 500 ms later; initData attaches CZAdapter and the
 * listeners. A pull-down calls getCZ with a refresh that asks for page 1 and replaces the rows,
 * while a pull-up or reaching the last row appends adapter.getPage(). Each response is a ZDModel
 * whose orderList holds the rows, and isLoadingMore stops overlapping page loads.
 */
package com.obsalia.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.CZAdapter;
import com.obsalia.ui.bean.ZDModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.List;

public class CZFragment extends BaseFragment {

	PullToRefreshListView plv;
	EmptyLayout emptyLayout;
	LayoutInflater mInflater;

	List<ZDModel> list;

	CZAdapter adapter;

	/**
	 * Sent unchanged as the second argument of every getZDList call.
	 */
	String type = "3";

	/**
	 * Set by a next-page request in getCZ and cleared in its onFinish; refreshes leave it alone.
	 */
	private boolean isLoadingMore;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		// Inflated without a parent; onCreateView returns the view and the framework attaches it.
		View view = mInflater.inflate(R.layout.txfragment, null);
		init(view);
		initData();
		return view;
	}

	private void init(View view) {
		plv = view.findViewById(R.id.plv);
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyLayout = (EmptyLayout)mInflater.inflate(R.layout.view_empty,null);
		plv.setEmptyView(emptyLayout);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				plv.smoothScrollPull();
			}
		}, 500);
	}
	public void initData() {
		// The adapter starts without a list; rows arrive only through addList.
		adapter = new CZAdapter(getActivity(), null);
		plv.setAdapter(adapter);
		// initData runs after init, so this BOTH replaces the PULL_FROM_START set there until a
		// final page turns pull-up off again.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");

		// 设置最后一条可见时的监听器
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Another page is requested only when more data remains and no load is running.
				if (!adapter.getIsLoadOver() && !plv.isRefreshing()) {
					getCZ(type,false);
				}
			}
		});
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getCZ(type,true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getCZ(type,false);
			}
		});
	}

	public void getCZ(String type, final boolean isReflash) {
		// A second next-page call returns early while one is running; a refresh is never blocked.
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		// Refresh asks for page 1, so paging here is 1-based like TXFragment; each page holds 15 rows.
		BusinessRequest.getZDList(
				"1",
				type,
				isReflash ? 1 : adapter.getPage(),
				15,
				new ApiCallBack2<ZDModel>() {

					@Override
					public void onMsgFailure(String errMsg) {
						super.onMsgFailure(errMsg);
						// Only a refresh shows the empty message on failure; a failed next page
						// leaves the list as it was.
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有充值账单哟");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}

					}

					@Override
					public void onMsgSuccess(ZDModel param) {
						super.onMsgSuccess(param);
						// A page with no rows in orderList changes nothing here; only a non-empty
						// page is applied.
						if (param != null && param.orderList.size() > 0) {
							// A refresh replaces the rows and re-enables pull-up, which a previous
							// final page may have disabled.
							if (isReflash) {
								adapter.clear();
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}

							adapter.addList(param.orderList);
							// After the last page, only pull-down refresh stays available.
							if (adapter.getIsLoadOver()) {
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Only next-page calls set the flag, so only they clear it.
						if (!isReflash) {
							isLoadingMore = false;
						}
						onFinishLoad();
					}

					@Override
					public void onResultNullOrEmptyList(
							ApiResult<ZDModel> t) {
						super.onResultNullOrEmptyList(t);
						// The message is set, but the rows already shown are not cleared here.
						if (isReflash) {
							emptyLayout.setNoDataContent("您还没有充值账单哟！");
							emptyLayout.setErrorType(EmptyLayout.NODATA);
						}

					}
				});
	}

	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		// Stops the header or footer spinner for either gesture.
		plv.onRefreshComplete();
	}
}
