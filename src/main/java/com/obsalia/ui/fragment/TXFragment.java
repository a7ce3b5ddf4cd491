/*
 * Shows a paged, pull-to-refresh list of withdrawal records for the category held in `type`.
 * onCreateView inflates the layout, `init` wires the list and its empty view, and `initData`
 * attaches the adapter and the listeners. Every listener funnels into getZD, which requests 15
 * records. A pull-down asks for page 1 and replaces the rows. A pull-up, or reaching the last
 * item, appends the page number the adapter reports. Each request ends in onFinishLoad, which
 * stamps the update time and stops the refresh animation.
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
import com.obsalia.ui.adapter.TXAdapter;
import com.obsalia.ui.bean.ZDModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.List;

public class TXFragment extends BaseFragment{
	
	PullToRefreshListView plv;
	EmptyLayout emptyLayout;
	LayoutInflater mInflater;
	
	List<ZDModel> list;
	TXAdapter adapter;
	
	String type = "2";//提现类别

	/**
	 * Set only while an append request is in flight and cleared in its onFinish, so the last-item
	 * trigger and a pull-up cannot fetch the same page twice at once.
	 */
	private boolean isLoadingMore;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(getActivity());
		View view = mInflater.inflate(R.layout.txfragment, null);
		init(view);
		initData();
		return view;
	}

	private void init(View view) {
		plv = ((PullToRefreshListView) view.findViewById(R.id.plv));
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		emptyLayout = ((EmptyLayout) mInflater.inflate(R.layout.view_empty, null));
		plv.setEmptyView(emptyLayout);
		// By the time this runs 500 ms later, initData has already run synchronously, so the
		// adapter and listeners are attached before the programmatic pull.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				plv.smoothScrollPull();
			}
		}, 500);
	}
	
	public void initData() {
		adapter = new TXAdapter(getActivity(), null);
		plv.setAdapter(adapter);

		// Widens the PULL_FROM_START mode from init to BOTH so pull-up can load more. onMsgSuccess
		// narrows it back once the adapter reports the load is over.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Another page is requested only when more data remains and no load is running.
				if (!adapter.getIsLoadOver() && !plv.isRefreshing()) {
					getZD(type,false);
				}
			}
		});
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getZD(type,true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getZD(type,false);
			}
		});
	}
	
	
	/**
	 * 获得提现列表
	 */
	public void getZD(String type, final boolean isReflash){
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}
		// A refresh always restarts at page 1. An append relies on the adapter, which tracks how
		// far it has loaded.
		int pagenum = isReflash ? 1 : adapter.getPage();

		BusinessRequest.getZDList("1",type,pagenum,15, new ApiCallBack2<ZDModel>(){

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				// The empty state is only shown for a refresh, so a failed append leaves the rows
				// already shown in place.
				if (isReflash){
					emptyLayout.setNoDataContent("您还没有提现账单哟");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onMsgSuccess(ZDModel model){
				super.onMsgSuccess(model);
				// The adapter is cleared only after a non-empty refresh page arrives, so old rows
				// stay visible while the request runs and when it returns nothing.
				if (model != null && model.orderList.size()>0){
					if (isReflash){
						adapter.clear();
						// Restores BOTH because an earlier load may have narrowed the mode to
						// PULL_FROM_START.
						plv.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.addList(model.orderList);
					if (adapter.getIsLoadOver()) {
						plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Refresh calls never set the flag, so only append calls reset it.
				if (!isReflash) {
					isLoadingMore = false;
				}
				onFinishLoad();
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<ZDModel> t) {
				super.onResultNullOrEmptyList(t);
				if (isReflash){
					emptyLayout.setNoDataContent("您还没有提现账单哟！");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

		});
	}
	
	/**
	 * Runs at the end of every getZD request, whatever its outcome. It updates the last-update
	 * label and ends the refresh animation.
	 */
	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}
	
}
