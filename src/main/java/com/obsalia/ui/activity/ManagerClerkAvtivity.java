package com.obsalia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.DYAdapter;
import com.obsalia.ui.bean.YGModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.List;

/**
 * 店员管理
 * 获取列表
 * 刷新数据
 * 编辑或添加店员
 * 根据不同状态去查找店员
 */
public class ManagerClerkAvtivity extends BaseActivity {
    /**
     * Request code for the text "add" entry. Both add entries open the same screen with the same
     * extra, and onActivityResult refreshes without checking the code, so the two codes lead to
     * the same outcome.
     */
    private static int MANAGER_CODE = 45 ;
    private static int EDIT_CODE =35;
    ///上拉加载，下拉刷新
    PullToRefreshListView2 plv;
    ///页面无数据时显示
    EmptyLayout emptyLayout;
    CheckBox title_cb;
    PopupWindow popupWindow;
    RelativeLayout rl;
    TextView tv_add;
    Button bt_add;
    ///状态筛选器,全部
    private int typeStr = 0; // 全部为0 店长为1 店员为2
    ///适配器
    private DYAdapter adapter;
    ///加载layout
    private LayoutInflater mInflater;
    private ImageView manager_title_img;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_managerclerk);
    }

    @Override
    public void initView() {
        mInflater = LayoutInflater.from(this);
        title_cb = findViewById(R.id.manager_title_bt);
        // The popup is built anew each time the box is checked. Unchecking dismisses whichever
        // popup showPop built last.
        title_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    showPop();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        plv = findViewById(R.id.manager_plv);
        manager_title_img = findViewById(R.id.manager_title_img);
        manager_title_img.setOnClickListener(this);
        // Only pull-down is enabled at first. dealLogicAfterInitView widens this to BOTH once the
        // adapter is attached.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty,null);
        rl = findViewById(R.id.manager_relative);

        tv_add = findViewById(R.id.manager_tv_add);
        tv_add.setOnClickListener(this);
        bt_add = findViewById(R.id.manager_bt_add);
        bt_add.setOnClickListener(this);
        plv.setEmptyView(emptyLayout);
        // The first page is loaded through this programmatic pull, which triggers
        // onPullDownToRefresh, rather than by calling getDYList directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        },500);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // The adapter starts with no rows and tracks the next page number and the "all loaded"
        // flag that paging relies on.
        adapter = new DYAdapter(this, null);
        plv.setAdapter(adapter);
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips the request once the adapter reports every page loaded, so reaching the
                // bottom repeatedly does not fetch again.
                if (!adapter.getIsLoadOver()) {
                    // typeStr 0/1/2 maps to the request type "0"/"1"/"2". Any other value loads
                    // nothing.
                    switch (typeStr) {
                        case 0://全部
                            getDYList("0",false);
                            break;
                        case 1://店长
                            getDYList("1",false);
                            break;
                        case 2://店员
                            getDYList("2",false);
                            break;
                    }
                }
            }
        });


        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-down always restarts from page 1 and replaces the list for the current
                // filter.
                switch (typeStr) {
                    case 0://全部
                        getDYList("0",true);
                        break;
                    case 1://店长
                        getDYList("1",true);
                        break;
                    case 2://店员
                        getDYList("2",true);
                        break;

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Pull-up asks for the adapter's next page and appends to the list.
                switch (typeStr) {
                    case 0://全部
                        getDYList("0",false);
                        break;
                    case 1://店长
                        getDYList("1",false);
                        break;
                    case 2://店员
                        getDYList("2",false);
                        break;
                }
            }
        });
    }
    /**
     * Runs after every request, whatever its outcome, so the header always collapses.
     */
    private void onFinishLoad() {
        // 刷新完毕此函数用于收起头部动画，还原头部
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }
    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.manager_title_img:
                finish();
                break;
            case R.id.manager_tv_add:
                Intent tv_intent = new Intent(this,AddClerkActivity.class);
                tv_intent.putExtra("ISADD","是");
                startActivityForResult(tv_intent,MANAGER_CODE);
                break;
            case R.id.manager_bt_add:
                Intent bt_intent = new Intent(this,AddClerkActivity.class);
                bt_intent.putExtra("ISADD","是");
                startActivityForResult(bt_intent,EDIT_CODE);
                break;
        }
    }

    /**
     * Each filter button sets typeStr before smoothScrollPull, so the refresh it starts already
     * uses the new filter. Unchecking title_cb also dismisses the popup through its listener.
     */
    public void showPop() {
        View view = getLayoutInflater().inflate(
                R.layout.manager_state, null);
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        Button bt_all = view.findViewById(R.id.manager_all);
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_cb.setChecked(false);
                title_cb.setBackgroundResource(R.drawable.manager_all);
                typeStr=0;
                popupWindow.dismiss();
                plv.smoothScrollPull();
            }
        });
        Button bt_dz = view.findViewById(R.id.manager_dz);
        bt_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_cb.setChecked(false);
                title_cb.setBackgroundResource(R.drawable.manager_dz);
                typeStr=1;
                popupWindow.dismiss();
                plv.smoothScrollPull();
            }
        });
        Button bt_clerk = view.findViewById(R.id.manager_clerk);
        bt_clerk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title_cb.setChecked(false);
                title_cb.setBackgroundResource(R.drawable.manager_clerk);
                typeStr=2;
                popupWindow.dismiss();
                plv.smoothScrollPull();
            }
        });
        popupWindow.showAsDropDown(rl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return from the add screen, whatever the request or result code, 500
        // ms later through the same pull used at start-up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                plv.smoothScrollPull();
            }
        },500);
    }

    /**
     * Pages hold 15 rows. A refresh asks for page 1, and paging asks for adapter.getPage(). For
     * example, a refresh of filter "1" requests type "1", page 1, size 15.
     */
    public void getDYList(String type, final boolean isReflash){
        BusinessRequest.getYGList(type, isReflash ? 1 : adapter.getPage(),
                15, new ApiCallBack2<List<YGModel>>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onFinishLoad();
                    }

                    @Override
                    public void onMsgSuccess(List<YGModel> param) {
                        super.onMsgSuccess(param);
                        // An empty or null success list changes nothing, so current rows stay
                        // visible.
                        if (param != null && param.size() > 0) {
                            if (isReflash) {
                                // Old rows are cleared only once new data has arrived, so a
                                // refresh never leaves a blank list in between.
                                adapter.clear();
                                // Re-enables pull-up in case an earlier load had turned it off.
                                plv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.addList(param);
                            // When the adapter reports the last page, only pull-down stays
                            // enabled.
                            if(adapter.getIsLoadOver()){
                                plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                        // On refresh failure only the empty-view text is set. Rows already shown
                        // are kept, and paging failures change nothing.
                        if (isReflash) {
                            emptyLayout.setNoDataContent("暂无店员！");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }

                    @Override
                    public void onResultNullOrEmptyList(ApiResult<List<YGModel>> t) {
                        super.onResultNullOrEmptyList(t);
                        // A refresh that returns nothing clears the list, so the empty view
                        // appears.
                        if (isReflash) {
                            adapter.clear();
                            emptyLayout.setNoDataContent("暂无店员！");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }
                });
    }

}
