/*
 * Shows a paged, pull-to-refresh list of activity items for the first shop id stored in shared
 * preferences, and lets the user end or add each one through a confirm dialog. Pull-down reloads
 * page 1; pull-up or reaching the last row appends the next page, and the shared isLoading flag
 * stops overlapping load-more requests. The adapter and the activity share endmap, editmap and
 * changedPosition, which decide which of a row's two buttons is enabled. After a successful end or
 * add call, those flags are updated, the row's views are changed in place, and a refresh is
 * started.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.bean.HDItemModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateHDActivity extends BaseActivity{
	
	ImageView img_title;
	TextView tv_title;
	
	private LayoutInflater mInflater;
	/**
	 * The list view of this activity instance, set in initView.
	 */
	private PullToRefreshListView plv;
	MyAdapter adapter;
	
	private SharedPrefHelper mSh;
	String shopId=null;
	
	/**
	 * Keyed by list position; true means the row's end button is enabled. editmap does the same
	 * for the edit button. Both maps are created in the adapter constructor.
	 */
	private Map<Integer, Boolean> endmap;
	private Map<Integer, Boolean> editmap;
	
	/**
	 * Position of the last row changed by endActivity or addActivity, or -1 if none; getView
	 * leaves that row's stored flags alone.
	 */
	private int changedPosition=-1;
	
	private boolean isLoading;
	
	EmptyLayout emptyLayout;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_createhd);
	}

	@Override
	public void initView() {
		mSh=SharedPrefHelper.getInstance();
		
		img_title=findViewById(R.id.head_title_img);
		img_title.setOnClickListener(this);
		
		tv_title=findViewById(R.id.head_title_tv);
		tv_title.setText("活动管理");
		
		mInflater=LayoutInflater.from(this);
		plv=findViewById(R.id.plv);
		// Only pull-down is allowed until dealLogicAfterInitView switches the mode to BOTH.
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		emptyLayout=(EmptyLayout)mInflater.inflate(R.layout.view_empty,null);
//		设置空视图布局
		plv.setEmptyView(emptyLayout);
		// Posting with a 500 ms delay makes the pull run after initView has returned, not during
		// it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
//				可以实现自动刷新
				plv.smoothScrollPull();
			}
		}, 500);
		
	}

	@Override
	public void dealLogicBeforeInitView() {
		
	}

	@Override
	public void dealLogicAfterInitView() {
		// Only the first id of a comma-separated value is used, e.g. "12,34" gives "12"; a value
		// without a comma is used whole.
		if(mSh.getUserShopId().contains(",")){
			shopId=mSh.getUserShopId().split(",")[0];
		}else{
			shopId=mSh.getUserShopId();
		}
		adapter=new MyAdapter(this,null);
		plv.setAdapter(adapter);
		// Pull-up is re-enabled here. getSysHdList later sets the mode back to PULL_FROM_START
		// once the last page has arrived.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
		
		plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Guards the automatic load-more. It does nothing while a list request is in flight.
				if(!adapter.getIsLoadOver()&&!isLoading){
					getSysHdList(shopId,false);
				}
			}
		});
		
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down does not check isLoading, so a refresh can overlap a load-more
				// request.
				getSysHdList(shopId,true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					getSysHdList(shopId,false);
				}
			}
			
		});
	}
	AlertDialog dialog;
	AlertDialog dialog1;
	/**
	 * Confirm dialog for adding an activity. The dialog stays open until addActivity's call
	 * succeeds, and it is dismissed there through the dialog field.
	 */
	public void showDialog(final TextView endTv,final TextView start,final String shopid,final int position,final String aid,
			final ImageView end,final ImageView edit){
		 View view=View.inflate(this, R.layout.cy_dialog,null);
		 dialog=new AlertDialog.Builder(this).create();
		 dialog.show();
		 // The custom layout is set on the window after show() and replaces the default
		 // AlertDialog content.
		 dialog.getWindow().setContentView(view);
		 cy_name=dialog.getWindow().findViewById(R.id.cy_name);
		 cy_time=dialog.getWindow().findViewById(R.id.cy_time);
		 cy_start_time=dialog.getWindow().findViewById(R.id.cy_start_time);
		 cy_end_time=dialog.findViewById(R.id.cy_end_time);
		 cy_no=dialog.getWindow().findViewById(R.id.cy_no);
		 cy_yes=dialog.getWindow().findViewById(R.id.cy_yes);
		 cy_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 cy_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addActivity(endTv,start,shopId,position,aid,end,edit);
			}
		});
	}
	/**
	 * These views are shared by both dialogs; each dialog call looks them up again in its own
	 * layout.
	 */
	TextView cy_name;
	TextView cy_time;
	TextView cy_start_time;
	TextView cy_end_time;
	TextView cy_no;
	TextView cy_yes;
	
	/**
	 * Confirm dialog for ending an activity; dialog1 is dismissed only by endActivity's success
	 * path.
	 */
	public void showEngDialog(final TextView endTv,final TextView start,final int position,final String aid,final ImageView end,
			final ImageView edit){
		View view=View.inflate(this, R.layout.end_dialog,null);
		dialog1=new AlertDialog.Builder(this).create();
		dialog1.show();
		dialog1.getWindow().setContentView(view);
		cy_no=dialog1.getWindow().findViewById(R.id.cy_no);
		cy_yes=dialog1.getWindow().findViewById(R.id.cy_yes);
		cy_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		cy_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endActivity(endTv,start,position,aid,end,edit);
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

	/**
	 * A refresh asks for page 1; otherwise the page comes from the adapter, e.g. 20 loaded items
	 * with pagesize 10 asks for page 3. The page size of 10 matches the adapter's default
	 * pagesize.
	 */
	public void getSysHdList(String shopid, final boolean isReflash) {
		isLoading=true;
		BusinessRequest.getSysHdList(shopid, isReflash?1:adapter.getPage(),10,new ApiCallBack2<List<HDItemModel>>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}
			
			@Override
			public void onMsgSuccess(List<HDItemModel> param) {
				super.onMsgSuccess(param);
				// A null or empty result changes nothing, so a refresh that returns no rows keeps
				// the old list on screen.
				if(param!=null&&param.size()>0){
					if(isReflash){
						// The list is cleared only once new data has arrived, which avoids a blank
						// list while the request runs.
						adapter.clear();
						plv.setMode(PullToRefreshBase.Mode.BOTH);
					}
					adapter.addList(param);
					// addList sets isLoadOver when a page is shorter than pagesize, e.g. 7 rows;
					// pull-up is then turned off.
					if(adapter.getIsLoadOver()){
						plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}

			@Override
			public void onResultNullOrEmptyList(
					ApiResult<List<HDItemModel>> t) {
				super.onResultNullOrEmptyList(t);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Clearing isLoading here lets the next load-more trigger run; onFinishLoad then
				// stamps the time and ends the refresh animation.
				isLoading=false;
				onFinishLoad();
			}
		});
	}
	
	/**
	 * 上拉加载和下拉刷新完成后的方法调用
	 */
	private void onFinishLoad(){
		plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:"+DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
		plv.onRefreshComplete();
	}
	
	/**
	 * Wraps the item list and builds each row, with its end and edit buttons, from the model and
	 * the shared flag maps.
	 */
	class MyAdapter extends BaseAdapter{

		private List<HDItemModel> list;
		private Context context;
		
		MyAdapter(Context context,List<HDItemModel> newList){
			endmap=new HashMap<Integer, Boolean>();
			editmap=new HashMap<Integer, Boolean>();
			this.context=context;
			if(newList!=null&&newList.size()>0){
				list=newList;
			}else{
				list=new ArrayList<HDItemModel>();
			}
		}
		
		@Override
		public int getCount() {
			// Returns 0 for an empty list and the list size otherwise.
			return list!=null&&list.size()>0?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		public void clear(){
			list.clear();
			// Resetting isLoadOver lets paging start again after a refresh.
			isLoadOver=false;
			notifyDataSetChanged();
		}
		
		public void addList(List<HDItemModel> newList){
			if(newList!=null&&newList.size()>0){
				list.addAll(newList);
				notifyDataSetChanged();
				if(newList.size()<pagesize){
					isLoadOver=true;
				}
			}
		}
		
		boolean isLoadOver;
		
		public boolean getIsLoadOver(){
			return isLoadOver;
		}
		
		int pagesize=10;
		
		public int getPagesize() {
			return pagesize;
		}

		public void setPagesize(int pagesize) {
			this.pagesize=pagesize;
		}
		
		/**
		 * The next page number is the item count divided by the page size plus one, e.g. 10 items
		 * with pagesize 10 gives page 2. A final short page sets isLoadOver, so the division never
		 * reaches past the end.
		 */
		public int getPage(){
			return list.size()/pagesize+1;
		}
		
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HDViewHolder vh;
			if(convertView==null){
				vh=new HDViewHolder();
				convertView=View.inflate(context, R.layout.system_hd_item, null);
				vh.tv_time=convertView.findViewById(R.id.tv_time);
				vh.tv_title=convertView.findViewById(R.id.tv_title);
				vh.tv_start_time=convertView.findViewById(R.id.tv_start_time);
				vh.tv_end_time=convertView.findViewById(R.id.tv_end_time);
				vh.rb_end_hd=convertView.findViewById(R.id.rb_end_hd);
				vh.rb_edit_hd=convertView.findViewById(R.id.rb_edit_hd);
				convertView.setTag(vh);
			}else{
				vh=(HDViewHolder)convertView.getTag();
			}
			
			// Gives a position false defaults the first time it is bound, so the get calls below
			// never unbox null.
			if(endmap.get(position)==null)endmap.put(position, false);
			if(editmap.get(position)==null)editmap.put(position, false);
			
			HDItemModel model=list.get(position);
			
			if(model!=null){
				// Outside the row recorded in changedPosition, the row's state comes from model.inner: "1"
				// enables end and disables edit, any other value does the reverse. A null inner
				// throws here. The flagged row keeps whatever endActivity or addActivity last
				// stored, so a refresh does not overwrite it until another row is recorded there.
				if(position!=changedPosition){
					endmap.put(position, model.inner.equals("1"));
					editmap.put(position, !model.inner.equals("1"));
				}
				vh.tv_time.setText("时间："+model.lifetime+"天");
				vh.tv_title.setText(model.content);
				vh.tv_start_time.setText("开始时间："+model.startTime);
				vh.tv_end_time.setText("结束时间："+model.endTime);
				vh.rb_end_hd.setEnabled(endmap.get(position));
				vh.rb_edit_hd.setEnabled(editmap.get(position));
				// The start and end times are hidden while edit is enabled and shown while end is
				// enabled.
				vh.tv_start_time.setVisibility(editmap.get(position)?View.GONE:View.VISIBLE);
				vh.tv_end_time.setVisibility(editmap.get(position)?View.GONE:View.VISIBLE);
				// New listeners are set on every bind, because a recycled row must act on its
				// current position and model, not on the one it showed before.
				vh.rb_end_hd.setOnClickListener(new MyEndClickListener(vh.tv_end_time,vh.tv_start_time,position,model,vh.rb_edit_hd));
				vh.rb_edit_hd.setOnClickListener(new MyEditClickListener(vh.tv_end_time,vh.tv_start_time,vh.rb_end_hd,position,model));
			}
			return convertView;
		}
		
		/**
		 * Opens the end-confirm dialog for this row's model.aid and passes along the row views
		 * that must change on success.
		 */
		public class MyEndClickListener implements android.view.View.OnClickListener{
			private int position;
			private HDItemModel model;
			private ImageView edit;
			private TextView start;
			private TextView endTv;
			
			public MyEndClickListener(TextView endTv,TextView start,int position,HDItemModel model,ImageView edit){
				this.position=position;
				this.model=model;
				this.edit=edit;
				this.start=start;
				this.endTv=endTv;
			}
			@Override
			public void onClick(View v) {
				ImageView end=(ImageView)v;
				showEngDialog(endTv,start,position,model.aid,end,edit);
			}
			
		}
		
		/**
		 * Opens the add-confirm dialog with this row's model.id as the activity id and passes
		 * along the row's end button.
		 */
		public class MyEditClickListener implements android.view.View.OnClickListener{
			
			private int position;
			private HDItemModel model;
			private ImageView end;
			private TextView start;
			private TextView endTv;
			
			public MyEditClickListener(TextView endTv,TextView start,ImageView end,int position,HDItemModel model){
				this.position=position;
				this.model=model;
				this.end=end;
				this.start=start;
				this.endTv=endTv;
			}
			@Override
			public void onClick(View v) {
				ImageView cy=(ImageView)v;
				showDialog(endTv,start,shopId,position,model.id,end,cy);
			}
			
		}
		
		class HDViewHolder{
			TextView tv_time;
			TextView tv_title;
			TextView tv_start_time;
			TextView tv_end_time;
			ImageView rb_end_hd;
			ImageView rb_edit_hd;
		}
	}
	
	/**
	 * On a positive retValue, this switches the row to its ended state (end off, edit on, times
	 * hidden). It then records the row in changedPosition and starts a refresh. Any other result
	 * leaves dialog1 open.
	 */
	public void endActivity(final TextView endTv,final TextView start, 
			final int position,String aid,final ImageView end,final ImageView edit){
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
				if(param.getRetValue()>0){
					dialog1.dismiss();
					end.setEnabled(false);
					edit.setEnabled(true);
					endmap.put(position, false);
					editmap.put(position, true);
					start.setVisibility(View.GONE);
					endTv.setVisibility(View.GONE);
					// Recording the row makes getView keep these flags rather than recompute them
					// from model.inner during the refresh.
					changedPosition=position;
					plv.smoothScrollPull();
				}
			}
		});
	}
	
	
	/**
	 * Works like endActivity in reverse: on a positive retValue it enables end, disables edit,
	 * shows the times and starts a refresh. Any other result leaves dialog open.
	 */
	public void addActivity(final TextView endTv,final TextView start,String shopid, 
			final int position,String aid,final ImageView end,final ImageView edit){
		BusinessRequest.addActivity(shopid, aid, new ApiCallBack2<Msg>() {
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
				if(param.getRetValue()>0){
					dialog.dismiss();
					end.setEnabled(true);
					edit.setEnabled(false);
					endmap.put(position, true);
					editmap.put(position, false);
					start.setVisibility(View.VISIBLE);
					endTv.setVisibility(View.VISIBLE);
					changedPosition=position;
					plv.smoothScrollPull();
				}
			}
		});
	}

}
