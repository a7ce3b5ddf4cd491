/*
 * Shows a profit-share screen with two balance figures, a pull-to-refresh list of rows loaded 15
 * at a time, a title popup and a dialog that confirms a transfer of the settleable amount.
 * getBlaList drives every load. A pull-down or a confirmed transfer asks for page 1 and replaces
 * the rows, while a pull-up or reaching the last row asks for adapter.getPage() and appends. Each
 * successful response sets both balances and kzMoney, which the transfer dialog later shows. The
 * adapter's isLoadOver flag decides whether pull-up paging stays enabled.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.bean.BlaModel;
import com.obsalia.ui.empty.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

/*我的分润*/
public class MyFenRunActivity extends BaseActivity {

    ImageView img_title;//标题返回键
    TextView tv_title;//标题
    TextView total_money;//总计金额
    TextView money;//可结算金额
    TextView zz_tv;//兑换
    TextView tv_shuoming;//分润规则说明
    RelativeLayout myfenrun_relative1;//标题布局
    AlertDialog dialog;//dialog对话框
    PopupWindow popupWindow;//popuwindow

    PullToRefreshListView plv;
    private EmptyLayout emptyLayout;//空布局

    private LayoutInflater inflater;

    /**
     * Last free_bonus_blance parsed from a successful list response, and the amount the transfer
     * dialog quotes; it stays 0.0 until a response arrives.
     */
    private double kzMoney;
    /**
     * Title taps alternate on this flag: when true the popup is built and shown, when false the
     * current popup is dismissed.
     */
    private boolean flag=true;
    /**
     * Guards only append loads. Refreshes neither check nor set it, so a refresh can overlap a
     * pending page request.
     */
    private boolean isLoadingMore;//下一页请求中

    private MyAdapter adapter;//适配器

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_myfenrun);
    }

    @Override
    public void initView() {
        inflater = LayoutInflater.from(this);
        img_title = findViewById(R.id.myfenrun_title_img);
        img_title.setOnClickListener(this);
        tv_title = findViewById(R.id.myfenrun_tv);
        tv_title.setOnClickListener(this);
        total_money= findViewById(R.id.zongfenrun_money);
        money= findViewById(R.id.zzfenrun_money);
        zz_tv = findViewById(R.id.myfenrun_text);
        zz_tv.setOnClickListener(this);
        tv_shuoming= findViewById(R.id.myfenrun_shuoming_tv);
        tv_shuoming.setOnClickListener(this);
        myfenrun_relative1= findViewById(R.id.myfenrun_relative1);
        plv = findViewById(R.id.plv);
        // Only pull-down is allowed at first; dealLogicAfterInitView switches the list to BOTH
        // once the adapter exists.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyLayout = (EmptyLayout) inflater.inflate(R.layout.view_empty,null);
        plv.setEmptyView(emptyLayout);
        // The pull runs half a second later through a Handler on this thread's looper, so it comes
        // after the rest of the view setup has returned.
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
        // Passing null gives the adapter a fresh empty list.
        adapter = new MyAdapter(null);
        plv.setAdapter(adapter);
        // BOTH enables pull-up paging; getBlaList drops back to PULL_FROM_START once a short page
        // marks the end.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        // Reaching the last row also fetches the next page unless a short page already ended the
        // list; isLoadingMore stops it from doubling a pull-up request.
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!adapter.getIsLoadOver()) {
                    getBlaList(false);
                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBlaList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBlaList(false);
            }
        });
    }
    private void onFinishLoad() {
        // Called from every list request's onFinish, success or not, so the refresh indicator
        // always stops and the label shows when the last attempt ended.
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:"+DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }
    @Override
    public void onClickEvent(View view) {
        switch (view.getId())
        {
            case R.id.myfenrun_title_img:
                finish();
                break;
            case R.id.myfenrun_tv:
                if (flag){
                    flag=false;
                    showPop();
                }else {
                    flag=true;
                    popupWindow.dismiss();
                }
                break;
            case R.id.myfenrun_text://兑换金额
                showdialog();
                break;
            case R.id.myfenrun_shuoming_tv://分润规则说明
                Intent intent=new Intent(this,FenRunExplainActivity.class);
                startActivity(intent);
                break;

        }
    }

    /*dialog对话框*/
    private void showdialog(){
        // A new dialog is built on each tap and replaces the field, which the cancel and confirm
        // handlers use to dismiss it.
        dialog = new AlertDialog.Builder(this).create();//生成对话框
        View view = View.inflate(this, R.layout.myfenrun_dialog, null);
        dialog.show();
        // The custom view is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        dialog.getWindow().setContentView(view);
        TextView tv_money = dialog.findViewById(R.id.tv_money);
        // kzMoney is a double, so 12.5 reads "确定将￥12.5转到金额?" and 100 reads "…￥100.0…".
        tv_money.setText("确定将￥"+kzMoney+"转到金额?");
        TextView cancle = view.findViewById(R.id.dialog_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView yes = view.findViewById(R.id.dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transfer starts before the dialog closes; its result is shown as a toast and
                // the figures are reloaded.
                getMoney();
                dialog.dismiss();
            }
        });
    }

    /*popuwindow菜单*/
    private void showPop() {
        View view = getLayoutInflater().inflate(R.layout.manager_state, null);
        // A new popup is created on every open and overwrites the field that the dismiss branch in
        // onClickEvent uses.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        Button bt_all = view.findViewById(R.id.manager_all);
        // The button whose label matches the current title is drawn blue (0,136,204) and the
        // others grey (77,77,77). Picking one only changes the title text.
        if (tv_title.getText().toString().equals("全部账单")){
            bt_all.setTextColor(Color.rgb(0,136,204));
        }else {
            bt_all.setTextColor(Color.rgb(77,77,77));
        }
        bt_all.setText("全部账单");
        bt_all.setTextSize(15);
        bt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_title.setText("全部账单");
                popupWindow.dismiss();
            }
        });
        Button bt_dz = view.findViewById(R.id.manager_dz);
        bt_dz.setText("转账账单");
        if (tv_title.getText().toString().equals("转账账单")){
            bt_dz.setTextColor(Color.rgb(0,136,204));
        }else {
            bt_dz.setTextColor(Color.rgb(77,77,77));
        }
        bt_dz.setTextSize(15);
        bt_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_title.setText("转账账单");
                popupWindow.dismiss();
            }
        });
        Button bt_clerk = view.findViewById(R.id.manager_clerk);
        bt_clerk.setText("分润账单");
        if (tv_title.getText().toString().equals("分润账单")){
            bt_clerk.setTextColor(Color.rgb(0,136,204));
        }else {
            bt_clerk.setTextColor(Color.rgb(77,77,77));
        }
        bt_clerk.setTextSize(15);
        bt_clerk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_title.setText("分润账单");
                popupWindow.dismiss();
            }
        });
        // The popup opens below the title bar layout and fills the width and height it is given.
        popupWindow.showAsDropDown(myfenrun_relative1);
    }


    /**转入可结算金额*/
    public void getMoney()
    {
        // A success shows its message and reloads the figures. The other callbacks only defer to
        // the base class.
        BusinessRequest.getMoney(new ApiCallBack2<Msg>() {

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                if (param != null) {
                    showToast(param.getRetMessage());
                }
                // Reloads page 1 so both balances and the list reflect the transfer.
                getBlaList(true);
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> t) {
                super.onResultNullOrEmptyList(t);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**获取列表*/
    public void getBlaList(final boolean isReflash)
    {
        // Only append loads are de-duplicated; a second pull-up while one is pending returns here
        // without a request.
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        // A refresh asks for page "1", and otherwise the adapter's next page. The "15" sent
        // matches the adapter's pageSize, which its end-of-list test relies on.
        BusinessRequest.getBlaList(""+(isReflash ? 1 : adapter.getPage()),"15", new ApiCallBack2<BlaModel>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Only loads that set isLoadingMore clear it, so a refresh finishing cannot unlock
                // a still-pending append.
                if (!isReflash) {
                    isLoadingMore = false;
                }
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(BlaModel param) {
                super.onMsgSuccess(param);

                if (param != null) {

                    total_money.setText("￥"+param.bonus_blance);
                    money.setText("￥"+param.free_bonus_blance);
                    kzMoney=Double.parseDouble(param.free_bonus_blance);
                    // An empty or missing list leaves the shown rows untouched, even on a refresh;
                    // only the balances update.
                    if (param.list != null && param.list.size() > 0)
                    {
                        if (isReflash) {
                            adapter.clear();
                            // Restores pull-up in case a short page had turned it off before this
                            // refresh.
                            plv.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.addList(param.list);
                        // A page shorter than 15 rows ends paging. For example, pages of 15, 15
                        // and 7 rows mark the end on the third, and pull-up is turned off.
                        if (adapter.getIsLoadOver())
                            plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                // Only a refresh shows the no-data view; a failed append keeps the rows already
                // shown.
                if (isReflash) {
                    emptyLayout.setNoDataContent("您还没有奖金哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);//无数据
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<BlaModel> t) {
                super.onResultNullOrEmptyList(t);

                if (isReflash)
                {
                    emptyLayout.setNoDataContent("您还没有奖金哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);//无数据
                }
            }
        });
    }

    /*适配器*/
    public class MyAdapter extends BaseAdapter{

        private List<BlaModel.ListBean> list;

        private int pageSize=15;
        private boolean isLoadOver;

        /**
         * A non-empty list is used as given rather than copied into a new one; otherwise the
         * adapter starts with its own empty list.
         */
        public MyAdapter(List<BlaModel.ListBean> newList) {
            if (newList != null && newList.size() > 0)
                list = newList;
            else list = new ArrayList<>();
        }

        /**
         * Resetting isLoadOver lets paging resume after a refresh.
         */
        public void clear()
        {
            list.clear();
            isLoadOver = false;
            notifyDataSetChanged();
        }

        public void addList(List<BlaModel.ListBean> newList)
        {
            if (newList != null && newList.size() > 0)
            {
                list.addAll(newList);
                notifyDataSetChanged();
                // The end test uses the size of the incoming page, not the total, so exactly 15
                // new rows keep paging open until a later page comes back short.
                if (newList.size() < pageSize)
                    isLoadOver = true;
            }
        }

        public int getPage()
        {
            // The next page, 1-based. For example, 30 rows give 3.
            return list.size()/pageSize+1;
        }

        public boolean getIsLoadOver()
        {
            return isLoadOver;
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
            ViewHolder vh = null;
            // Inflated rows keep their views in a ViewHolder tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null)
            {
                convertView=View.inflate(MyFenRunActivity.this, R.layout.txzd_adapter,null);
                vh = new ViewHolder();
                vh.time= convertView.findViewById(R.id.tx_time);
                vh.money= convertView.findViewById(R.id.tx_money);
                vh.status= convertView.findViewById(R.id.tx_status);
                vh.tx_yy= convertView.findViewById(R.id.tx_tv);
                convertView.setTag(vh);
            }
            else vh = (ViewHolder) convertView.getTag();

            BlaModel.ListBean model = list.get(position);
            // Every row shows the fixed text "商家分润", its money with a ￥ prefix, sourceMid in the
            // time view and createTime in the status view.
            if (model != null) {
                vh.tx_yy.setText("商家分润");
                vh.money.setText("￥"+model.money);
                vh.time.setText(model.sourceMid);
               vh.status.setText(model.createTime);
            }
            return convertView;
        }

        public class ViewHolder
        {
            TextView time;
            TextView money;//分润金额
            TextView status;
            TextView tx_yy;//提现原由
        }
    }
}
