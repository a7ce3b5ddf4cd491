/*
 * Shows a pull-to-refresh list of monthly sales totals, where each month row holds a nested list
 * of per-shop amounts, and tapping a shop opens XSEActivity with that shop's id and the month.
 * getXSEList is the only loader. A pull-down asks for page 1 and replaces the rows, while a
 * pull-up or reaching the last row asks for the page from MyAdapter.getPage and appends it.
 * MyAdapter marks loading as over once a page comes back shorter than pagesize, and the list then
 * drops back to pull-down only. The isLoadingMore field lets only one append request run at a
 * time.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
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
import com.obsalia.ui.bean.TJModel;
import com.obsalia.ui.bean.XSEModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AllDealActivity extends BaseActivity{
	
	MyAdapter myadapter;
	PullToRefreshListView plv;
	EmptyLayout emptyLayout;
	TextView tv_title;
	ImageView img_title;
	private LayoutInflater mInflater;
	/**
	 * True while an append request is in flight; it is set and cleared only on getXSEList's
	 * non-refresh path, and refreshes neither check nor change it.
	 */
	private boolean isLoadingMore;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_alldeal);
		
	}
	
	@Override
	public void initView() {
		mInflater = LayoutInflater.from(this);
		img_title = findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.head_title_tv);
		tv_title.setText("总销售额");
		
		plv = findViewById(R.id.plv);
		// Pull-down only for now; dealLogicAfterInitView widens this to BOTH.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Inflated without a parent; setEmptyView shows it only while the adapter reports zero
		// rows.
		emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
		plv.setEmptyView(emptyLayout);
		
        new Handler().postDelayed(new Runnable() {
            public void run() {
                plv.smoothScrollPull();
            }
        }, 500);
		
		// Passing null starts the adapter on its own empty list, which later calls fill and clear.
		myadapter = new MyAdapter(null);
		plv.setAdapter(myadapter);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void dealLogicAfterInitView() {

		plv.setMode(PullToRefreshBase.Mode.BOTH);	
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// The empty branch means that once a short page has been seen, reaching the end
				// sends nothing.
				if(myadapter.getIsLoadOver()){
					
				}else{
					// Same call as onPullUpToRefresh; the isLoadingMore guard in getXSEList keeps
					// the two from sending overlapping append requests.
					getXSEList("", "0", "", false);
				}
			}
		});
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// isReflash true requests page 1 and, on success, clears the rows before adding
            	// the new ones.
            	getXSEList("", "0", "", true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	getXSEList("", "0", "", false);
            }
        });	
	}

	/**
	 * Called from every request's onFinish, so the pull indicator closes and gets a fresh
	 * timestamp whether the call succeeded or failed.
	 */
	private void onFinishLoad() {
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:"+DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.head_title_img:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	class MyAdapter extends BaseAdapter{
		/**
		 * Read by getPage and by the short-page test in addList; getXSEList itself sends a fixed
		 * 15 as the page size.
		 */
		int pagesize = 15;
		boolean isLoadOver ;
		private List<XSEModel> list;
		MyListAdapter myListAdapter ;
		public MyAdapter(List<XSEModel> newList){
			if(newList!=null&&newList.size()>0){
				this.list = newList;
			}else{
				list = new ArrayList<XSEModel>();
			}
		}
		
		/**
		 * Resetting isLoadOver lets paging start again after a refresh.
		 */
		public void clear(){
			list.clear();
			isLoadOver = false;
			this.notifyDataSetChanged();
		}
		
		/**
		 * A null or empty page changes nothing. A full page of 15 keeps loading open, while a page
		 * of 9 sets isLoadOver.
		 */
		public void addList(List<XSEModel> newList){
			if(newList!=null&&newList.size()>0){
				list.addAll(newList);
				this.notifyDataSetChanged();
				if(newList.size()<pagesize){
					isLoadOver = true;
				}
			}
		}
		
		public boolean getIsLoadOver(){
			return isLoadOver;
		}

		public int getPagesize() {
			return pagesize;
		}

		public void setPagesize(int pagesize) {
			this.pagesize = pagesize;
		}
		
		/**
		 * Next page to ask for, 1-based: 30 items gives 3.
		 */
		public int getPage(){
			// Integer division: an empty list gives 0/15+1 = 1.
			return list.size()/pagesize+1;
		}

		@Override
		public int getCount() {
			// list is never null after the constructor, so this is just its size.
			return (list!=null&&list.size()>0)?list.size():0;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Rows are reused through the AllSaleHolder tag. Each bind builds a new MyListAdapter over
		 * that month's shop entries and a click listener that captures the month and those
		 * entries.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			AllSaleHolder ah ;
			if(view == null){
				ah = new AllSaleHolder();
				view = View.inflate(AllDealActivity.this, R.layout.alldeal_adapter, null);
				ah.month = view.findViewById(R.id.month);
				ah.allmoney = view.findViewById(R.id.amount);
				ah.myListView = view.findViewById(R.id.mylistview);
				
				view.setTag(ah);
			}else{
				ah = (AllSaleHolder) view.getTag();
			}
			
			XSEModel model = list.get(i);
			if(model!=null){
				ah.month.setText(model.month);
				ah.allmoney.setText("￥"+model.totalMoney);
				ah.myListView.setAdapter(myListAdapter);
				// The field is overwritten on every bind, so it only holds the adapter of the row
				// bound most recently.
				myListAdapter = new MyListAdapter(model.data);
				ah.myListView.setAdapter(myListAdapter);
				ah.myListView.setOnItemClickListener(new MyOnItemClickListener(model.month, i, model.data));
			}
			return view;
		}
		
	}
	
	class AllSaleHolder{
		TextView month;
		TextView allmoney;
		MyListView myListView;
	}
	
	/**
	 * Adapter for the nested per-shop list inside one month row; a null or empty input becomes an
	 * empty list.
	 */
	class MyListAdapter extends BaseAdapter{
		private List<TJModel> list;
	
		public MyListAdapter(List<TJModel> newList){
			if(newList!=null&&newList.size()>0){
				this.list = newList;
			}else{
				list = new ArrayList<TJModel>();
			}
		}
		
		@Override
		public int getCount() {
			return (list!=null&&list.size()>0)?list.size():0;
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder vh = null;
			if(view == null){
				view = View.inflate(AllDealActivity.this, R.layout.mylist_adapter, null);
				vh = new ViewHolder();
				vh.name = view.findViewById(R.id.store_name);
				vh.money = view.findViewById(R.id.store_money);
				view.setTag(vh);
			}else{
				vh = (ViewHolder) view.getTag();
			}
			
			TJModel model = list.get(i);
			if(model!=null){
				vh.money.setText(model.money);
				vh.name.setText(model.shopname);
			}
			
			return view;
		}
		
		public class ViewHolder{
			TextView name,money;
		}
	}
	
	/**
	 * onItemClick indexes the captured shop list with the position of the click and sends that
	 * shop's id under SHOPID and the month under MONTH.
	 */
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		private int position;
		private List<TJModel> model;
		private String month;
		
		public  MyOnItemClickListener(String month,int position,List<TJModel> model) {
			this.position = position;
			this.model = model;
			this.month = month;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(AllDealActivity.this,XSEActivity.class);
			intent.putExtra("SHOPID",model.get(position).shopid);
			intent.putExtra("MONTH", month);
			startActivity(intent);
		}
		
	}
	
	/**
	 * shopid, m and createTime are passed through unchanged; every caller here sends "", "0" and
	 * "".
	 */
	public void getXSEList(String shopid,String m,String createTime,final boolean isReflash){
		// Only one load-more request at a time; the one in flight closes the indicator when it ends.
		if(!isReflash){
			if(isLoadingMore){
				return;
			}
			isLoadingMore = true;
		}
		// A refresh always asks for page 1; an append asks for getPage, so 30 loaded rows request
		// page 3.
		BusinessRequest.getXSEList(15, shopid, m, createTime, isReflash?1:myadapter.getPage(), new ApiCallBack2<List<XSEModel>>(){

			@Override
			public void onFinish() {
				super.onFinish();
				// Only the append path clears the flag, because only that path set it.
				if(!isReflash){
					isLoadingMore = false;
				}
				onFinishLoad();
			}

			@Override
			public void onMsgSuccess(List<XSEModel> param) {
				super.onMsgSuccess(param);
				// A null or empty list leaves the current rows and the mode as they were.
				if(null!=param&&param.size()>0){
					if(isReflash){
						myadapter.clear();
						// Restores pull-up, which an earlier short page may have turned off.
						plv.setMode(PullToRefreshBase.Mode.BOTH);
					}
					myadapter.addList(param);
					// A short page ends paging, so pull-up is removed and only pull-down stays.
					if(myadapter.getIsLoadOver()){
						plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				// Only a failed refresh switches the empty view to its no-data state; a failed
				// append leaves the rows and the empty view alone.
				if(isReflash){
					emptyLayout.setNoDataContent("您还没有卖东西哦");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<XSEModel>> t) {
				super.onResultNullOrEmptyList(t);
				// An empty result on refresh gets the same no-data state; an empty append result
				// changes nothing.
				if(isReflash){
					emptyLayout.setNoDataContent("您还没有卖东西哦");
					emptyLayout.setErrorType(EmptyLayout.NODATA);
				}
			}
			
		});
	}
}
