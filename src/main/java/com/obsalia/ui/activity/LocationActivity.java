/*
 * Lets the user pick a shop address, either typed by hand or chosen from a list fed by a single
 * high-accuracy location fix. The listener stores the fix's coordinates and adds its address to
 * the list. returnAddress sends the chosen address with those coordinates back under result code
 * 45 and closes the screen.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择店铺定位地址：可手动输入地址，或点选定位得到的当前地址。
 * 以结果码 45 返回，附带 "ADDRESS"、"LAT"、"LON"（字符串，未定位时经纬度为空串）。
 */
public class LocationActivity extends BaseActivity implements AMapLocationListener {

	/** StoreActivity 按这个结果码识别地址结果 */
	public static final int RESULT_ADDRESS = 45;

	private ImageView location_back;
	private EditText location_address;
	private ListView location_list;
	private Button location_sure;
	private ArrayAdapter<String> adapter;
	/**
	 * This list is the adapter's backing data: a new address is added here and then
	 * notifyDataSetChanged updates the view. Item positions index this list directly.
	 */
	private List<String> addresses = new ArrayList<String>();
	private AMapLocationClient mLocationClient;
	/**
	 * Coordinates as strings; they stay "" until a successful fix, so a result returned before any
	 * fix carries empty LAT and LON.
	 */
	private String lat = "", lon = "";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_location);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		location_back = findViewById(R.id.location_back);
		location_back.setOnClickListener(this);
		location_address = findViewById(R.id.location_address);
		location_sure = findViewById(R.id.location_sure);
		location_sure.setOnClickListener(this);
		location_list = findViewById(R.id.location_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addresses);
		location_list.setAdapter(adapter);
		location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnAddress(addresses.get(position));
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// 定位一次，结果作为可点选的地址
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(this);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		// Only one fix is requested, so the listener normally fires once and the list holds at
		// most the one current address.
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);
		mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation == null) {
			return;
		}
		// Error code 0 means the fix succeeded; any other code leaves the coordinates and list
		// unchanged and suggests typing the address.
		if (amapLocation.getErrorCode() == 0) {
			lat = amapLocation.getLatitude() + "";
			lon = amapLocation.getLongitude() + "";
			String address = amapLocation.getAddress();
			// Empty addresses and addresses already in the list are skipped, so the list has no
			// blanks or duplicates.
			if (!StringUtil.isNullOrEmpty(address) && !addresses.contains(address)) {
				addresses.add(address);
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(this, "定位失败，请手动输入地址", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.location_back:
				finish();
				break;
			case R.id.location_sure:
				String address = location_address.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(address)) {
					Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
				} else {
					returnAddress(address);
				}
				break;
		}
	}

	private void returnAddress(String address) {
		Intent data = new Intent();
		data.putExtra("ADDRESS", address);
		// A typed address also carries the coordinates of the last fix, if one arrived, even when
		// the text does not describe that place.
		data.putExtra("LAT", lat);
		data.putExtra("LON", lon);
		// The custom result code 45 is used instead of RESULT_OK, and the caller tells an address
		// result apart by this code.
		setResult(RESULT_ADDRESS, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// The client is stopped and destroyed here so location updates end with the screen; it
			// is null only if onDestroy runs before dealLogicAfterInitView created it.
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
}
