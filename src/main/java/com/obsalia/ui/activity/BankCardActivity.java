/*
 * Lists the user's bank cards. Each row shows a logo loaded from a URL built from bankid, a
 * background colour picked from colous by bankid, and a delete icon that appears only in manage
 * mode. Tapping a row returns that card under BANKMODEL with RESULT_OK and closes the screen.
 * getBankCardList reloads from the server at start, after any activity result, and after a
 * successful delete, and its onFinish decides whether the manage toggle is shown. The flag field
 * is shared by the manage toggle and getView, and users whose store role equals the supplier
 * string see neither manage nor add.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.bean.BankModel;

import java.util.ArrayList;
import java.util.List;

public class BankCardActivity extends BaseActivity{
	MyAdapter adapter;
	ImageView img_title;
	TextView tv_title;
	ListView mList;
	Button bt_add;
	TextView bankcard_notv;
	/**
	 * Request code for AddCardActivity. onActivityResult never checks it and reloads on any
	 * returned result.
	 */
	private static final int BANKCARD = 23;
	/**
	 * True in manage mode. getView shows the delete icons only while it is set, and deleBankCard
	 * clears it after a successful delete.
	 */
	boolean flag = false;
	private SharedPrefHelper mSh;
	//银行名称数组
		private String[] bankcards = {"中国工商银行","中国建设银行","中国银行","中国农业银行",
				"交通银行","招商银行","中信银行","中国民生银行","兴业银行","上海浦东发展银行","中国邮政储蓄银行","中国光大银行",
				"平安银行","华夏银行 ","北京银行","广发银行","上海银行","江苏银行","恒丰银行","浙商银行",
				"农村信用合作社","其他银行 "};
		/**
		 * One RGB triple per bankid, used at index bankid-1: bankid "1" takes row 0, {218,38,28}.
		 * With 22 rows, bankid has to parse to a number from 1 to 22.
		 */
		private int colous[][] = {
				{218,38,28},{61,91,153},{195,36,41},{0,144,116},{0,59,121},
				{174,24,27},{235,39,39},{0,103,185},{0,58,121},{0,41,106},
				{0,136,57},{103,18,132},{255,51,1},{255,76,76},{231,0,18},
				{255,76,76},{52,57,125},{0,92,161},{21,46,86},{167,51,42},
				{2,145,63},{2,145,63}
		};



	/**
	 * Reloads no matter what requestCode or resultCode is, so returning from AddCardActivity with
	 * or without a new card refreshes the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getBankCardList();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_bankcard);
	}

	@Override
	public void initView() {
		mSh = SharedPrefHelper.getInstance();
		img_title = findViewById(R.id.bankcard_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.bankcard_title_nanager);
		tv_title.setOnClickListener(this);
		mList = findViewById(R.id.bankcard_list);
		bt_add = findViewById(R.id.bankcard_add);
		bankcard_notv = findViewById(R.id.bankcard_notv);
		
		// bankcard_notv stays visible while the adapter has no rows.
		mList.setEmptyView(bankcard_notv);
		
		//供货商不能管理或添加银行卡

		if(mSh.getStoreRole().equals("供货商")){
			tv_title.setVisibility(View.GONE);
			bt_add.setVisibility(View.GONE);
		}else{
			tv_title.setVisibility(View.VISIBLE);
			bt_add.setVisibility(View.VISIBLE);
		}

		
		bt_add.setOnClickListener(this);
		adapter = new MyAdapter(null);
		mList.setAdapter(adapter);
		// The list loads asynchronously; the count check runs when its answer has come (onFinish).
		getBankCardList();

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The caller that started this screen for a result reads the chosen card from the
				// BANKMODEL extra.
				BankModel model = (BankModel) adapter.getItem(position);
				Intent i = new Intent();
				i.putExtra("BANKMODEL", model);
				BankCardActivity.this.setResult(Activity.RESULT_OK,i);

				finish();
			}
		});
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.bankcard_title_img:
			finish();
			break;
		case R.id.bankcard_title_nanager:
			// The mode is switched based on the current label text; deleBankCard resets the label
			// and flag together so they stay in step.
			if(tv_title.getText().toString().equals("管理")){
				tv_title.setText("取消");
				flag = true;
			}else{
				tv_title.setText("管理");
				flag = false;
			}
			// Redraws the rows so getView shows or hides the delete icons to match flag.
			adapter.notifyDataSetChanged();
			break;
		case R.id.bankcard_add:
			Intent intent = new Intent(BankCardActivity.this,AddCardActivity.class);
			// The result comes back through onActivityResult, which reloads the list.
			startActivityForResult(intent, BANKCARD);
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter{
		private List<BankModel> list;
		//声明ImageLoader对象
		ImageLoader imageLoader;
		DisplayImageOptions options;

		public MyAdapter(List<BankModel> newList){
			if(newList!=null&&newList.size()>0){
				this.list = newList;
			}else{
				list = new ArrayList<BankModel>();
			}			//获取ImageLoader的实例
			// Gets the ImageLoader singleton and initialises it with the default configuration.
			// The options show the same placeholder while an image loads, for an empty URI and on
			// failure, and cache images in memory and on disk.
			imageLoader = ImageLoader.getInstance();
			//初始化imageloader
			imageLoader.init(ImageLoaderConfiguration.createDefault(BankCardActivity.this));
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_zhifu_yinlian_img)
			.showImageForEmptyUri(R.drawable.icon_zhifu_yinlian_img)
			.showImageOnFail(R.drawable.icon_zhifu_yinlian_img)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		@Override
		public int getCount() {
			return (list!=null&&list.size()>0)?list.size():0;
		}

		public void clear(){
			list.clear();
			this.notifyDataSetChanged();
		}

		public void addList(List<BankModel> newList){
			if(newList!=null&&newList.size()>0){
				list.addAll(newList);
				this.notifyDataSetChanged();
			}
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
		public View getView(final int i, View view, ViewGroup viewGroup) {

			BCHolder vh = null;
			if(view == null){
				if(BankCardActivity.this.adapter.getItem(0).equals(null)){
					bankcard_notv.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
				}
				vh = new BCHolder();
				view =  View.inflate(BankCardActivity.this, R.layout.bankcard_adapter, null);
				vh.name = view.findViewById(R.id.bankcard_tv);
				vh.card_number = view.findViewById(R.id.bankcard_number);
				vh.img_bank = view.findViewById(R.id.bank_logo);
				vh.img_del = view.findViewById(R.id.bankcard_del);
				vh.bank_relative = view.findViewById(R.id.bank_relative);

				view.setTag(vh);
			}else{
				vh = (BCHolder) view.getTag();

			}
			// flag is read on every bind, so recycled rows also follow the manage toggle.
			if(flag){
				vh.img_del.setVisibility(View.VISIBLE);
			}else{
				vh.img_del.setVisibility(View.GONE);
			}
			
			//给银行卡添加颜色
			BankModel model = list.get(i);
			
			String url = " http://img.banklogos.example/banks/"+list.get(i).bankid+".png";
			// A logo that fails to load falls back to the placeholder set in options.
			imageLoader.displayImage(url.trim(), vh.img_bank,options);
			// The cast needs bank_relative's background to be a GradientDrawable. Integer.valueOf
			// needs a numeric bankid; bankid "2" picks row 1, giving Color.rgb(61,91,153).
			GradientDrawable myGrad = (GradientDrawable)vh.bank_relative.getBackground();
            myGrad.setColor(Color.rgb(colous[Integer.valueOf(list.get(i).bankid)-1][0],colous[Integer.valueOf(list.get(i).bankid)-1][1],colous[Integer.valueOf(list.get(i).bankid)-1][2]));
			if(model!=null){
				vh.name.setText(model.type);
				vh.card_number.setText(model.cardid);
				// The listener keeps this row's model, so a delete sends that card's id.
				vh.img_del.setOnClickListener(new MyDeleClickListener(i, model));
			}

			return view;
		}

	}

	class BCHolder{
		TextView name;
		TextView card_number;
		ImageView img_bank;
		ImageView img_del;
		RelativeLayout bank_relative;
	}

	public class MyDeleClickListener implements View.OnClickListener{

		private int position;
		private BankModel model ;

		public MyDeleClickListener(int position,BankModel model) {
			this.position = position;
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			// Appending "" turns the id into the String that deleBankCard takes.
			deleBankCard(model.id+"");
		}

	}
	public void getBankCardList(){
		BusinessRequest.getBank(new ApiCallBack2<List<BankModel>>(){

			@Override
			public void onMsgSuccess(List<BankModel> param) {
				super.onMsgSuccess(param);
				// A null or empty list leaves the old rows in place; only a non-empty answer
				// replaces them.
				if(null!=param&&param.size()>0){
					adapter.clear();
					adapter.addList(param);
				}
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
				// Clearing the rows brings back the bankcard_notv empty view.
				adapter.clear();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				//如果该页面没有银行卡，隐藏管理（供货商不能管理）
				if(mList.getCount()==0||mSh.getStoreRole().equals("供货商")){
					tv_title.setVisibility(View.GONE);
				}else{
					tv_title.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<BankModel>> t) {
				super.onResultNullOrEmptyList(t);
				adapter.clear();
			}

		});
	}

	public void deleBankCard(String cid){
		BusinessRequest.deleBankCard(cid, new ApiCallBack2<Msg>(){

			@Override
			public void onMsgSuccess(Msg param) {
				super.onMsgSuccess(param);
				// A successful delete leaves manage mode before reloading, so the rows bound by
				// the reload show no delete icons.
				tv_title.setText("管理");
				flag = false;
				getBankCardList();
			}

			@Override
			public void onMsgFailure(String errMsg) {
				// A failed delete keeps manage mode and the current rows unchanged.
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<Msg> t) {
				super.onResultNullOrEmptyList(t);
			}

		});
	}

}
