/*
 * Drives a form that either creates a store or edits an existing one, chosen by the ISADDSHOP
 * intent extra being "是". In create mode the AMap client fills the location text and lat/lon. In
 * edit mode getShopMsg fetches a StoreModel and showShopDetail fills every field. Category,
 * manager and clerk lists are fetched through BusinessRequest and shown in dialogs or bottom
 * sheets, which write the chosen names into text views and the ids into catid, shopkeeperid and
 * workers. Logo and licence photos are saved as files in external storage; submitting posts every
 * field and both files from a background thread and returns through handler message 2.
 */
package com.obsalia.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.MainActivity;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.HttpPostUtils;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.GsonUtil;
import com.obsalia.framwork.utils.PermissionsChecker;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.ClerkModel;
import com.obsalia.ui.bean.StoreModel;
import com.obsalia.ui.bean.StoreTypeModel;
import com.obsalia.ui.view.FlowLayout;
import com.obsalia.ui.view.MyGridView;
import com.obsalia.ui.view.PickerMinuteView;
import com.obsalia.ui.view.PickerView;
import com.obsalia.ui.view.time.BaseBottomView;
import com.obsalia.ui.view.time1.NumericWheelAdapter1;
import com.obsalia.ui.view.time1.WheelView1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Almost all state lives in activity fields shared between click handlers, network callbacks,
 * adapters and onActivityResult, so the order in which those run decides what is submitted.
 */
public class StoreActivity extends BaseActivity{
	ImageView img_title;
	TextView tv_title;
	private TextView store_is_or_no,store_help,tv_pic_state;
	private ImageView store_yyzz_img;
	RadioGroup rg_isyy;
	Button store_bt;
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on these only when
	 * resultCode is RESULT_OK.
	 */
	private static final int PHOTO = 1;// 相册
	private static final int PHOTO_CLIP = 2;// 结果
	private static final int ZHAOXIANG = 0;// 拍照
	RadioButton rb_yy,rb_ztyy;
	TextView store_type;
	private TextView store_location;
	private RelativeLayout store_head_relative;
	ImageView store_head;
	PopupWindow mTypePop;
	private GridView gv;
	private MyAdapter adapter;
	/**
	 * Request code for LocationActivity. Its reply is recognised by resultCode RESULT_ADDRESS, not
	 * by this request code.
	 */
	private static final int LOCATIONADDRESS=3;
	/**
	 * Two roles: the snapshot each text watcher compares against in changeBtnState, and the values
	 * sent on submit. startMoney and psMoney start as "0" but are overwritten by the field text
	 * before use.
	 */
	String dz,phone,dy,startTime,endTime,shopTime,name,xxAddress,address,lat,lon,workers,startMoney="0",psMoney="0",area;
	TextView store_clerk,store_start_time,store_stop_time;
	//门店名称，起送价，配送费，详细地址，面积，电话
	EditText store_name,store_start_money,store_send_money,store_address,store_area,store_mobile;
	TextView store_shopowner;
	/**
	 * catid is set from the loaded model or by a category tap (MyLisener, OnTypeClickListener).
	 * defaultGoods is "1" or "0" from the radio group in create mode, or for a loaded shop whose
	 * status is "-2".
	 */
	String catid,defaultGoods;//1启用，0不启用,-2系统默认商品，-1停用，-3未审核状态.商家状态:-1停业,1履约
	/**
	 * Sent as the shop state: "" in create mode, "1" by default in edit mode, "-2" kept for a "-2"
	 * shop, otherwise "1" or "-1" from the radio group.
	 */
	String status;
	PickerView minute_pv,minute_pv_end;
	PickerMinuteView second_pv,second_pv_end;
	MyGridView myGridView;
	Dialog dialog;
	PopupWindow clerkPop;
	private GridView clerk_gv;
	ClerkAdapter clerkAdapter;
	List<ClerkModel> clerkModels;
	AlertDialog clerk_dialog,owner_dialog,type_dialog,dialog_start,dialog_end;
	List<StoreTypeModel> lists = new ArrayList<>();
	List<ClerkModel> shopowner;
	FlowLayout flowLayout,flowLayout1,flowLayout2;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private int width,height;
	private StringBuilder sb,sb1;
	String picker_name="";
	/**
	 * Last bitmap decoded from the gallery, the camera file or the crop output; it is then drawn
	 * into one ImageView and compressed to a file.
	 */
	Bitmap photo1,photo2;
	StoreModel model;
	List<String> hours,minutes,names,clerk_id;
	Button cancel_start,yes_start,cancel_end,yes_end;
	String start_hour = "08",start_munite = "00",end_hour = "08",end_minute = "00";
	PickerAdapter picker_adapter;
	PickerAdapter1 picker_adapter1;
	OwnerAdapter Owneradapter;
	GridView owner_gv;
	PopupWindow ownerPop;
	List<String> owners;
	String owner = "";
	/**
	 * f is the saved logo file and file its directory. zz_file is the licence directory and
	 * zz_file1 the licence file. Create mode refuses to submit while f or zz_file1 is null.
	 */
	File f,file,zz_file,zz_file1;
	private SharedPrefHelper mSh;
	//启动页面传值
	private String isAddShop;
	/**
	 * Raw response text from the upload, written on the worker thread and parsed into backMsg
	 * there.
	 */
	private String result;
	/**
	 * Shop id from the SHOPID extra. It drives getShopMsg in edit mode and is sent with every
	 * upload.
	 */
	private String shopid;
	private DisplayMetrics dm;
	/**
	 * title_height is measured in dealLogicAfterInitView and subtracted in showPicker so the
	 * bottom sheet fits below the title bar.
	 */
	private int title_width,title_height;
	private RelativeLayout store_relative_title;
	/**
	 * Millisecond timestamps used as file names, so each new photo gets a new file instead of
	 * overwriting the last one.
	 */
	private long headPhotoTime,lastHeadPhotoTime;
	private long licensePhotoTime,lastLicensePhotoTime;
	private String headPicPath;
	/**
	 * Manager id sent on submit. It comes from the loaded model, or from whichever manager picker
	 * ran last (PickerAdapter.getView, OwnerLisenner, MyOnClickListener).
	 */
	private String shopkeeperid;
	/**
	 * dz1 is written by MyOnClickListener and copied into the manager field by showPopShopowner's
	 * confirm button.
	 */
	String dz1,picker_name1="";
	/**判断是否是修改头像**/
	boolean isHead = true,isStartTime = true;
	/**
	 * Where the crop activity is told to write its result; the PHOTO_CLIP branch reads the cropped
	 * image back from this URI.
	 */
	private Uri uritempFile;
	/**值不为空时提交后跳转主页**/
	private String isLoading;
	/**
	 * From the STR extra. When non-null, the back arrow opens MainActivity with STR "1" instead of
	 * only finishing.
	 */
	private String isStr;
	/**判断是否有修改**/
	private String changeStr;
	/**
	 * Text most recently reported by any MyTextWatcher. changeBtnState compares it against that
	 * field's snapshot.
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_store);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		
	}

	/**
	 * Only reads intent extras, builds fixed lists and wires views. Which mode to show is decided
	 * later, in dealLogicAfterInitView.
	 */
	@Override
	public void initView() {
		// 获取屏幕大小
		dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		mSh = SharedPrefHelper.getInstance();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Every image load, empty URI or failure shows store_head_df. RGB_565 stores 2 bytes per
		// pixel instead of 4, halving bitmap memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.store_head_df)
				.showImageForEmptyUri(R.drawable.store_head_df).showImageOnFail(R.drawable.store_head_df)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Each extra is read only if present, so an absent one leaves its field null. isLoading
		// and isStr are then tested for null or empty.
		if (getIntent().hasExtra("ISADDSHOP")) {
			isAddShop = getIntent().getStringExtra("ISADDSHOP");
		}
		if (getIntent().hasExtra("SHOPID")) {
			shopid = getIntent().getStringExtra("SHOPID");
		}
		if (getIntent().hasExtra("LOADING"))
		{
			isLoading = getIntent().getStringExtra("LOADING");
		}
		if (getIntent().hasExtra("STR"))
		{
			isStr = getIntent().getStringExtra("STR");
		}
		rb_yy = findViewById(R.id.rb_yy);
		rb_ztyy = findViewById(R.id.rb_ztyy);
		store_address = findViewById(R.id.store_address);
		tv_pic_state = findViewById(R.id.tv_pic_state);
		rg_isyy  = findViewById(R.id.rg_isyy);
		store_start_time = findViewById(R.id.store_start_time);
		store_start_time.setOnClickListener(this);
		store_stop_time = findViewById(R.id.store_stop_time);
		store_stop_time.setOnClickListener(this);
		hours = new ArrayList<>();
		minutes = new ArrayList<>();
		// Builds two-digit labels "00".."23": 7 becomes "07" and 15 stays "15". The minutes loop
		// below does the same for "00".."59".
		for (int i=0;i<24;i++){
			if(i < 10){
				hours.add("0"+i);
			}else{
				hours.add(""+i);
			}
		}
		for (int j=0;j<60;j++){
			if(j < 10){
				minutes.add("0"+j);
			}else{
				minutes.add(""+j);
			}
		}
		store_bt = findViewById(R.id.store_bt);
		store_bt.setOnClickListener(this);
		// Starts disabled. It is enabled by a radio change, a photo tap, or a watcher that sees a
		// field differ from its snapshot.
		store_bt.setEnabled(false);
		store_name = findViewById(R.id.store_name);
		store_start_money = findViewById(R.id.store_start_money);
		store_send_money = findViewById(R.id.store_send_money);
		store_mobile = findViewById(R.id.store_mobile);
		store_location = findViewById(R.id.store_location);
		store_location.setOnClickListener(this);
		store_type = findViewById(R.id.store_type);
		store_type.setOnClickListener(this);
		store_clerk = findViewById(R.id.store_clerk);
		store_clerk.setOnClickListener(this);
		store_head = findViewById(R.id.store_head);
		store_head.setOnClickListener(this);
		store_shopowner = findViewById(R.id.store_shopowner);
		store_shopowner.setOnClickListener(this);
		img_title = findViewById(R.id.store_title_img);
		img_title.setOnClickListener(this);
		tv_title = findViewById(R.id.store_title_tv);
		store_is_or_no = findViewById(R.id.store_is_or_no);
		store_help = findViewById(R.id.store_help);
		store_help.setOnClickListener(this);
		store_head_relative = findViewById(R.id.store_head_relative);
		store_head_relative.setOnClickListener(this);
		store_yyzz_img = findViewById(R.id.store_yyzz_img);
		store_yyzz_img.setOnClickListener(this);
		store_area = findViewById(R.id.store_area);
		store_relative_title = findViewById(R.id.store_relative_title);
	}
	/**
	 * Created again on every onResume, so permissions revoked while the app was in the background
	 * are caught on return.
	 */
	private PermissionsChecker mPermissionsChecker; // 权限检测器
	/**
	 * Every permission checked in onResume. If any is missing, PermissionsActivity is opened for
	 * the whole array.
	 */
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.SEND_SMS,
			Manifest.permission.RECEIVE_SMS,
			Manifest.permission.READ_SMS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Request code for PermissionsActivity. A PERMISSIONS_DENIED reply with this code finishes the
	 * activity in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0; // 请求码
	/**
	 * Runs on every return to the foreground, including after the camera, gallery, crop and
	 * location screens close.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mPermissionsChecker = new PermissionsChecker(this);
		if (isMNC() && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			startPermissionsActivity();
		}
	}
	/**
	 * Runtime permissions exist from API 23 on. Below that they are granted at install, so no
	 * check is needed.
	 */
	public static boolean isMNC(){ //判断当前OS是否是M或以上
		return Build.VERSION.SDK_INT >= 23;
	}

	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);//跳转权限设置页
	}
	/**
	 * Measuring with UNSPECIFIED specs gives the title bar its natural height before layout has
	 * run, for showPicker's sizing.
	 */
	@Override
	public void dealLogicAfterInitView()
	{
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		store_relative_title.measure(w, h);
		title_height = store_relative_title.getMeasuredHeight();
		// Requires the ISADDSHOP extra. If it is absent, isAddShop is null and this call throws
		// NullPointerException.
		if(isAddShop.equals("是")){
			store_is_or_no.setText("是否同步默认商品?");
			store_is_or_no.setTextColor(Color.rgb(46,168,229));
			rb_yy.setBackgroundResource(R.drawable.yes_selector);
			rb_ztyy.setBackgroundResource(R.drawable.no_selector);
			store_bt.setBackgroundResource(R.drawable.store_bt);
			tv_title.setText("创建店铺");
			defaultGoods = "1";
			status = "";
			// Only create mode starts the location client. In edit mode lat and lon come from the
			// server model, and mLocationClient stays null.
			mLocationClient = new AMapLocationClient(getApplicationContext());
			mLocationClient.setLocationListener(mLocationListener);
			initLocation();
			// Each snapshot is taken before its watcher is attached, so the watcher measures later
			// edits against the initial text. In this mode the area field gets no watcher, and the
			// location watcher is added by showAddress.
			name = store_name.getText().toString();
			store_name.addTextChangedListener(new MyTextWatcher(0));
			type = store_type.getText().toString();
			store_type.addTextChangedListener(new MyTextWatcher(1));
			xxAddress = store_address.getText().toString();
			store_address.addTextChangedListener(new MyTextWatcher(3));
			dz = store_shopowner.getText().toString();
			store_shopowner.addTextChangedListener(new MyTextWatcher(4));
			phone = store_mobile.getText().toString();
			store_mobile.addTextChangedListener(new MyTextWatcher(5));
			dy = store_clerk.getText().toString();
			store_clerk.addTextChangedListener(new MyTextWatcher(6));
			startTime = store_start_time.getText().toString();
			store_start_time.addTextChangedListener(new MyTextWatcher(7));
			endTime = store_stop_time.getText().toString();
			store_stop_time.addTextChangedListener(new MyTextWatcher(8));
			startMoney = store_start_money.getText().toString();
			store_start_money.addTextChangedListener(new MyTextWatcher(9));
			psMoney = store_send_money.getText().toString();
			store_send_money.addTextChangedListener(new MyTextWatcher(10));

		}else{
			// Edit mode leaves the fields empty until getShopMsg's callback runs showShopDetail
			// asynchronously.
			defaultGoods = "";
			status = "1";
			getShopMsg(shopid);
			store_bt.setBackgroundResource(R.drawable.sure_enable);
			tv_pic_state.setText("上传/修改照片");
			tv_title.setText("完善店铺信息");
		}
		// Fires on user taps and also on the setChecked calls in showShopDetail. Loading a shop
		// whose status is not "-2" therefore enables submit and rewrites status at once. For a
		// "-2" shop the choice goes to defaultGoods instead of status.
		rg_isyy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				store_bt.setEnabled(true);
				if (isAddShop.equals("是")) {
					store_bt.setBackgroundResource(R.drawable.store_button);
					switch (i) {
						case R.id.rb_yy:
							defaultGoods = "1";
							break;
						case R.id.rb_ztyy:
							defaultGoods = "0";
							break;
					}
				}else{
					store_bt.setBackgroundResource(R.drawable.store_button1);
					switch (i) {
						case R.id.rb_yy:
							// model.status is compared through toString(), so any loaded model
							// must carry a non-null status.
							if(model != null && model.status.toString().equals("-2")){
								defaultGoods = "1";
							}else {
								status = "1";
							}
							break;
						case R.id.rb_ztyy:
							if (model != null && model.status.toString().equals("-2")) {
								defaultGoods = "0";
							} else {
								status = "-1";
							}
							break;

					}
				}
			}
		});
	}
	private Msg backMsg;
	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread. The worker thread in onClickEvent posts what 2 only after a non-null response.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 2:
				dismissProgressDialog();
				// With no LOADING extra, shows the server's message and returns to the caller.
				// Otherwise it opens MainActivity and finishes.
				if(StringUtil.isNullOrEmpty(isLoading)){
					Toast.makeText(StoreActivity.this, backMsg.getRetMessage(), Toast.LENGTH_SHORT).show();
					StoreActivity.this.finish();
				}else{
					Intent intent = new Intent(StoreActivity.this, MainActivity.class);
					startActivity(intent);
					StoreActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Single dispatcher for all registered views, keyed by view id.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.store_title_img:
			if (isStr!=null)
			{
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("STR","1");
				startActivity(i);
			}else {
				finish();
			}
			break;
		// Enables submit as soon as the chooser opens, whether or not a photo is chosen
		// afterwards.
		case R.id.store_head_relative:
			isHead = true;
			showHeadDialog();
			store_bt.setEnabled(true);
			if (isAddShop.equals("是")){
				store_bt.setBackgroundResource(R.drawable.store_button);
			}else{
				store_bt.setBackgroundResource(R.drawable.store_button1);

			}
			break;
		// Opens the category dialog only after the list arrives; showTypeDialog runs from the
		// success callback.
		case R.id.store_type:
			getStoreType();
			break;
		case R.id.store_location:
			// 弹出地图选择位置界面
			Intent intent = new Intent(this, LocationActivity.class);
			startActivityForResult(intent, LOCATIONADDRESS);
			break;
		case R.id.store_shopowner:
			// Only the stored role equal to "商家" may pick a manager. Any other role gets a toast
			// and no network call.
			if (mSh.getStoreRole().equals("商家")) {
				getShopownerList();
			}else{
				Toast.makeText(this,"您没有指定店长的权利",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.store_clerk:
			getClerkList();
			break;
		// isStartTime tells showTime which of the two fields its confirm button writes to.
		case R.id.store_start_time:
			isStartTime = true;
			showTime(isStartTime);
			break;
		case R.id.store_stop_time:
			isStartTime = false;
			showTime(isStartTime);
			break;
		// Submit is enabled before the status check, so it stays enabled even when the licence
		// change is refused for status "-1", "1" or "-3". With no model loaded (create mode) the
		// chooser always opens.
		case R.id.store_yyzz_img:
			isHead = false;
			store_bt.setEnabled(true);
			if (model != null) {
				if (model.status.toString().equals("-1") || model.status.toString().equals("1") || model.status.toString().equals("-3")) {
					Toast.makeText(this, "店铺暂停营业或已经上线不能更改营业执照或正在审核中不能修改营业执照", Toast.LENGTH_SHORT).show();
				} else {
					showHeadDialog();
				}
			}else{
				showHeadDialog();
			}
			break;
		// Re-reads every field so the submit uses current text, not the snapshots. Example: start
		// "08:00" and end "22:00" give shopTime "08:00-22:00".
		case R.id.store_bt:
			name = store_name.getText().toString();
			address = store_location.getText().toString();
			xxAddress = store_address.getText().toString();
			dz = store_shopowner.getText().toString();
			phone = store_mobile.getText().toString();
			dy = store_clerk.getText().toString();
			startTime = store_start_time.getText().toString();
			endTime = store_stop_time.getText().toString();
			shopTime = startTime+"-"+endTime;
			startMoney = store_start_money.getText().toString();
			psMoney = store_send_money.getText().toString();
			area = store_area.getText().toString();
			// Create mode checks fields in a fixed order and toasts only the first failure.
			// Category, clerks and times are not required. Edit mode skips validation and uploads
			// directly.
			if(isAddShop.equals("是")) {
				if (StringUtil.isNullOrEmpty(name)) {
					Toast.makeText(this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNullOrEmpty(address)) {
					Toast.makeText(this, "请选择定位地址", Toast.LENGTH_SHORT).show();
				} else if(StringUtil.isNullOrEmpty(xxAddress)){
					Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isNullOrEmpty(dz)) {
					Toast.makeText(this, "请选择店长",Toast.LENGTH_SHORT).show();
					}  else if (StringUtil.isNullOrEmpty(phone)) {
						Toast.makeText(this, "请输入手机号",Toast.LENGTH_SHORT).show();
					} else if (StringUtil.isNullOrEmpty(startMoney)) {
						Toast.makeText(this,"请输入起送价",Toast.LENGTH_SHORT).show();}
						else if (StringUtil.isNullOrEmpty(psMoney)){
							Toast.makeText(this,"请输入配送费",Toast.LENGTH_SHORT).show();
					}
						else if (StringUtil.isNullOrEmpty(area)){
							Toast.makeText(this,"请输店铺面积",Toast.LENGTH_SHORT).show();
					} else if (f == null) {
						Toast.makeText(this, "选择商店logo", Toast.LENGTH_SHORT).show();
					} else if (zz_file1 == null) {
						Toast.makeText(this, "上传商店营业执照", Toast.LENGTH_SHORT).show();
					} else {
							showProgressDialog();
							// The upload returns its response synchronously, so it runs off the UI
							// thread. The UI is touched only through handler: message 2 on
							// success, or a posted dismiss when the result is null.
							new Thread(new Runnable() {
								@Override
								public void run() {
									result = HttpPostUtils.upLoadAvatar(StoreActivity.this, status, shopid, defaultGoods, catid, name, f, xxAddress, shopkeeperid, address, shopTime, startMoney, psMoney, phone, lat, lon, workers,zz_file1,area);
									// The parse runs before the null check. backMsg is read only
									// on the message-2 path, where result is non-null.
									backMsg = GsonUtil.fromJson(result, Msg.class);
									if (result != null) {
										handler.sendEmptyMessage(2);
									} else {
										handler.post(new Runnable() {
											@Override
											public void run() {
												dismissProgressDialog();
											}
										});
									}
								}
							}).start();

					}
			}else{
				showProgressDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						result = HttpPostUtils.upLoadAvatar(StoreActivity.this,status,shopid,defaultGoods,catid,name,f,xxAddress,shopkeeperid,address,shopTime,startMoney,psMoney,phone,lat,lon,workers,zz_file1,area);
						backMsg = GsonUtil.fromJson(result, Msg.class);
						if (result != null) {
							handler.sendEmptyMessage(2);
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
								}
							});
						}
					}
				}).start();
			}
			break;
		}
	}

	/**
	 * One bottom sheet serves both the logo and the licence; the caller sets isHead first so
	 * onActivityResult knows which image it is handling.
	 */
	private void showHeadDialog() {
		LayoutInflater inflater2 = getLayoutInflater();
		View view = inflater2.inflate(R.layout.head_diaolog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full screen height pushes the window to the bottom edge, so it appears
		// as a sheet sliding up.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		Button bt = dialog.findViewById(R.id.bt_cancel);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button bt_zhaoxiang = dialog.findViewById(R.id.head_dialog_zhaoxiang);
		bt_zhaoxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开相机拍照，照片保存到外部存储根目录的temp.jpg
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes straight to temp.jpg in the external storage root. The
				// ZHAOXIANG branch reads that same path back, not the returned Intent.
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				// 开始请求拍照
				startActivityForResult(i, ZHAOXIANG);
				dialog.dismiss();
			}
		});
		Button bt_tuku = dialog.findViewById(R.id.head_dialog_tuku);
		bt_tuku.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_PICK over external images returns a content URI in data.getData(), which
				// the PHOTO branch opens through the ContentResolver.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO);
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	/**
	 * Logo photos (isHead) from either the gallery or the camera go to startPhotoZoom first and
	 * are saved only in PHOTO_CLIP. Licence photos are decoded and saved at once, without
	 * cropping. Files get a ".png" name but hold JPEG data at quality 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 保证操作正常进行
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PHOTO:
					if (isHead){
						// The gallery URI goes to the crop step; the logo file is written later,
						// when PHOTO_CLIP returns.
						startPhotoZoom(data.getData());
					}else{
						// A stream that cannot be opened leaves the switch through break, keeping
						// the previous photo and file.
						try {
							photo1 = BitmapFactory.decodeStream(getContentResolver()
									.openInputStream(data.getData()));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							break;
						}
						if(isHead) {
							store_head.setImageBitmap(photo1);
							String path = Environment.getExternalStorageDirectory().getPath() + "/Pic";
							Log.e("aaaaa", path);
							file = new File(path);
							file.mkdirs();
							headPhotoTime = System.currentTimeMillis();
							lastHeadPhotoTime = headPhotoTime;
							f = new File(file.toString() + "/" + headPhotoTime + ".png");
							OutputStream out = null;
							try {
								out = new FileOutputStream(f.getPath());
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							headPicPath = f.getAbsolutePath();
							photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
						}else{
							// Licence path: shown at once, then saved under /Pic1 as <millis>.png
							// in zz_file1, which submit requires in create mode.
							store_yyzz_img.setImageBitmap(photo1);
							store_bt.setBackgroundResource(R.drawable.store_button);
							String path = Environment.getExternalStorageDirectory().getPath() + "/Pic1";
							zz_file = new File(path);
							// mkdirs creates /Pic1 and any missing parents; if it already exists,
							// nothing changes.
							zz_file.mkdirs();
							licensePhotoTime = System.currentTimeMillis();
							lastLicensePhotoTime = headPhotoTime;
							zz_file1 = new File(zz_file.toString() + "/" + licensePhotoTime + ".png");
							OutputStream out = null;
							try {
								out = new FileOutputStream(zz_file1.getPath());
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							headPicPath = zz_file1.getAbsolutePath();
							if (out != null) {
								photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
							}

						}
					}
					break;
				case ZHAOXIANG:
					// Same fixed path the camera intent was given in showHeadDialog.
					File pictur = new File(Environment.getExternalStorageDirectory()
							+ "/temp.jpg");
					if (isHead) {
						startPhotoZoom(Uri.fromFile(pictur));
					} else {
						try {
							photo1 = BitmapFactory.decodeStream(getContentResolver()
									.openInputStream(Uri.fromFile(pictur)));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							break;
						}
						if(isHead) {
							store_head.setImageBitmap(photo1);
							String path = Environment.getExternalStorageDirectory().getPath() + "/Pic";
							Log.e("aaaaa", path);
							file = new File(path);
							file.mkdirs();
							headPhotoTime = System.currentTimeMillis();
							lastHeadPhotoTime = headPhotoTime;
							f = new File(file.toString() + "/" + headPhotoTime + ".png");
							OutputStream out = null;
							try {
								out = new FileOutputStream(f.getPath());
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							headPicPath = f.getAbsolutePath();
							photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
						}else{
							store_yyzz_img.setImageBitmap(photo1);
							store_bt.setBackgroundResource(R.drawable.store_button);
							String path = Environment.getExternalStorageDirectory().getPath() + "/Pic1";
							zz_file = new File(path);
							zz_file.mkdirs();
							licensePhotoTime = System.currentTimeMillis();
							lastLicensePhotoTime = headPhotoTime;
							zz_file1 = new File(zz_file.toString() + "/" + licensePhotoTime + ".png");
							OutputStream out = null;
							try {
								out = new FileOutputStream(zz_file1.getPath());
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							headPicPath = zz_file1.getAbsolutePath();
							if (out != null) {
								photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
							}

						}
					}

					break;
				// Reached only after startPhotoZoom, so isHead is normally true here. The decoded
				// crop result becomes f, the logo file sent on submit.
				case PHOTO_CLIP:
					try {
						photo1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						break;
					}
					if(isHead) {
						store_head.setImageBitmap(photo1);
						String path = Environment.getExternalStorageDirectory().getPath() + "/Pic";
						Log.e("aaaaa", path);
						file = new File(path);
						file.mkdirs();
						// The timestamp becomes the file name, e.g. 1700000000000 gives
						// /Pic/1700000000000.png.
						headPhotoTime = System.currentTimeMillis();
						lastHeadPhotoTime = headPhotoTime;
						f = new File(file.toString() + "/" + headPhotoTime + ".png");
						OutputStream out = null;
						try {
							out = new FileOutputStream(f.getPath());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						headPicPath = f.getAbsolutePath();
						if (out != null) {
							photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
						}
					}else{
						store_yyzz_img.setImageBitmap(photo1);
						store_bt.setBackgroundResource(R.drawable.store_button);
						String path = Environment.getExternalStorageDirectory().getPath() + "/Pic1";
						zz_file = new File(path);
						zz_file.mkdirs();
						licensePhotoTime = System.currentTimeMillis();
						lastLicensePhotoTime = headPhotoTime;
						zz_file1 = new File(zz_file.toString() + "/" + licensePhotoTime + ".png");
						OutputStream out = null;
						try {
							out = new FileOutputStream(zz_file1.getPath());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						headPicPath = zz_file1.getAbsolutePath();
						photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);

					}

					break;
			}
		}
		// Checked whatever the requestCode, and outside the RESULT_OK switch, because
		// LocationActivity answers with its own result code.
		if(resultCode==LocationActivity.RESULT_ADDRESS){
			if (mLocationClient != null) {
				mLocationClient.stopLocation();// the picked place is kept: no later fix overwrites it
			}
			// The address text and lat/lon from LocationActivity replace any values the location
			// listener wrote earlier.
			store_location.setText(data.getStringExtra("ADDRESS"));
			lat = data.getStringExtra("LAT");
			lon = data.getStringExtra("LON");
		}
		// Permission refusal ends this screen, since the form relies on location and storage
		// access.
		if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Crops to a square, 1:1 and 600x600 px, written as JPEG to small.jpg in the external root.
	 * The result is then read from uritempFile rather than from the returned Intent.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_CLIP);
	}

	/**
	 * The adapter starts with null, which MyAdapter turns into an empty list, so the grid shows no
	 * items until addList supplies some.
	 */
	private void showTypePopup() {
		sb = new StringBuilder();
		adapter = new MyAdapter(null);
		mTypePop = new PopupWindow(this);
		View view = View.inflate(this, R.layout.store_type, null);
		mTypePop.setContentView(view);
		gv = view.findViewById(R.id.gv_type_choice);
		gv.setAdapter(adapter);
		TextView view1 = view.findViewById(R.id.tv_cancle);
			mTypePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mTypePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mTypePop.showAtLocation(store_type, Gravity.CENTER, 0, 0); // 在窗口中央显示

	}

	/**
	 * Grid adapter for categories. Each cell's TextView is tagged with its position so
	 * OnTypeClickListener can find cells with findViewWithTag(j).
	 */
	public class MyAdapter extends BaseAdapter {

		List<StoreTypeModel> list;

		public MyAdapter(List<StoreTypeModel> newList) {
			// A null or empty list becomes a new empty ArrayList, so getCount and addList never
			// see null.
			if (newList != null && newList.size() > 0) {
				list = newList;
			} else {
				list = new ArrayList<StoreTypeModel>();
			}
		}

		/**
		 * Appends and redraws; null or empty input is ignored without a redraw.
		 */
		public void addList(List<StoreTypeModel> newList) {
			if (newList != null && newList.size() > 0) {
				list.addAll(newList);
				notifyDataSetChanged();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder vh;
			// Reuses a recycled row and its ViewHolder when one is offered; otherwise it inflates
			// gv_type_item and stores a new holder as the tag.
			if (convertView == null) {
				view = View.inflate(StoreActivity.this, R.layout.gv_type_item,
						null);
				vh = new ViewHolder();
				vh.tv_type = view.findViewById(R.id.cb_big_store);
				view.setTag(vh);
			} else {
				view = convertView;
				vh = (ViewHolder) view.getTag();
			}
			vh.tv_type.setText(list.get(position).name);
			vh.tv_type.setTag(position);
			// A new listener is bound each time a cell is drawn, so a recycled view always points
			// at its current position.
			vh.tv_type.setOnClickListener(new OnTypeClickListener(position, list.get(position)));
			return view;
		}
	}

	public class ViewHolder {
		TextView tv_type;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The location client exists only in create mode. It is stopped and destroyed before super so
	 * no fix arrives after the views are gone.
	 */
	@Override
	public void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Success stores the list in clerkModels and opens the multi-select sheet (showPicker(1));
	 * failure only runs the base callback.
	 */
	public void getClerkList() {
		BusinessRequest.getClerkList(new ApiCallBack2<List<ClerkModel>>() {
			@Override
			public void onMsgSuccess(List<ClerkModel> param) {
				super.onMsgSuccess(param);
				clerkModels = param;
				showPicker(1);
			}
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}
		});
	}
	/**
	 * Each call resets mans, clearkIds and clerks, so a new popup starts with nothing selected.
	 * Confirm joins ids with commas and drops the trailing one: ids "3" and "9" give "3,9," and
	 * then "3,9". Names are joined with no separator.
	 */
	public void showClerkPop(){
		sb1 = new StringBuilder();
		mans = new ArrayList<>();
		clearkIds = new ArrayList<>();
		clearkIds.clear();
		mans.clear();
		clerks = "";
		clerkPop = new PopupWindow(this);
		// ClerkAdapter calls size() on its argument, so clerkModels must have been loaded before
		// this runs.
		clerkAdapter = new ClerkAdapter(clerkModels);
		View view = View.inflate(this,R.layout.store_clerk,null);
		clerkPop.setContentView(view);
		clerk_gv = view.findViewById(R.id.gv_clerk_choice);
		clerk_gv.setAdapter(clerkAdapter);
		TextView tv_cancel = view.findViewById(R.id.tv_cancle);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clerkPop.dismiss();
			}
		});
		TextView tv_sur = view.findViewById(R.id.tv_sure);
		tv_sur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mans.size() > 0) {
					for(String str : mans){
						clerks += str;
					}
					store_clerk.setText(clerks);
				}else{
					store_clerk.setText("");
				}
				for (int j = 0; j < clearkIds.size(); j++) {
					sb1.append(clearkIds.get(j) + ",");
				}
				workers  = sb1.toString().substring(0,sb1.toString().length()-1);
				clerkPop.dismiss();
			}
		});
		clerkPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		clerkPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		clerkPop.showAtLocation(store_type, Gravity.CENTER, 0, 0); // 在窗口中央显示
	}
	List<String> mans,clearkIds;
	String clerks = "";
	/**
	 * Builds one checkbox tag per clerk in a flow layout. ClerkLisenner keeps names and clerk_id
	 * in step with the checked boxes.
	 */
	public void showClerkDailog(){
		names = new ArrayList<>();
		sb1 = new StringBuilder();
		clerk_id = new ArrayList<>();
		clerk_dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.shop_clerk_dialog,null);
		clerk_dialog.show();
		clerk_dialog.getWindow().setContentView(view);
		flowLayout2 = view.findViewById(R.id.flowlayout);
		for (int i = 0; i<clerkModels.size(); i++) {
			// Sizes are converted from dp to px: 30 dp tall, 10 dp margins, 15 dp side padding, so
			// tags look the same on any screen density.
			int ranHeight = dip2px(this, 30);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
			lp.setMargins(dip2px(this, 10), dip2px(this, 10), dip2px(this, 10), 0);
			CheckBox cb = new CheckBox(this);
			cb.setPadding(dip2px(this, 15), 0, dip2px(this, 15), 0);
			cb.setTextColor(Color.parseColor("#2ea8e5"));
			cb.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			int i1 = (int) (Math.random() * length);
			cb.setText(clerkModels.get(i).name);
			cb.setGravity(Gravity.CENTER_VERTICAL);
			cb.setLines(1);
			cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			cb.setBackgroundResource(R.drawable.shop_style_tv_shape);
			cb.setOnCheckedChangeListener(new ClerkLisenner(i));
			flowLayout2.addView(cb,lp);
		}

		TextView tv_cancle = view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clerk_dialog.dismiss();
			}
		});

		TextView tv_sure = view.findViewById(R.id.tv_sure);
		final StringBuffer sb = new StringBuffer("");
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(names.size()>0){
					for (String name : names) {
						sb.append(name + ",");
					}
					// Names are joined with commas and the trailing one removed, e.g. "A" and "B"
					// give "A,B".
					store_clerk.setText(sb.toString().substring(0, sb.toString().length() - 1));
				}
				for (int j = 0; j < clerk_id.size(); j++) {
					sb1.append(clerk_id.get(j) + ",");
				}
				workers  = sb1.toString().substring(0,sb1.toString().length()-1);
				clerk_dialog.dismiss();
			}
		});
	}
	/**
	 * Hides the keyboard before the sheet opens. Any view in this window works for the token, and
	 * store_area is used here.
	 */
	public void getShopownerList(){
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(store_area.getWindowToken(), 0);
		BusinessRequest.getShopownerkList(new ApiCallBack2<List<ClerkModel>>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(List<ClerkModel> param) {
				super.onMsgSuccess(param);
				shopowner = param;
				showPicker(2);
			}
		});
	}
	/**
	 * Grid of managers. A tap in MyOnClickListener records dz1 and shopkeeperid; confirm copies
	 * dz1 into the field only when the list is non-empty.
	 */
	public void showPopShopowner(){
		owners = new ArrayList<>();
		owners.clear();
		owner = "";
		ownerPop = new PopupWindow(this);
		Owneradapter = new OwnerAdapter(shopowner);
		View view = View.inflate(this,R.layout.store_clerk,null);
		ownerPop.setContentView(view);
		owner_gv = view.findViewById(R.id.gv_clerk_choice);
		owner_gv.setAdapter(Owneradapter);
		TextView tv_cancel = view.findViewById(R.id.tv_cancle);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ownerPop.dismiss();
			}
		});
		TextView tv_sur = view.findViewById(R.id.tv_sure);
		tv_sur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopowner != null){
					if (shopowner.size() > 0) {
						store_shopowner.setText(dz1);
					}
				}
				ownerPop.dismiss();
			}
		});
		ownerPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		ownerPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		ownerPop.showAtLocation(store_type, Gravity.CENTER, 0, 0); // 在窗口中央显示
	}
	/**
	 * A single tap on a manager tag commits it through OwnerLisenner and closes the dialog; there
	 * is no confirm step.
	 */
	public void showOwnerDialog(){
		owner_dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.shop_type_dialog,null);
		owner_dialog.show();
		owner_dialog.getWindow().setContentView(view);
		flowLayout1 = view.findViewById(R.id.flowlayout);
		for (int i = 0 ; i<shopowner.size(); i++) {
			int ranHeight = dip2px(this, 30);
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
			lp.setMargins(dip2px(this, 10), dip2px(this, 10), dip2px(this, 10), 0);
			TextView tv = new TextView(this);
			tv.setPadding(dip2px(this, 15), 0, dip2px(this, 15), 0);
			tv.setTextColor(Color.parseColor("#2ea8e5"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			int i1 = (int) (Math.random() * length);
			tv.setText(shopowner.get(i).name);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setLines(1);
			tv.setBackgroundResource(R.drawable.shop_style_tv_shape);
			tv.setOnClickListener(new OwnerLisenner(i));
			flowLayout1.addView(tv,lp);
		}
	}
	//高德定位
	public AMapLocationClient mLocationClient = null;
	/**
	 * Each fix is delivered here every 2000 ms until stopLocation is called in onActivityResult or
	 * onDestroy.
	 */
	public AMapLocationListener mLocationListener = new MyLocationListener();
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * On errorCode 0 it stores the coordinates and pushes the address into the location field. Any
	 * other code is only logged.
	 */
	public class MyLocationListener implements AMapLocationListener{
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					//定位成功回调信息，设置相关消息
					amapLocation.getLocationType();//获取当前定位结果来源
					amapLocation.getLatitude();//获取纬度
					// Coordinates are kept as strings for the upload, e.g. 31.2304 becomes
					// "31.2304".
					lat = amapLocation.getLatitude()+"";
					amapLocation.getLongitude();//获取经度
					lon = amapLocation.getLongitude()+"";
					amapLocation.getAccuracy();//获取精度信息
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = new Date(amapLocation.getTime());
					df.format(date);//定位时间
					amapLocation.getAddress();//地址
					Log.e("aaaa","===============");
					// Each fix overwrites the location text through showAddress until a place is
					// picked in LocationActivity.
					showAddress(amapLocation.getAddress());
					amapLocation.getCountry();//国家信息
					amapLocation.getProvince();//省信息
					amapLocation.getCity();//城市信息
					amapLocation.getDistrict();//城区信息
					amapLocation.getStreet();//街道信息
					amapLocation.getStreetNum();//街道门牌号信息
					amapLocation.getCityCode();//城市编码
					amapLocation.getAdCode();//地区编码
					amapLocation.getAoiName();//获取当前定位点的AOI信息
				} else {
					//显示错误信息ErrCode是错误码，errInfo是错误信息
					Log.e("AmapError","location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}
	}
	/**
	 * Continuous high-accuracy updates with address lookup, mock locations disabled and active
	 * Wi-Fi scans, at a 2000 ms interval. mLocationClient must already exist.
	 */
	public void initLocation(){
		//初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置不只定位一次
		mLocationOption.setOnceLocation(false);
		if (mLocationOption.isOnceLocationLatest()) {
			mLocationOption.setOnceLocationLatest(true);
		}
		//设置强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置不允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}
	/**
	 * An empty address leaves the current text. The snapshot is then taken before watcher 2 is
	 * attached, so later edits compare against it. address1 must be non-null.
	 */
	public void showAddress(String address1){
		if(!address1.equals("")){
			store_location.setText(address1);
		}
		address = store_location.getText().toString();
		store_location.addTextChangedListener(new MyTextWatcher(2));
	}
	/**
	 * Snapshot of the category text that changeBtnState case 1 compares against.
	 */
	String type;
	/**
	 * Opens the dialog only for a non-empty list, so null, empty and failed responses leave the
	 * current category unchanged.
	 */
	public void getStoreType(){
		BusinessRequest.getStoreType(new ApiCallBack2<List<StoreTypeModel>>() {
			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onMsgSuccess(List<StoreTypeModel> param) {
				super.onMsgSuccess(param);
				if (param!=null&&param.size()>0){
					lists = param;
					showTypeDialog();
				}
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<StoreTypeModel>> t) {
				super.onResultNullOrEmptyList(t);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	int length;
	/**
	 * Lays out one tappable tag per category in a flow layout. Each tag's MyLisener holds its
	 * index into lists.
	 */
	public void showTypeDialog(){
	length = lists.size();
			type_dialog = new AlertDialog.Builder(this).create();
			View view = View.inflate(this, R.layout.shop_type_dialog,null);
			type_dialog.show();
			type_dialog.getWindow().setContentView(view);
			flowLayout = view.findViewById(R.id.flowlayout);
			for (int i = 0; i<lists.size(); i++) {
				int ranHeight = dip2px(this, 30);
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ranHeight);
				lp.setMargins(dip2px(this, 10), dip2px(this, 10), dip2px(this, 10), 0);
				TextView tv = new TextView(this);
				tv.setPadding(dip2px(this, 15), 0, dip2px(this, 15), 0);
				tv.setTextColor(Color.parseColor("#2ea8e5"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				int i1 = (int) (Math.random() * length);
				tv.setText(lists.get(i).name);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setLines(1);
				tv.setBackgroundResource(R.drawable.shop_style_tv_shape);
				tv.setOnClickListener(new MyLisener(i));
				flowLayout.addView(tv,lp);
			}
	}
	/**
	 * Uses the index captured at build time to look up the category id in lists, writes it to
	 * catid, and shows the tag's text.
	 */
	class MyLisener implements View.OnClickListener{
		int index = -1;
		MyLisener(int position){
			index = position;
		}
		@Override
		public void onClick(View view) {
			TextView tv = (TextView) view;
			catid = lists.get(index).id;
			store_type.setText(tv.getText().toString());
			type_dialog.dismiss();
		}
	}
	/**
	 * Multiplies by the screen density and adds 0.5 so the cast rounds to the nearest pixel: 10 dp
	 * at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Inverse of dip2px, with the same rounding: 45 px at density 3.0 gives 15 + 0.5, truncated to
	 * 15 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * model is assigned before showShopDetail runs. The radio listener fired by showShopDetail's
	 * setChecked calls reads model.status, so this order matters.
	 */
	public void getShopMsg(String shopid){
		BusinessRequest.getShop(shopid,new ApiCallBack2<StoreModel>() {
			@Override
			public void onMsgSuccess(StoreModel param) {
				super.onMsgSuccess(param);
				if (param != null){
					model = param;
					showShopDetail(param);
				}
			}

			@Override
			public void onMsgFailure(String errMsg) {
				super.onMsgFailure(errMsg);
			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<StoreModel> t) {
				super.onResultNullOrEmptyList(t);
			}
		});

	}
	/**
	 * A status "-2" shop shows the default-goods question; any other status shows the open/closed
	 * choice. Each field is set first, then snapshotted, then given its watcher, so filling the
	 * form does not itself enable submit.
	 */
	public void showShopDetail(StoreModel model){
		if (model != null){
			if (model.status.toString().equals("-2")){
				store_is_or_no.setText("是否同步默认商品?");
				store_is_or_no.setTextColor(Color.rgb(46,168,229));
				rb_yy.setBackgroundResource(R.drawable.yes_selector);
				rb_ztyy.setBackgroundResource(R.drawable.no_selector);
			}else{
				store_is_or_no.setText("是否营业");
				store_is_or_no.setTextColor(Color.rgb(77,77,77));
				rb_yy.setBackgroundResource(R.drawable.yy_selector);
				rb_ztyy.setBackgroundResource(R.drawable.zt_selector);
			}
			catid = model.catid;
			shopkeeperid = model.shopkeeperid;
			// Both image caches are cleared so a logo or licence changed on the server is fetched
			// again instead of served from cache.
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			imageLoader.displayImage(model.headPic,store_head ,options);
			if (model.license != null){
				imageLoader.displayImage(model.license, store_yyzz_img, options);
			}
			store_name.setText(model.name);
			if (model.area != null){
				store_area.setText(model.area.toString());
			}
			name = store_name.getText().toString();
			store_name.addTextChangedListener(new MyTextWatcher(0));
			lat = model.latitude;
			lon = model.lontitude;
			store_type.setText(model.catname);
			type = store_type.getText().toString();
			store_type.addTextChangedListener(new MyTextWatcher(1));
			store_location.setText(model.locaddress);
			address = store_location.getText().toString();
			store_location.addTextChangedListener(new MyTextWatcher(2));
			store_address.setText(model.address);
			xxAddress = store_address.getText().toString();
			store_address.addTextChangedListener(new MyTextWatcher(3));
			store_shopowner.setText(model.shopkeeper);
			dz = store_shopowner.getText().toString();
			store_shopowner.addTextChangedListener(new MyTextWatcher(4));
			store_mobile.setText(model.tel);
			phone = store_mobile.getText().toString();
			store_mobile.addTextChangedListener(new MyTextWatcher(5));
			StringBuilder sb = new StringBuilder();
			// Worker names are joined with commas and the trailing one removed, e.g. "A,B,"
			// becomes "A,B". Without workers the clerk text stays as it was.
			if (model.workers != null&&model.workers.size()>0){
				for (int i = 0;i<model.workers.size();i++){
					sb.append(model.workers.get(i).name+",");
				}
			}
			if (sb.length()>0&&!sb.equals("")){
				store_clerk.setText(sb.toString().substring(0,sb.length()-1));
			}
			dy = store_clerk.getText().toString();
			store_clerk.addTextChangedListener(new MyTextWatcher(6));
			if(!StringUtil.isNullOrEmpty(model.shopTime)){
				// "08:00-22:00" splits into start "08:00" and end "22:00". A value with no "-"
				// sets only the start.
				String strs[] = model.shopTime.split("-");
				store_start_time.setText(strs[0]);
				if (strs.length > 1) {
					store_stop_time.setText(strs[1]);
				}
			}
			startTime = store_start_time.getText().toString();
			store_start_time.addTextChangedListener(new MyTextWatcher(7));
			endTime = store_stop_time.getText().toString();
			store_stop_time.addTextChangedListener(new MyTextWatcher(8));
			store_start_money.setText(model.startPrice);
			startMoney = store_start_money.getText().toString();
			store_start_money.addTextChangedListener(new MyTextWatcher(9));
			store_send_money.setText(model.distributionPrice);
			psMoney = store_send_money.getText().toString();
			store_send_money.addTextChangedListener(new MyTextWatcher(10));
			area = store_area.getText().toString();
			store_area.addTextChangedListener(new MyTextWatcher(11));
			// A "-2" status is kept for submit. Otherwise the matching radio is checked, and the
			// group listener then sets status to "1" or "-1".
			if(model.status.equals("-2")){
				status = "-2";
			}else if(model.status.equals("1")) {

				rb_yy.setChecked(true);
				rb_ztyy.setChecked(false);
			}else{

				rb_yy.setChecked(false);
				rb_ztyy.setChecked(true);
			}
		}
	}
	//监听文本改变
	public class MyTextWatcher implements TextWatcher {
		/**
		 * Field index: 0 name, 1 category, 2 location, 3 detailed address, 4 manager, 5 phone, 6
		 * clerks, 7 start time, 8 end time, 9 minimum order, 10 delivery fee, 11 area.
		 */
		private int position;
		public MyTextWatcher(int position) {
			this.position = position;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// Stores the new text in the shared changeStr, then lets changeBtnState compare it
			// with the snapshot for this field's index.
			changeStr = s.toString();
			changeBtnState(position);
		}
	}
	//判断按钮状态
	public void changeBtnState(int position){
		// Enables submit when the text differs from the snapshot, e.g. name "Shop" edited to
		// "Shop1". It never disables it again, so changing a field back keeps the button enabled.
		// The snapshot for the index must be non-null by then.
		switch (position){
			case 0:
				if(!name.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 1:
				if(!type.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 2:
				if(!address.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 3:
				if(!xxAddress.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 4:
				if(!dz.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 5:
				if(!phone.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 6:
				if(!dy.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 7:
				if(!startTime.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 8:
				if(!endTime.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 9:
				if(!startMoney.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 10:
				if(!psMoney.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
			case 11:
				if(!area.equals(changeStr)){
					store_bt.setEnabled(true);
					if (isAddShop.equals("是")){
						store_bt.setBackgroundResource(R.drawable.store_button);
					}else{
						store_bt.setBackgroundResource(R.drawable.store_button1);
					}
				}
				break;
		}
	}

	//开始时间、结束时间
	public void showTime(final boolean isStartTime) {
		// Both wheels are cyclic, so scrolling past 23 or 59 wraps to 0. Confirm writes into the
		// start or stop field, which fires watcher 7 or 8.
		final BaseBottomView bottomView = new BaseBottomView(this, R.layout.layout_bottom);
		final WheelView1 wv_hour = bottomView.findViewById(R.id.wv_hour);
		final WheelView1 wv_minite = bottomView.findViewById(R.id.wv_minite);
		// Both wheels start at 0, so hours show 0..23 and minutes 0..59. Item index 0 maps to
		// value 0.
		NumericWheelAdapter1 numericWheelAdapter = new NumericWheelAdapter1(0, 23);
		NumericWheelAdapter1 numericWheelAdapter1 = new NumericWheelAdapter1(0, 59);
		wv_hour.setAdapter(numericWheelAdapter);
		wv_hour.setCyclic(true);
		wv_minite.setAdapter(numericWheelAdapter1);
		wv_minite.setCyclic(true);
		final TextView tv = bottomView.findViewById(R.id.tv);
		TextView time_yes = bottomView.findViewById(R.id.time_yes);
		time_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is hour, then the separator from tv, then minute, without zero padding.
				// For example, index 7 and index 4 give "7" + separator + "4".
				int hour = wv_hour.getCurrentItem();
				int minite = wv_minite.getCurrentItem();
				if (isStartTime) {
					// Minutes are not zero-padded here, unlike the hours and minutes lists built
					// in initView.
					store_start_time.setText(hour + tv.getText().toString() + minite);
				} else {
					store_stop_time.setText(hour + tv.getText().toString() + minite);
				}
				bottomView.dismiss();

			}
		});
		LinearLayout time_linear_cancel = bottomView.findViewById(R.id.time_linear_cancel);
		time_linear_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomView.dismiss();
			}
		});

		bottomView.show();
	}

	/**
	 * j == 2 shows the single-select manager list; any other value shows the multi-select clerk
	 * list. The sheet is the screen height minus the title bar and the status bar.
	 */
	public void showPicker(final int j){
		// Both adapters are recreated on each call. The PickerAdapter1 constructor replaces the
		// shared clerk maps, so every opening, even of the manager list, clears earlier clerk
		// selections.
		picker_adapter = new PickerAdapter();
		picker_adapter1 = new PickerAdapter1();
		// 状态栏高度
		Rect outRect1 = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
		// The top of the visible frame equals the status bar height.
		int ztl_height = outRect1.top;
		final BaseBottomView bottomView = new BaseBottomView(this, R.layout.layout_picker,height-title_height-ztl_height);
		TextView cancel_picke = bottomView.findViewById(R.id.cancel_picke);
		ListView listView = bottomView.findViewById(R.id.store_list);
		if (j == 2){
			listView.setAdapter(picker_adapter);
		}else {
			listView.setAdapter(picker_adapter1);
		}
		cancel_picke.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomView.dismiss();
			}
		});
		TextView picker_yes = bottomView.findViewById(R.id.picker_yes);
		picker_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sb_all.equals("")){
					sb_all.delete(0,sb_all.length());
				}
				if (!sb_id.equals("")){
					sb_id.delete(0,sb_id.length());
				}
				// For managers, picker_name was written by PickerAdapter.getView when the chosen
				// row was redrawn. For clerks, names and ids are joined in HashMap key order: rows
				// 0 and 2 with ids "5" and "8" give workers "5,8", and no selection gives "".
				if (j == 2){
					store_shopowner.setText(picker_name);
				}else{
						for (int str : names_map.keySet()){
							sb_all.append(names_map.get(str) + ",");
						}
					for (int str : id_map.keySet()){
						sb_id.append(id_map.get(str) + ",");
					}
					workers = sb_id.length() > 0 ? sb_id.substring(0,sb_id.length()-1) : "";
					Log.e("----------",sb_all.toString());
					picker_name1 = sb_all.length() > 0 ? sb_all.substring(0,sb_all.length()-1) : "";
					store_clerk.setText(picker_name1);
				}
				bottomView.dismiss();
			}
		});
		bottomView.show();
	}
	/**
	 * Multi-select clerk list. st_map holds each row's checked state, and names_map and id_map
	 * hold the selected rows' names and ids, all keyed by row index.
	 */
	class PickerAdapter1 extends BaseAdapter{
		public PickerAdapter1(){
			names_map = new HashMap<Integer, String>();
			id_map = new HashMap<Integer, String>();
			st_map = new HashMap<Integer, Boolean>();
		}
		HashMap<Integer,Boolean> st_map;

		@Override
		public int getCount() {
			return clerkModels != null && clerkModels.size() > 0 ? clerkModels.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			View v;
			final PickerHolder ph;
			if (view != null){
				v = view;
				ph = (PickerHolder) v.getTag();
			}else{
				v = View.inflate(StoreActivity.this,R.layout.picker_adapter,null);
				ph = new PickerHolder();
				ph.picker_name = v.findViewById(R.id.picker_name);
				ph.img_gou = v.findViewById(R.id.img_gou);
				ph.picker_relative = v.findViewById(R.id.picker_relative);
				v.setTag(ph);
			}
			ph.picker_name.setText(clerkModels.get(i).name);
			ph.picker_relative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap toggles the row: a checked row is unchecked and dropped from both
					// maps, any other row is checked and added. notifyDataSetChanged then redraws
					// the marks.
					if(st_map.get(i) != null&&st_map.get(i)){
						st_map.put(i, false);
						names_map.remove(i);
						id_map.remove(i);
					}else{
						st_map.put(i, true);
						names_map.put(i,clerkModels.get(i).name);
						id_map.put(i,clerkModels.get(i).id);
					}
					notifyDataSetChanged();
				}
			});
			// A row not yet seen defaults to unchecked, so st_map.get(i) is never null when passed
			// to setChecked.
			if(st_map.get(i) == null){
				st_map.put(i, false);
			}
			ph.img_gou.setChecked(st_map.get(i));
			if (!ph.img_gou.isChecked()){
				ph.img_gou.setVisibility(View.GONE);
			}else{
				ph.img_gou.setVisibility(View.VISIBLE);
			}
			return v;
		}
	}
	/**
	 * Owned by the activity but recreated by each PickerAdapter1; showPicker's confirm reads them
	 * to build the clerk text and workers.
	 */
	HashMap<Integer,String> names_map,id_map;
	StringBuilder sb_all = new StringBuilder();
	StringBuilder sb_id = new StringBuilder();
	class PickerHolder{
		TextView picker_name;
		RadioButton img_gou;
		RelativeLayout picker_relative;
	}
	/**
	 * Single-select manager list. A tap marks only the tapped row; drawing the marked row copies
	 * its name and id into picker_name and shopkeeperid, which confirm then reads.
	 */
	class PickerAdapter extends BaseAdapter{
		HashMap<Integer,Boolean> states = new HashMap<>();
		@Override
		public int getCount() {
			return shopowner != null&&shopowner.size()>0?shopowner.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			View v;
			PickerHolder ph;
			if (view!=null){
				v = view;
				ph = (PickerHolder) v.getTag();
			}else{
				v = View.inflate(StoreActivity.this,R.layout.picker_adapter,null);
				ph = new PickerHolder();
				ph.picker_name = v.findViewById(R.id.picker_name);
				ph.picker_relative = v.findViewById(R.id.picker_relative);
				v.setTag(ph);
			}
			RadioButton radio = v.findViewById(R.id.img_gou);
			ph.img_gou = radio;
			ph.picker_name.setText(shopowner.get(i).name);
			ph.picker_relative.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears every row seen so far before marking the tapped one. Rows never drawn
					// have no entry and already count as unselected.
					for(int key : states.keySet()){
						states.put(key,false);
					}
					states.put(i,true);
					notifyDataSetChanged();
				}
			});
			boolean res ;
			if(states.get(i) != null && states.get(i)){
				res = true;
				picker_name = shopowner.get(i).name;
				shopkeeperid = shopowner.get(i).id;
				ph.img_gou.setVisibility(View.VISIBLE);
			}else{
				res = false;
				states.put(i,false);
				ph.img_gou.setVisibility(View.GONE);
			}
			ph.img_gou.setChecked(res);
			return v;
		}
	}
	/**
	 * Resets the background of the cells tagged j, for j from the first visible position up to but
	 * not including the last, then highlights the tapped cell and records its id and name.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private  int position;
		private List<ClerkModel> models;
		public MyOnClickListener(int position,List<ClerkModel> models){
			this.position = position;
			this.models = models;
		}
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			for (int j = owner_gv.getFirstVisiblePosition() ; j < owner_gv.getLastVisiblePosition() ; j++ )
			{
				TextView tv2 = owner_gv.findViewWithTag(j);
				tv2.setBackgroundResource(R.drawable.dz_normal_shap);
			}
			tv.setBackgroundResource(R.drawable.dz_select_shap);
			shopkeeperid = models.get(position).id;
			dz1 = models.get(position).name;
		}
	}
	/**
	 * The constructor calls size() on its argument, so the manager list must be non-null. Each
	 * cell's TextView is tagged with its position for MyOnClickListener.
	 */
	class OwnerAdapter extends BaseAdapter{
		List<ClerkModel> shopOwner;
		int c;
		OwnerAdapter(List<ClerkModel> so){
			if (so.size() > 0){
				shopOwner = so;
			}else{
				shopOwner = new ArrayList<>();
			}
		}
		@Override
		public int getCount() {
			return shopOwner.size()>0?shopOwner.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			OwnerHolder oh;
			if (convertView == null){
				v = View.inflate(StoreActivity.this,R.layout.dz_clerk_item,null);
				oh = new OwnerHolder();
				oh.tv_item = v.findViewById(R.id.cb_clerk_store);
				v.setTag(oh);
			}else{
				v = convertView;
				oh = (OwnerHolder) v.getTag();
			}
			oh.tv_item.setTag(position);
			oh.tv_item.setText(shopowner.get(position).name);
			oh.tv_item.setOnClickListener(new MyOnClickListener(position,shopOwner));
			return v;
		}
	}
	class OwnerHolder{
		TextView tv_item;
	}
class ClerkHolder{
	CheckBox cb;
}
	/**
	 * Backs showClerkPop's grid. Checkbox changes add or remove the clerk's name and id in the
	 * activity's mans and clearkIds lists, which showClerkPop resets.
	 */
	class ClerkAdapter extends BaseAdapter{
		List<ClerkModel> cm;

		ClerkAdapter(List<ClerkModel> clerm){
			if (clerm.size() > 0){
				cm = clerm;
			}else{
				cm = new ArrayList<>();
			}
		}
		int b;
		@Override
		public int getCount() {
			return cm.size()>0?cm.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		ClerkHolder ch = null;
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null){
				v = View.inflate(StoreActivity.this,R.layout.gv_clerk_item,null);
				ch = new ClerkHolder();
				ch.cb = v.findViewById(R.id.cb_clerk_store);
				v.setTag(ch);
			}else{
				v = convertView;
				ch = (ClerkHolder) v.getTag();
			}
			b = i;
			ch.cb.setText(cm.get(i).name);
			ch.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						mans.add(ch.cb.getText().toString());
						clearkIds.add(cm.get(i).id);
					}else{
						mans.remove(ch.cb.getText().toString());
						clearkIds.remove(cm.get(i).id);
					}
				}
			});
			return v;
		}
	}
	/**
	 * Keeps names and clerk_id in step with one checkbox and swaps its background to show the
	 * state. remove(Object) drops the first equal entry.
	 */
	class ClerkLisenner implements CompoundButton.OnCheckedChangeListener{
		private  int position;
		public ClerkLisenner(int i){
			this.position = i;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox cb = (CheckBox) buttonView;
			if (isChecked){
					names.add(cb.getText().toString());
					clerk_id.add(clerkModels.get(position).id);
					cb.setBackgroundResource(R.drawable.shop_clerck_cb_shape);
			}else{
					names.remove(cb.getText().toString());
					clerk_id.remove(clerkModels.get(position).id);
				cb.setBackgroundResource(R.drawable.shop_style_tv_shape);
			}

		}
	}
	/**
	 * Commits a manager at once: id into shopkeeperid, name into the field (firing watcher 4), and
	 * the dialog closes.
	 */
	class OwnerLisenner implements View.OnClickListener{

		private int position;

		public OwnerLisenner(int i) {
			this.position = i;
		}
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			shopkeeperid = shopowner.get(position).id;
			store_shopowner.setText(tv.getText().toString());
			owner_dialog.dismiss();

		}
	}


	//店铺分类点击获取名称
	public class OnTypeClickListener implements View.OnClickListener{
		/**
		 * Resets the background of grid cells tagged 0 up to lists.size() - 1, then writes the
		 * tapped category's name and id and closes the popup.
		 */
		public String id;
		public int position;
		public StoreTypeModel type;
		public OnTypeClickListener(int position, StoreTypeModel type){
			this.position = position;
			this.type = type;
		}
		@Override
		public void onClick(View v) {
			TextView view = (TextView) v;
			for (int j = 0 ; j < StoreActivity.this.lists.size() ; j++ )
			{
				TextView tv2 = StoreActivity.this.gv.findViewWithTag(j);
				tv2.setBackgroundResource(R.drawable.type_item);
			}
			StoreActivity.this.store_type.setText(type.name);
			Log.e("aaaa",type.id);
			catid = type.id;
			mTypePop.dismiss();
		}
	}

}
