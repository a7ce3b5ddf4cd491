/*
 * Lets the user pick an address, either the device's current position from the AMap location
 * client or a keyword search within a city, and hands the choice back to the caller through
 * setResult. initView creates the location client and starts continuous updates. onLocationChanged
 * caches city, coordinates and address, and while isFirst is set it posts message 0 to mHandler,
 * which shows and saves the address, clears isFirst and stops updates. The search button sends the
 * typed text and city to BusinessRequest.searchCity, whose results fill SearchAdapter. The city
 * picker is launched with request code 24, and onActivityResult stores the returned name as the
 * search region.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.searchdatabasehelper.HistoryAddressDataBaseInfo;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.bean.AddressItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CGLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener, AMapLocationListener {
	ListView list;
	TextView location_address;
	/**
	 * Latitude and longitude of the last successful fix as strings built from the doubles; null
	 * until a fix arrives.
	 */
	private String lat;
	private String lon;

	EditText location_et;
	TextView location_bt;

	ImageView mSearch_bt;
	ImageView location_refresh;
	ListView myList1;
	ImageView location_del;
	ImageView location_title_img;
	TextView maddress_et;
	/**
	 * Region passed to the search, set from each successful fix or from the city picker's result;
	 * null if neither has happened yet.
	 */
	private String city;
	private LinearLayout linear_show;
	private LinearLayout linear_fj_address;
	private EditText location_search_et;

	List<AddressItemModel> entities;
	List<AddressItemModel> showEntities;
	HistoryAddressDataBaseInfo info;
	String address;
	String q;
	String strs;
	private String quaryAddress;
	List<String> strings = new ArrayList<>();
	private SearchAdapter searchAdapter;
	private TextView tv_city;

	RelativeLayout rela_dw;
	private boolean isFirst = true;// 为true时，下次定位成功后更新显示的地址
	


	InputMethodManager imm;

	SharedPrefHelper mSh;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.location_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 编辑框 获取焦点，软键盘也不自动弹出

	}

	@Override
	public void initView() {

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The client must exist and have its listener before initLocation1, which sets options on
		// it and starts it.
		amapLocation = new AMapLocationClient(this);
		amapLocation.setLocationListener(this);
		initLocation1();
		linear_show = findViewById(R.id.linear_show);
		searchAdapter = new SearchAdapter(this, null);

		mSh = SharedPrefHelper.getInstance();


		location_et = findViewById(R.id.location_et);
		location_bt = findViewById(R.id.location_bt);
		tv_city = findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		location_bt.setOnClickListener(this);

		location_address = findViewById(R.id.location_address);
		rela_dw = findViewById(R.id.rela_dw);
		rela_dw.setOnClickListener(this);
		location_refresh = findViewById(R.id.location_refresh);
		location_refresh.setOnClickListener(this);
		location_title_img = findViewById(R.id.location_title_img);
		location_title_img.setOnClickListener(this);
		location_del = findViewById(R.id.location_del);
		location_del.setOnClickListener(this);

		// 精修搜索结果给listView填值
		myList1 = findViewById(R.id.location_mylist1);
		myList1.setAdapter(searchAdapter);

		// A tapped search row returns district plus name under "ADDRESS" with result -1, which
		// equals Activity.RESULT_OK, and carries no coordinates.
		myList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressItemModel model = (AddressItemModel) searchAdapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("ADDRESS", model.district + model.name);
				setResult(-1, intent);
				finish();
			}

		});

		entities = new ArrayList<>();
		showEntities = new ArrayList<>();
		info = HistoryAddressDataBaseInfo.getInstance(this);

	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void dealLogicAfterInitView() {
		// Walks the stored history from its last entry backwards and keeps at most four, so a
		// history of six entries A..F yields F, E, D, C in that order; queryEntit is called again
		// on every pass.
		showEntities.clear();
		for (int i = info.queryEntit().size() - 1; i >= 0; i--) {
			if (showEntities.size() < 4) {
				showEntities.add(info.queryEntit().get(i));
			}
		}
		if (showEntities != null && showEntities.size() > 0) {
		} else {
		}
	}

	@Override
	public void onClickEvent(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.location_title_img:// 点击返回
			finish();
			break;
		case R.id.tv_city:// 点击弹出城市界面
			// Passes the city now shown so the picker can start from it; the chosen name comes
			// back in onActivityResult.
			intent = new Intent(this, SortListViewMainActivity.class);
			intent.putExtra("ADDRESS", tv_city.getText().toString());
			startActivityForResult(intent, 24);
			overridePendingTransition(R.anim.activity_up_in1, R.anim.activity_up_out);
			break;
		case R.id.location_del:// 点击清空输入框
			location_et.setText("");
			break;
		case R.id.location_bt:// 点击事件显示地址
			// Saved before the request because SearchAdapter.getView reads it to highlight
			// matches, so it is always set once rows exist.
			quaryAddress = location_et.getText().toString();
			myList1.setVisibility(View.VISIBLE);
			hidenKeyBoard();
			getSearchaddress(quaryAddress, city);
			break;
		case R.id.rela_dw:// 点击定位
			// Returns the cached fix; if no fix has arrived yet, all three extras are null.
			Intent intent1 = new Intent();
			intent1.putExtra("LAT", lat);
			intent1.putExtra("LON", lon);
			intent1.putExtra("ADDRESS", address);
			setResult(Activity.RESULT_OK, intent1);
			finish();

			break;
		case R.id.location_refresh:// 重新定位
			// Setting isFirst again lets the next fix update the display; initLocation1 rebuilds
			// the options and restarts the client, and the dialog is dismissed by mHandler or by a
			// failed fix.
			isFirst = true;
			amapLocation.stopLocation();
			initLocation1();
			showProgressDialog("正在获取地址。。。");
			break;

		default:

			break;
		}

	}

	public void getSearchaddress(String q, String region) {
		BusinessRequest.searchCity(q, region, new ApiCallBack2<List<AddressItemModel>>() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onMsgSuccess(List<AddressItemModel> t) {

				super.onMsgSuccess(t);
				// A non-empty result clears the adapter and replaces its contents; an empty or null
				// one only clears it.
				if (t != null && t.size() > 0) {

					searchAdapter.clear();
					// The adapter copies t into its own list with addAll, so clearing the adapter
					// later leaves datas holding the last non-empty result.
					datas = t;
					searchAdapter.addList(datas);

				}
			}

			@Override
			public void onMsgFailure(String reason) {
				super.onMsgFailure(reason);

			}

			@Override
			public void onResultNullOrEmptyList(ApiResult<List<AddressItemModel>> resource) {
				super.onResultNullOrEmptyList(resource);
				searchAdapter.clear();
			}

		});

	}

	/**
	 * Last non-empty search result, indexed by position in the activity-level onItemClick.
	 */
	List<AddressItemModel> datas;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressItemModel data = datas.get(position);
		Intent intent = new Intent();
		// location holds "longitude,latitude", so "116.4,39.9" gives index 1 = "39.9" as latitude
		// and index 0 = "116.4" as longitude; the value is saved to preferences and returned under
		// result code 20.
		mSh.setLocationLat(datas.get(position).location.split(",")[1]);
		mSh.setLocationLon(datas.get(position).location.split(",")[0]);
		mSh.setLocationAddress(data.district + data.address + data.name);
		intent.putExtra("LAT", datas.get(position).location.split(",")[1]);
		intent.putExtra("LNG", datas.get(position).location.split(",")[0]);
		intent.putExtra("ADDRESS", data.district + data.address + data.name);
		mSh.setFirstFJInto(1);
		setResult(20, intent);
		finish();
	}

	class LocationHolder {
		TextView name;
		TextView mobile;
		TextView address;
	}

	class LocationAdapter extends BaseAdapter {

		Context context;

		public LocationAdapter(Context context) {

			this.context = context;
		}

		@Override
		public int getCount() {
			return 5;

		}

		@Override
		public Object getItem(int position) {
			return null ;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView ;

		}
	}

	public class SearchAdapter extends BaseAdapter {
		private List<AddressItemModel> list;
		private Context context;

		/**
		 * Keeps the passed list only when it is non-empty and otherwise makes a new one, so list
		 * is never null and clear and addList need no null check.
		 */
		public SearchAdapter(Context context, List<AddressItemModel> newList) {
			if (newList != null && newList.size() > 0) {
				this.list = newList;
			} else {
				this.list = new ArrayList<>();
			}
			this.context = context;
		}

		public void clear() {
			this.list.clear();
			notifyDataSetChanged();
		}

		/**
		 * Only acts on a non-empty list; position must still lie within its size.
		 */
		public void remove2Position(int position) {
			if (list != null && list.size() > 0) {
				this.list.remove(position);
				notifyDataSetChanged();
			}
		}

		public void addList(List<AddressItemModel> newList) {
			if (newList != null && newList.size() > 0) {
				this.list.addAll(newList);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			if (list != null && list.size() > 0) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.search_item1, null);
				vh = new ViewHolder();
				vh.tv_address = convertView.findViewById(R.id.tv_address);
				vh.tv_address_jd = convertView.findViewById(R.id.tv_address_jd);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_address_jd.setText(list.get(position).district + list.get(position).address + list.get(position).name);

			// 高亮显示与搜索词匹配的部分
			String str = list.get(position).district + list.get(position).name;
			if (str.length() > 1) {
				// str1 runs up to the first occurrence of the query's first character and str2
				// starts after the first occurrence of its last character; for str "Downtown Park"
				// and query "Park", 'P' at 9 gives str1 "Downtown ", 'k' at 12 gives str2 "", and
				// the row shows "Downtown " followed by "Park" in orange.
				if (quaryAddress.length() > 0 && str.contains(quaryAddress)) {
					String str1 = str.substring(0, str.indexOf(quaryAddress.substring(0, 1)));
					String str2 = str.substring(str.indexOf(quaryAddress.substring(quaryAddress.length() - 1)) + 1);
					vh.tv_address.setText(Html.fromHtml(str1 + "<font color='#ff5500'>" + quaryAddress + "</font>" + str2));
				} else {
					vh.tv_address.setText(str);
				}
			}

			return convertView;
		}

		public class ViewHolder {
			TextView tv_address;
			TextView tv_address_jd;
		}
	}


	double mLatitude, mLontitude;

	/**
	 * Runs on the main thread; every message dismisses the progress dialog and stops updates, so
	 * only the first handled fix after a start or refresh is shown.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			mSh.setFirstFJInto(1);
			amapLocation.stopLocation();
			switch (msg.what) {
			case 0:
				// Saves the address to preferences as well as showing it, so other screens can
				// read the last located address.
				mSh.setLocationAddress(address);
				isFirst = false;
				location_address.setText(address);
				break;
			case 1:
				isFirst = false;
				break;

			}
		};
	};
	public AMapLocationClientOption mlocationClient = null;
	public AMapLocationClient amapLocation = null;

	/**
	 * A new option object is built on each call; updates are continuous every 2000 ms with
	 * addresses included, and mHandler stops them after the first handled fix.
	 */
	public void initLocation1() {
		mlocationClient = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mlocationClient.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		mlocationClient.setNeedAddress(true);
		// 设置是否只定位一次
		mlocationClient.setOnceLocation(false);
		// 设置是否强制刷新WIFI
		mlocationClient.setWifiActiveScan(true);
		// 设置是否允许模拟位置
		mlocationClient.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mlocationClient.setInterval(2000);
		// 给定位客户端对象设置定位参数
		amapLocation.setLocationOption(mlocationClient);
		// 启动定位
		amapLocation.startLocation();
	}

	/**
	 * 定位结果回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();
				amapLocation.getLatitude();
				amapLocation.getLongitude();
				amapLocation.getAccuracy();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);// 定位时间
				// Every successful fix overwrites city and the city label, including a city chosen
				// earlier in the picker.
				city = amapLocation.getCity();
				tv_city.setText(amapLocation.getCity());
				lat = amapLocation.getLatitude() + "";
				lon = amapLocation.getLongitude() + "";
				address = amapLocation.getAddress();
				mLatitude = amapLocation.getLatitude();// 获取纬度
				mLontitude = amapLocation.getLongitude();// 获取经度

				// Only the first fix after a start or refresh is forwarded; later fixes just
				// refresh the cached fields.
				if (isFirst) {
					mHandler.sendEmptyMessage(0);
				}
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo() + ",errorDetail:" + amapLocation.getLocationDetail());
				// A failed fix only logs and closes the dialog; the cached values from any earlier
				// fix stay as they were.
				dismissProgressDialog();
			}
		}
	}

	/**
	 * 方法作用:将选择的城市名称显示到ui
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is null when the picker closes without a result, for example on back, and the
		// current city is then kept.
		if (data == null) {
			return;
		}
		// Any request code with data is treated as a city choice and becomes the region for the
		// next search.
		city = data.getStringExtra("ADDRESS");
		tv_city.setText(data.getStringExtra("ADDRESS"));
	}

	private void hidenKeyBoard() {
		// The input field's window token is used, since getCurrentFocus() can return null when
		// no view has focus.
		imm.hideSoftInputFromWindow(location_et.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so handleMessage cannot touch views or the client after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		if (amapLocation != null) {
			// Updates are stopped before the client is destroyed.
			amapLocation.stopLocation();
			amapLocation.onDestroy();
		}
	}

}
