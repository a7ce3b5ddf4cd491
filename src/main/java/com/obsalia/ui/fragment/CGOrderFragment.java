/*
 * Shows purchase orders in a pull-to-refresh list that pages 15 rows at a time. onCreateView runs
 * innit, which binds the views and posts a smoothScrollPull 500 ms later, and then Data, which
 * attaches the adapter and the listeners. The same delayed pull is posted on every resume and
 * whenever the fragment is unhidden. A pull-down calls getCGOrderList(true), which asks for page 1
 * and replaces the rows. A pull-up, or reaching the last row, appends the adapter's next page, and
 * isLoadingMore keeps those page loads from overlapping. Tapping a row opens
 * CGOrderDetailActivity, and the title image finishes the host activity.
 */
package com.obsalia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.bean.CGOrderListModel;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.activity.CGOrderDetailActivity;
import com.obsalia.ui.adapter.CGOrderListAdapter;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.List;

public class CGOrderFragment extends BaseFragment implements View.OnClickListener, CGOrderListAdapter.OnClickItemListener{

	private CGOrderListAdapter adapter;
    private ImageView cg_order_title_img;
	PullToRefreshListView plv;
	private LayoutInflater mInflater;
	EmptyLayout emptyLayout;

	/**
	 * Public and static, so every instance and other classes share it; a refreshed non-empty page
	 * sets it false and an appended non-empty page sets it true.
	 */
	public static boolean isHas = false;

	/**
	 * Set in innit and never cleared here, so once the views exist, every unhide posts the pull.
	 */
	private boolean isFirst;
	/**
	 * Only next-page requests set this, and their onFinish clears it; refreshes neither check nor
	 * change it.
	 */
	private boolean isLoadingMore;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.activity_cgorderlist, null);
		innit(view);
		Data();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Before innit has run, isFirst is false and plv is still null, so this check keeps the
		// runnable from touching a missing view.
		if (isFirst&&!hidden){
			// The Handler is bound to the calling main thread, so the runnable runs there after
			// 500 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					plv.smoothScrollPull();
				}
			}, 500);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				plv.smoothScrollPull();
			}
		}, 500);
	}
	public void innit(View view){
		isFirst = true;
		mInflater = LayoutInflater.from(getActivity());
        cg_order_title_img = view.findViewById(R.id.cg_order_title_img);
        cg_order_title_img.setOnClickListener(this);
		plv = view.findViewById(R.id.plv);
		// Data runs right after innit and switches this to BOTH, so the mode only matters until
		// then.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The empty view is inflated without a parent; the list shows it whenever the adapter has
		// no rows.
		emptyLayout = (EmptyLayout)mInflater.inflate(R.layout.view_empty,null);
		plv.setEmptyView(emptyLayout);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				plv.smoothScrollPull();
			}
		}, 500);
	}
	public void Data() {
		// The adapter starts with no list, and this fragment is passed as its item listener so row
		// taps reach onItem.
		adapter = new CGOrderListAdapter(this,getActivity(), null);
		plv.setAdapter(adapter);
		// BOTH enables pull-up paging; onMsgSuccess drops back to PULL_FROM_START once the adapter
		// reports that everything is loaded.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {

				// Once the adapter reports the load is over, scrolling to the end requests
				// nothing; an overlapping request is stopped inside getCGOrderList.
				if(!adapter.getIsLoadOver()){
					getCGOrderList(false);
				}
			}
		});

		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCGOrderList(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCGOrderList(false);
			}
		});
	}
	@Override
	public void onClick(View view){
		switch (view.getId()){
            case R.id.cg_order_title_img:
                getActivity().finish();
                break;
			default:
				break;
		}
	}


	//采购订单列表
	public void getCGOrderList(final boolean isReflash) {
		// A second next-page call while one is in flight returns at once; a refresh always
		// proceeds, even alongside a page load.
		if (!isReflash) {
			if (isLoadingMore) {
				return;
			}
			isLoadingMore = true;
		}

		// A refresh asks for page 1 and any other call for adapter.getPage(), with 15 rows per
		// page; the leading 0 is sent unchanged.
		BusinessRequest.getCGOrderList(0,isReflash ? 1 : adapter.getPage(), 15,new ApiCallBack2<List<CGOrderListModel>>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				// A failed next-page load changes nothing here beyond what onFinish does.
				if (isReflash) {
					emptyLayout.setNoDataContent("暂无采购信息");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onMsgSuccess(List<CGOrderListModel> param) {
				super.onMsgSuccess(param);

				// An empty refresh clears the old rows in onResultNullOrEmptyList; a failed refresh
				// leaves them on screen and only updates the empty view text.
				if (param != null && param.size() > 0) {
					// A refresh drops the old rows before adding, and it restores BOTH in case an
					// earlier final page had turned pull-up off.
					if (isReflash) {
						isHas = false;
						adapter.clear();
						plv.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						isHas = true;
					}
					adapter.addList(param);


					// When the adapter says the last page is in, pull-up is disabled and only
					// pull-down refresh stays.
					if (adapter.getIsLoadOver()) {
						plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else {
					// An empty page on a refresh shows the no-data message; an empty next page is
					// ignored.
					if (isReflash) {
						emptyLayout.setNoDataContent("暂无采购信息");
						emptyLayout.setErrorType(EmptyLayout.NODATA);
					}
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Clearing the flag only for next-page calls matches where it is set, and it lets
				// the next page load start.
				if (!isReflash) {
					isLoadingMore = false;
				}
				// Shared by every outcome, so the loading indicator always stops.
				onFinishLoad();
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<CGOrderListModel>> result) {
				super.onResultNullOrEmptyList(result);
				if (isReflash) {
					adapter.clear();
					emptyLayout.setNoDataContent("暂无采购信息");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}
		});
	}
	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel(
				"更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		// Ends the pull-to-refresh state started by either gesture.
		plv.onRefreshComplete();
	}

	@Override
	public void onItem(CGOrderListModel model) {
		Intent intent = new Intent(getActivity(), CGOrderDetailActivity.class);
		// The model travels under the key ORDERDETAIL; this putExtra overload needs it to be
		// Serializable or Parcelable.
		intent.putExtra("ORDERDETAIL",model);
		getActivity().startActivity(intent);
	}
}
