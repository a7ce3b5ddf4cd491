/*
 * Picks a city from a fixed list and returns it as the ADDRESS extra with RESULT_OK. Tapping the
 * current-city header, shown only when an ADDRESS extra came in, returns that city unchanged. The
 * back button closes without result data.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;

/**
 * 城市选择：由 CGLocationActivity 打开（extra ADDRESS 为当前城市），
 * 点选一个城市后带着 ADDRESS=城市名 返回；返回键不带数据，调用方保持原城市。
 */
public class SortListViewMainActivity extends BaseActivity {

    /**
     * The list's positions match this array's indexes, so onItemClick can read the chosen name
     * straight from CITIES[position].
     */
    private static final String[] CITIES = {
            "北京市", "上海市", "天津市", "重庆市", "广州市", "深圳市", "杭州市", "南京市",
            "苏州市", "武汉市", "成都市", "西安市", "郑州市", "长沙市", "济南市", "青岛市",
            "沈阳市", "大连市", "哈尔滨市", "长春市", "石家庄市", "太原市", "合肥市", "福州市",
            "厦门市", "南昌市", "昆明市", "贵阳市", "南宁市", "海口市", "兰州市", "西宁市",
            "银川市", "乌鲁木齐市", "呼和浩特市", "拉萨市"};

    /**
     * City passed in by the caller; null or empty means the header keeps its layout text and its
     * tap does nothing.
     */
    private String currentCity;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_sort_city);
    }

    @Override
    public void dealLogicBeforeInitView() {
        currentCity = getIntent().getStringExtra("ADDRESS");
    }

    @Override
    public void initView() {
        findViewById(R.id.sort_city_back).setOnClickListener(this);
        TextView current = findViewById(R.id.sort_city_current);
        current.setOnClickListener(this);
        // The header shows the current city only when one was passed in; otherwise its layout text
        // stays.
        if (currentCity != null && currentCity.length() > 0) {
            current.setText("当前城市：" + currentCity);
        }
        ListView listView = findViewById(R.id.sort_city_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backWithCity(CITIES[position]);
            }
        });
    }

    @Override
    public void dealLogicAfterInitView() {
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.sort_city_back:
                finish();
                break;
            case R.id.sort_city_current:
                // 点当前城市等于确认不变
                if (currentCity != null && currentCity.length() > 0) {
                    backWithCity(currentCity);
                }
                break;
        }
    }

    private void backWithCity(String city) {
        Intent intent = new Intent();
        intent.putExtra("ADDRESS", city);
        // The result uses RESULT_OK with the city under ADDRESS, the same key the caller sent in;
        // the back button finishes without setting a result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
