/*
 * Shows a paged, pull-to-refresh list of purchasing shops for one delivery address, each row with
 * a horizontal strip of its goods, a favourite box and delivery terms. initView wires the views
 * and initData installs the refresh and last-item listeners; a delayed smoothScrollPull then
 * starts the pull-to-refresh, whose pull-down listener calls getCGList for page 1. Pull-up and
 * reaching the last row call getCGList for the adapter's next page. getCGList feeds MyAdapter,
 * whose isLoadOver flag turns pull-up off once a short page arrives. The sort tabs, the address
 * picker result and each re-show of the fragment change orderFlag or addressid and pull again,
 * while the inner listener classes open search, goods and detail screens or toggle a favourite.
 */
package com.obsalia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.activity.CGAddressListActivity;
import com.obsalia.ui.activity.CGGoodDetailActivity;
import com.obsalia.ui.activity.CGGoodsActivity;
import com.obsalia.ui.activity.CGSearchActivity;
import com.obsalia.ui.adapter.CGRecylerviewAdapter;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.ShopSearchModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for search, back, address and the three sort tabs; the other listeners
 * are inner classes that share the adapter's list.
 */
public class CGMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the address picker; onActivityResult reacts only to results carrying it.
     */
    private final static int CHOICE_ADDRESS = 105;
    private ImageView img_search;

    private LinearLayout linear_location;
    private RelativeLayout relative1;
    private RelativeLayout relative2;
    private RelativeLayout relative3;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private View view1;
    private View view2;
    private View view3;
    private ImageView billrecord_title_img;
    /**
     * Set to true in initView and never cleared here, so every un-hide of the fragment pulls
     * again.
     */
    private boolean isFirst;
    private ListView mLv;
    private PullToRefreshListView plv;
    /**
     * Guards getCGList against overlapping page loads; it is set before each request and cleared
     * in onFinish.
     */
    private boolean isLoading;
    private MyAdapter adapter;
    private LayoutInflater mInflater;
    /**
     * Address sent with every list request; it starts from the AID argument and is replaced by the
     * address picker's result.
     */
    private String addressid;
    /**
     * Sort order sent to the server; it starts at 3, the middle tab, and the tabs set 4, 3 or 2.
     */
    private int orderFlag = 3;
    private boolean is = true;
    Bundle bundle;
    private TextView billrecord_title_tv;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    DisplayMetrics dm;
    EmptyLayout emptyLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflater is kept for the empty view; initData reads the bundle, title and list that
        // initView sets, so the two calls must stay in this order.
        mInflater = LayoutInflater.from(getActivity());
        View view = View.inflate(getActivity(), R.layout.fragment_cg_main, null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The reload runs on every show after creation, not only the first, because isFirst stays
        // true.
        if (isFirst && !hidden) {
            // The pull is delayed by 500ms so the list is laid out before smoothScrollPull runs.
            // This acts on this fragment's own list.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    plv.smoothScrollPull();

                }
            }, 500);
        }
    }

    private void initView(View view) {

        // The fragment needs arguments carrying AID here and LOCALADDRESS and ADDRESS in initData;
        // if getArguments returned null this line would throw.
        bundle = getArguments();
        addressid = bundle.getString("AID");

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Used for every goods cell built in initItem: one placeholder drawable covers loading, an
        // empty URI and failure, images are cached in memory and on disk, and RGB_565 takes two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_cg_mrt)
                .showImageForEmptyUri(R.drawable.icon_cg_mrt)
                .showImageOnFail(R.drawable.icon_cg_mrt).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        isFirst = true;
        linear_location = view.findViewById(R.id.linear_location);
        linear_location.setOnClickListener(this);
        relative1 = view.findViewById(R.id.relative1);
        relative1.setOnClickListener(this);
        relative2 = view.findViewById(R.id.relative2);
        relative2.setOnClickListener(this);
        relative3 = view.findViewById(R.id.relative3);
        relative3.setOnClickListener(this);
        billrecord_title_tv = view.findViewById(R.id.billrecord_title_tv);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);
        billrecord_title_img = view.findViewById(R.id.billrecord_title_img);
        billrecord_title_img.setOnClickListener(this);
        img_search = view.findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        plv = view.findViewById(R.id.plv);
        mLv = plv.getRefreshableView();
        // This mode is replaced by BOTH in initData, which runs right after.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Inflated without a parent and handed to the list, which shows it while the adapter has
        // no rows; getCGList sets its no-data text after an empty refresh.
        emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        plv.setEmptyView(emptyLayout);

        // for pull to refresh
        new Handler().postDelayed(new Runnable() {
            public void run() {
                plv.smoothScrollPull();

            }
        }, 500);
    }


    private void initData() {
        // The title joins the local address and the address with a space; a missing extra is
        // printed as the text "null" by string concatenation.
        billrecord_title_tv.setText(bundle.getString("LOCALADDRESS") + " " + bundle.getString("ADDRESS"));
        // Passing null gives the adapter a fresh empty list, so getPage starts at 1.
        adapter = new MyAdapter(getActivity(), null);

        plv.setAdapter(adapter);
        // BOTH allows pull-up paging until a short page switches the list back to PULL_FROM_START
        // in getCGList.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Nothing more is requested once a short page has marked the end; pull-up makes
                // the same non-refresh call, and getCGList's isLoading check drops whichever comes
                // second.
                if (!adapter.getIsLoadOver()) {
                    /* 加载数据 */

                    switch (orderFlag) {
                        case 2:
                            getCGList(addressid, orderFlag, false);
                            break;
                        case 3:
                            getCGList(addressid, orderFlag, false);
                            break;
                        case 4:
                            getCGList(addressid, orderFlag, false);
                            break;
                    }

                }
            }
        });
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down sends isReflash true, so it asks for page 1 and replaces the rows
                // instead of appending.
                switch (orderFlag) {
                    case 2:
                        getCGList(addressid, orderFlag, true);
                        break;
                    case 3:
                        getCGList(addressid, orderFlag, true);
                        break;
                    case 4:
                        getCGList(addressid, orderFlag, true);
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, the same request as reaching the last item.
                switch (orderFlag) {
                    case 2:
                        getCGList(addressid, orderFlag, false);
                        break;
                    case 3:
                        getCGList(addressid, orderFlag, false);
                        break;
                    case 4:
                        getCGList(addressid, orderFlag, false);
                        break;
                }
            }
        });

    }

    public void getCGList(String addressid, int order, final boolean isReflash) {
        // Only paging calls are dropped while a load runs; a refresh always goes through, so a
        // pull-down is never lost behind a pending page.
        if (!isReflash && isLoading) {
            return;
        }
        isLoading = true;

        // A refresh always asks for page 1. Otherwise the page comes from the adapter's current
        // item count. The page size sent is 15, the adapter's pagesize.
        BusinessRequest.getCGList(addressid, isReflash ? 1 : adapter.getPage(), 15, order, new ApiCallBack2<List<CGModel>>() {

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                // Only a refresh empties the list on failure; a failed page load keeps the rows
                // already shown.
                if (isReflash) {
                    adapter.clear();
                    emptyLayout.setNoDataContent("暂无采购信息");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Releases the paging guard and ends the refresh indicator once the request has
                // finished.
                isLoading = false;
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(List<CGModel> param) {
                super.onMsgSuccess(param);

                // A refresh clears the old rows, whether it returns a batch, nothing or fails.
                if (param != null && param.size() > 0) {
                    if (isReflash) {
                        // clear also resets isLoadOver, so BOTH is restored here to allow paging
                        // again before the new rows are added.
                        adapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.addList(param);

                    // addList sets isLoadOver when a batch is shorter than 15: a batch of 15 keeps
                    // pull-up, while a batch of 7 turns it off.
                    if (adapter.getIsLoadOver()) {
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // An empty page on a non-refresh call changes nothing, so the rows already
                    // loaded stay.
                    if (isReflash) {
                        emptyLayout.setNoDataContent("暂无采购信息");
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<CGModel>> result) {
                super.onResultNullOrEmptyList(result);
                // As with a failure, a refresh that brings no result clears the rows and shows the
                // no-data view.
                if (isReflash) {
                    adapter.clear();
                    emptyLayout.setNoDataContent("暂无采购信息");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }


        });
    }

    private void onFinishLoad() {
        // The label shows the finish time of the last request, whatever its outcome;
        // onRefreshComplete then hides the header or footer so the next pull can start.
        plv.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                // The search screen gets the current address id, which the picker may have changed
                // since creation.
                Intent intent = new Intent(getActivity(), CGSearchActivity.class);
                intent.putExtra("ADDRESSID", addressid);
                getActivity().startActivity(intent);
                break;
            case R.id.billrecord_title_img:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.linear_location:
                Intent intent1 = new Intent(getActivity(), CGAddressListActivity.class);
                intent1.putExtra("FLAG", "0");
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with CHOICE_ADDRESS.
                startActivityForResult(intent1, CHOICE_ADDRESS);
                break;
            case R.id.relative1:
                // Each tab sets its sort value, colours its own label and shows its underline
                // while greying the other two, then pulls so page 1 is reloaded in the new order.
                orderFlag = 4;
                tv1.setTextColor(getActivity().getResources().getColor(R.color.caigou_main_color));
                view1.setVisibility(View.VISIBLE);

                tv2.setTextColor(getActivity().getResources().getColor(R.color.gray));
                view2.setVisibility(View.GONE);

                tv3.setTextColor(getActivity().getResources().getColor(R.color.gray));
                view3.setVisibility(View.GONE);
                plv.smoothScrollPull();
                break;
            case R.id.relative2:
                orderFlag = 3;
                tv1.setTextColor(getActivity().getResources().getColor(R.color.gray));
                view1.setVisibility(View.GONE);

                tv2.setTextColor(getActivity().getResources().getColor(R.color.caigou_main_color));
                view2.setVisibility(View.VISIBLE);

                tv3.setTextColor(getActivity().getResources().getColor(R.color.gray));
                view3.setVisibility(View.GONE);
                plv.smoothScrollPull();
                break;
            case R.id.relative3:
                orderFlag = 2;
                tv1.setTextColor(getActivity().getResources().getColor(R.color.gray));
                view1.setVisibility(View.GONE);

                tv2.setTextColor(getActivity().getResources().getColor(R.color.gray));
                view2.setVisibility(View.GONE);

                tv3.setTextColor(getActivity().getResources().getColor(R.color.caigou_main_color));
                view3.setVisibility(View.VISIBLE);
                plv.smoothScrollPull();
                break;

        }
    }

    public void initItem(List<ShopSearchModel> goods, LinearLayout mLinearLayout, int position, List<CGModel> list) {
        // Rows are recycled, so the old cells are removed before one cell is added per good; an
        // empty goods list leaves the strip empty.
        mLinearLayout.removeAllViews();
        for (int i = 0; i < goods.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.cg_gridview_adapter, null);
            ImageView cg_head = view.findViewById(R.id.cg_head);
            TextView cb_name = view.findViewById(R.id.cb_name);
            TextView cg_price = view.findViewById(R.id.cg_price);
            TextView cg_guige = view.findViewById(R.id.cg_guige);

            imageLoader.displayImage(goods.get(i).headPic, cg_head, options);
            cb_name.setText(goods.get(i).name);
            cg_guige.setText("规格:" + goods.get(i).spec);
            cg_price.setText(goods.get(i).price);

            // Each cell keeps its row position and the shared list and reads the shop from that
            // list only when clicked.
            view.setOnClickListener(new OnImgClickListener(position, goods.get(i), list));

            mLinearLayout.addView(view);
        }
    }

    /**
     * 收藏店铺
     */
    public void toggleCollect(String shopid) {

        BusinessRequest.SC(shopid, new ApiCallBack2<Msg>() {
                    @Override
                    public void onMsgSuccess(Msg param) {
                        super.onMsgSuccess(param);
                        // 900002: no longer a favourite; a redrawn row shows the new value
                        for (CGModel model : adapter.list) {
                            // Every loaded row with this shop id is updated, not only the tapped
                            // one, since the loop checks all rows.
                            if (model.id.equals(shopid)) {
                                model.fav = param.getRetValue() == 900002 ? "0" : "1";
                            }
                        }
                    }

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                        adapter.notifyDataSetChanged(); // the box shows the unchanged favourite again
                    }
                }

        );
    }

    /**
     * Converts dp to pixels with the current density, truncating the result: at density 3, 140 dp
     * gives 420 px, and at 1.5, 5 dp gives 7 px rather than 7.5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    /**
     * Views of one shop row, kept in the row's tag so getView can find them again without new
     * lookups.
     */
    class CGHolder {
        RelativeLayout cg_relative;
        CheckBox cg_cb;
        TextView cg_compty_name;
        HorizontalScrollView hsv;
        MyGridView cg_grdview;
        TextView cg_send_money;
        TextView cg_send_time;
        LinearLayout liear;
    }

    /**
     * Adapter for the shop rows; its list is the one the fragment and the listeners read, and its
     * size drives both the page number and the end-of-data flag.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;
        private List<CGModel> list;
        boolean isLoadOver;
        /**
         * Threshold for a short page and divisor in getPage; getCGList sends 15 directly rather
         * than reading this field.
         */
        int pagesize = 15;
        ImageLoader imageLoader;
        DisplayImageOptions options;
        CGRecylerviewAdapter adapter;
        LinearLayoutManager linearLayoutManager;

        int gridviewWidth;


        public MyAdapter(Context context, List<CGModel> newList) {
            this.context = context;
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // A null or empty argument becomes a new ArrayList, so list is never null after
            // construction and clear and addList can use it directly.
            if (newList != null && newList.size() > 0) {
                list = newList;
            } else {
                list = new ArrayList<>();
            }

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_cg_mrt)
                    .showImageForEmptyUri(R.drawable.icon_cg_mrt)
                    .showImageOnFail(R.drawable.icon_cg_mrt).cacheInMemory(true)
                    .cacheOnDisc(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

        }

        @Override
        public int getCount() {
            // An empty list gives 0 rows, which lets the list show the empty view.
            return list != null && list.size() > 0 ? list.size() : 0;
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
         * Resetting isLoadOver lets paging resume after a refresh; the notify redraws the now
         * empty list.
         */
        public void clear() {
            list.clear();
            isLoadOver = false;
            notifyDataSetChanged();
        }

        public void addList(List<CGModel> newList) {
            // A null or empty batch changes nothing and never sets the end flag; a batch shorter
            // than pagesize does, so 14 rows out of 15 end paging.
            if (newList != null && newList.size() > 0) {
                list.addAll(newList);
                notifyDataSetChanged();
                if (newList.size()<pagesize){
                    isLoadOver = true;
                }
            }
        }

        public boolean getIsLoadOver() {
            return isLoadOver;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        /**
         * Derives the next page number from the item count: size / pagesize + 1, with integer
         * division. For example, 30 items with pagesize 15 give page 3, and 0 items give page 1.
         */
        public int getPage() {
            return ((list.size()) / pagesize) + 1;
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CGHolder vh;
            if (view == null) {
                vh = new CGHolder();
                view = View.inflate(context, R.layout.caigou_adapter, null);
                vh.cg_relative = view.findViewById(R.id.cg_relative);
                vh.cg_compty_name = view.findViewById(R.id.cg_compty_name);
                vh.cg_cb = view.findViewById(R.id.cg_cb);
                vh.hsv = view.findViewById(R.id.hsv);
                vh.cg_send_money = view.findViewById(R.id.cg_send_money);
                vh.cg_send_time = view.findViewById(R.id.cg_send_time);
                vh.liear = view.findViewById(R.id.liear);
                view.setTag(vh);
            } else {
                vh = (CGHolder) view.getTag();
            }
            if (list.get(i).goods.size() < 6) {
                int size = list.get(i).goods.size();
                int itemWidth = dp2px(140) * size;
                gridviewWidth = itemWidth + (dp2px(list.get(i).goods.size() * 4));
            } else {
                gridviewWidth = (dp2px(140) * 6) + dp2px(20);
            }
            // The strip is rebuilt on every bind because a recycled holder's LinearLayout may
            // still hold another shop's cells.
            initItem(list.get(i).goods, vh.liear, i, list);
            // A fresh touch listener on each bind resets its one-shot flag for the shop now shown.
            vh.hsv.setOnTouchListener(new CGMainFragment.MyTouchLisenner(list.get(i), vh.hsv, vh.cg_grdview));
            // Only "0" shows as unchecked; any other fav value, including the "1" set by
            // toggleCollect, shows as checked.
            if (list.get(i).fav.toString().equals("0")) {
                vh.cg_cb.setChecked(false);
            } else {
                vh.cg_cb.setChecked(true);
            }
            // The box flips itself on click before this listener sends the request; on failure
            // toggleCollect's notify rebinds it from fav.
            vh.cg_cb.setOnClickListener(new MycheckLisenner(i, list));
            vh.cg_compty_name.setText(list.get(i).name);
            // Tapping the row header opens the shop's goods screen with the model captured at bind
            // time.
            vh.cg_relative.setOnClickListener(new CGMainFragment.MyClickListener(i, list.get(i)));
            vh.cg_send_money.setText("起送价:" + list.get(i).startPrice);
            vh.cg_send_time.setText("下单后" + list.get(i).deliveryTime + "小时内发货");
            return view;
        }

    }

    public class OnImgClickListener implements View.OnClickListener {
        private int position;
        private ShopSearchModel model;
        private List<CGModel> list;

        public OnImgClickListener(int position, ShopSearchModel model, List<CGModel> list) {
            this.position = position;
            this.model = model;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            // Sends the tapped good together with its shop row, which is read from the shared list
            // when clicked, not when bound.
            Intent intent = new Intent(getActivity(), CGGoodDetailActivity.class);
            intent.putExtra("GOODMODEL", model);
            intent.putExtra("SHOP", list.get(position));
            getActivity().startActivity(intent);
        }
    }

    public class MyClickListener implements View.OnClickListener {
        private int position;
        private CGModel model;

        public MyClickListener(int position, CGModel model) {
            this.position = position;
            this.model = model;
        }

        @Override
        public void onClick(View view) {
            // position is stored, but the intent only carries the model.
            Intent intent = new Intent(getActivity(), CGGoodsActivity.class);
            intent.putExtra("CGMODEL", model);
            getActivity().startActivity(intent);
        }
    }

    class MycheckLisenner implements View.OnClickListener {
        int position;
        List<CGModel> list;

        public MycheckLisenner(int position, List<CGModel> list) {
            this.position = position;
            this.list = list;
        }

        @Override
        public void onClick(View view) {
            // The id is read from the shared list when clicked, so it follows the row's current
            // contents.
            toggleCollect(list.get(position).id);
        }
    }

    class MyTouchLisenner implements View.OnTouchListener {
        HorizontalScrollView hsv;
        GridView gv;
        private CGModel model;
        boolean flag = true;

        public MyTouchLisenner(CGModel model, HorizontalScrollView hsv, GridView gv) {
            this.hsv = hsv;
            this.model = model;
            this.gv = gv;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Treats the scroll view's last child as its content; when that child's right edge
            // minus the scroll offset equals the visible width, the strip is at its right end,
            // e.g. a right edge of 1000, width 600 and scroll 400 give 0 and open the goods
            // screen.
            View view2 = hsv.getChildAt(hsv.getChildCount() - 1);
            int subViewWidth = view2.getRight();
            int x = hsv.getScrollX();
            if (subViewWidth - x - hsv.getWidth() == 0 && flag) {
                Intent intent = new Intent(getActivity(), CGGoodsActivity.class);
                intent.putExtra("CGMODEL", model);
                getActivity().startActivity(intent);
                // flag makes this fire once per listener; the next bind installs a new listener
                // with the flag set again.
                flag = false;
            }
            // Returning false leaves the touch to the scroll view, so scrolling still works.
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is the static Activity constant, read here through the instance.
        if (requestCode == CHOICE_ADDRESS && getActivity().RESULT_OK == resultCode) {
            billrecord_title_tv.setText(data.getStringExtra("LOCALADDRESS") + " " + data.getStringExtra("ADDRESS"));
            // The new id is used by the delayed pull below and by later paging and search.
            addressid = data.getStringExtra("AID");
            // Same delayed pull as at start-up, reloading page 1 for the chosen address.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    plv.smoothScrollPull();

                }
            }, 500);
        }
    }

}
