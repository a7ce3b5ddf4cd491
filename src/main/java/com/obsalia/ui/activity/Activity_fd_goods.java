/*
 * Shows a shop's goods in three modes held in choice: goods on sale (0), goods taken off sale (1)
 * and the shop image library (2). A left list of top-level categories drives a pull-to-refresh
 * list on the right. Category and paging requests go through BusinessRequest, and their callbacks
 * fill the adapters and the local GoodsListData store. A horizontal fling swaps the left list for
 * a grid of the current category's child categories. The fields choice, status, catid and index
 * are shared between the click handlers, the request callbacks and mHandler. When position is 0
 * the bottom button acts on the checked goods; otherwise it closes the screen.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.dbean.dao.GoodsListData;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.GoodsImgLeftAdapter;
import com.obsalia.ui.adapter.MyRightAdapter;
import com.obsalia.ui.adapter.MyTKRightAdapter;
import com.obsalia.ui.adapter.MyTKTypeAdapter;
import com.obsalia.ui.adapter.MyTypeAdapter;
import com.obsalia.ui.adapter.ShopLeftAdapter;
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.bean.GoodsTypeModel;
import com.obsalia.ui.bean.ImgTypeModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The screen is its own listener for several things: edit taps from MyRightAdapter, child-category
 * taps from both type adapters (onWork and onTKWork), raw touches and gesture callbacks.
 */
public class Activity_fd_goods extends BaseActivity implements MyRightAdapter.OnEditClickListener, MyTKTypeAdapter.OnTKTextClickListener, View.OnTouchListener, GestureDetector.OnGestureListener, MyTypeAdapter.OnTextClickListener {

    private LinearLayout linear, linear_smgoods, linear_xjgoods, linear_yl, linear_spk, linear_goods_type, linear_shuoming;
    private MyGridView gv;
    private TextView img_more, tv_spk;
    private LayoutInflater mInflater;
    private MyTypeAdapter typeAdapter;
    private MyTKTypeAdapter tkTypeAdapter;
    private PopupWindow pw;
    /**
     * index is the row of the left list that mHandler highlights. position comes from the POSITION
     * extra and defaults to 1. Only 0 turns the bottom button into a goods-management action.
     */
    private int index, position = 1;
    private String shopid; // 店铺id
    private PullToRefreshListView plv;
    private ListView mLv;
    private GoodItemModel item;// 商品对象
    private List<GoodItemModel> items;
    private ImageView img_back, img_btn_exit, img_btn_top;
    private MyRightAdapter rightAdapter;
    private MyTKRightAdapter tkRightAdapter;
    private GoodsListData dbData;
    /**
     * editView is the row view passed to onEditView. onActivityResult later repaints that same
     * view.
     */
    private View editView;
    /**
     * This is the adapter position of the row being edited. It indexes items when the edit result
     * comes back.
     */
    private int editPosition;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    EmptyLayout emptyLayout;
    private ListView left_listview;
    private GoodsImgLeftAdapter goodsImgLeftAdapter;
    private ShopLeftAdapter leftAdapter;
    /**
     * catid is the category sent with every goods request. bigfl is that category's name, shown in
     * tv_bigname while the child grid is open.
     */
    private String catid, bigfl;
    /**
     * These are the child categories for modes 0 and 1. hidenLeftListView loads them into the
     * grid.
     */
    private List<GoodsTypeModel.CatListBean.ChildsBean> childList;
    /**
     * These are the child categories for mode 2, loaded into tkTypeAdapter.
     */
    private List<ImgTypeModel.ChildModel> childList1;
    private TextView tv_smgoods, tv_xjgoods, tv_search, tv_bigname;
    private View sm_goods, xj_goods, view_spk;
    /**
     * choice is 0 for on sale, 1 for off sale and 2 for the image library. Every switch in this
     * class branches on it.
     */
    private int choice;
    /**
     * sb is rebuilt on each getGoodIds call, so it never holds ids from an earlier call.
     */
    private StringBuilder sb;
    private SharedPrefHelper mSh;
    private String status = "1";// 1为商家在售 -1为下架
    private GestureDetector mGesture;
    /**
     * Despite its name, this value is the minimum horizontal travel in pixels that counts as a
     * fling in onFling.
     */
    private int verticalMinDistance = 180;
    private int minVelocity = 0;
    /**
     * flag is true while the add-goods popup is closed. img_more toggles it.
     */
    private boolean flag = true;
    /**
     * isMe is only forwarded to the search screen.
     */
    private String isMe;
    /**
     * This guard lets only one load-more request run at a time. getGoodsById and getTKGoodById
     * share it.
     */
    private boolean isLoadingMore;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_fd_goods);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The detector is created here so it exists before dispatchTouchEvent starts feeding it
        // events.
        mGesture = new GestureDetector(this);
        mInflater = LayoutInflater.from(this);
    }

    @Override
    public void initView() {
        imageLoader = ImageLoader.getInstance();
        // The loader uses the library's default configuration. The options below show
        // default_header while loading, for an empty URI and on failure. RGB_565 stores two bytes
        // per pixel instead of four.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        items = new ArrayList<GoodItemModel>();
        mSh = SharedPrefHelper.getInstance();
        dbData = GoodsListData.getInstance(this);
        childList = new ArrayList<GoodsTypeModel.CatListBean.ChildsBean>();
        childList1 = new ArrayList<ImgTypeModel.ChildModel>();
        // Each extra is read only when present, so shopid and isMe stay null and position stays 1
        // if the caller omits them.
        if (getIntent().hasExtra("SHOPID")) {
            shopid = getIntent().getStringExtra("SHOPID");
        }
        if (getIntent().hasExtra("POSITION")) {
            position = getIntent().getIntExtra("POSITION", 1);
        }
        if (getIntent().hasExtra("isME")) {
            isMe = getIntent().getStringExtra("isME");
        }
        linear_goods_type = findViewById(R.id.linear_goods_type);
        gv = findViewById(R.id.gv);
        linear = findViewById(R.id.linear);
        img_more = findViewById(R.id.img_more);
        img_more.setOnClickListener(this);
        tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        linear_spk = findViewById(R.id.linear_spk);
        linear_spk.setOnClickListener(this);
        tv_bigname = findViewById(R.id.tv_bigname);
        linear_yl = findViewById(R.id.linear_yl);
        img_btn_top = findViewById(R.id.img_btn_top);
        img_btn_top.setOnClickListener(this);
        left_listview = findViewById(R.id.left_listview);
        img_btn_exit = findViewById(R.id.img_btn_exit);
        img_btn_exit.setOnClickListener(this);
        linear_shuoming = findViewById(R.id.linear_shuoming);
        linear_shuoming.setOnClickListener(this);
        linear_shuoming.setVisibility(View.GONE);
        // Position 0 shows the take-off-sale icon on the bottom button. Any other value shows an
        // exit icon and hides the add-goods menu.
        if (position == 0) {
            img_btn_exit.setImageResource(R.drawable.xj_selector);
            linear_spk.setVisibility(View.GONE);
        } else {
            img_btn_exit.setImageResource(R.drawable.exit_selector);
            img_more.setVisibility(View.INVISIBLE);
            linear_spk.setVisibility(View.GONE);
        }
        // All left and grid adapters start empty. They are filled later by the request callbacks.
        leftAdapter = new ShopLeftAdapter(this, null);
        goodsImgLeftAdapter = new GoodsImgLeftAdapter(this, null);
        tkTypeAdapter = new MyTKTypeAdapter(this, gv, this, null);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        left_listview.setAdapter(leftAdapter);
        typeAdapter = new MyTypeAdapter(this, gv, this, null);
        gv.setAdapter(typeAdapter);
        // A category tap resets the right list and adopts the tapped category for the current
        // mode. rightAdapter and tkRightAdapter are assigned in dealLogicAfterInitView, so this
        // listener relies on that method having run before the first tap.
        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                // This scrolls back to the top before the list is emptied, so the next page starts
                // in view.
                mLv.setSelection(0);
                items.clear();
                // The list field, the database copy and the adapter are cleared together. This
                // keeps the three stores aligned before new pages arrive.
                dbData.clearDataBase();
                rightAdapter.clear();
                switch (choice) {
                    // 商家在售
                    case 0:
                        rightAdapter.setSection(position);
                        GoodsTypeModel.CatListBean bean = (GoodsTypeModel.CatListBean) leftAdapter
                                .getItem(position);
                        if (bean != null) {
                            bigfl = bean.name;
                            catid = bean.id;
                            // A category with no children clears childList.
                            if (bean.childs != null && bean.childs.size() > 0) {
                                childList = bean.childs;
                            } else {
                                childList = new ArrayList<>();
                            }
                        }
                        break;
                    // 已下架商品
                    case 1:
                        // Off-sale goods use the same category model and adapter as on-sale goods.
                        // Only status differs when requests are sent.
                        rightAdapter.setSection(position);
                        GoodsTypeModel.CatListBean bean1 = (GoodsTypeModel.CatListBean) leftAdapter
                                .getItem(position);
                        if (bean1 != null) {
                            bigfl = bean1.name;
                            catid = bean1.id;
                            if (bean1.childs != null && bean1.childs.size() > 0) {
                                childList = bean1.childs;
                            } else {
                                childList = new ArrayList<>();
                            }
                        }
                        break;
                    // 商家图库
                    case 2:
                        tkRightAdapter.setSection(position);
                        ImgTypeModel.GoodsTypesBean model = (ImgTypeModel.GoodsTypesBean) goodsImgLeftAdapter
                                .getItem(position);
                        if (model != null) {
                            bigfl = model.name;
                            catid = model.id;
                            if (model.childs != null && model.childs.size() > 0) {
                                childList1 = model.childs;
                            }
                        }
                        break;
                }
                // mHandler re-highlights row index after a delay and nudges the pull list, as
                // described at its declaration.
                mHandler.sendEmptyMessage(0);

                // Children are indexed by on-screen order, so this paints the tapped row white and
                // all other laid-out rows transparent.
                for (int i = 0; i < left_listview.getChildCount(); i++) {
                    if (i == position) {
                        left_listview.getChildAt(i).setBackgroundColor(
                                Color.rgb(255, 255, 255));
                    } else {
                        left_listview.getChildAt(i).setBackgroundColor(
                                Color.TRANSPARENT);
                    }
                }
            }
        });
        linear_smgoods = findViewById(R.id.linear_smgoods);
        linear_smgoods.setOnClickListener(this);
        linear_xjgoods = findViewById(R.id.linear_xjgoods);
        linear_xjgoods.setOnClickListener(this);
        tv_smgoods = findViewById(R.id.tv_smgoods);
        tv_xjgoods = findViewById(R.id.tv_xjgoods);
        tv_spk = findViewById(R.id.tv_spk);
        view_spk = findViewById(R.id.view_spk);
        sm_goods = findViewById(R.id.sm_goods);
        xj_goods = findViewById(R.id.xj_goods);

        plv = findViewById(R.id.pinnedListView);
        mLv = plv.getRefreshableView();
        // The shop_footer view stays below the last goods row in every mode.
        View footer = View.inflate(this, R.layout.shop_footer, null);
        mLv.addFooterView(footer);
        // Only pull-down is allowed until dealLogicAfterInitView switches the list to Mode.BOTH.
        plv.setMode(Mode.PULL_FROM_START);
        emptyLayout = (EmptyLayout) mInflater
                .inflate(R.layout.view_empty, null);
        // The empty view is shown by the list when the adapter has no rows. The callbacks fill in
        // its no-data text.
        plv.setEmptyView(emptyLayout);
        // The unnumbered animations target the left list. The animations ending in 1 target the
        // category header and the linear_yl bar.
        appearAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this,
                R.anim.alpha_show);
        appearAnimation1 = (AlphaAnimation) AnimationUtils.loadAnimation(this,
                R.anim.alpha_show1);
        disappearAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(
                this, R.anim.alpha);
        disappearAnimation1 = (AlphaAnimation) AnimationUtils.loadAnimation(
                this, R.anim.alpha1);
        // The first category load uses the shop id from the intent, and so do the tab buttons.
        getGoods(shopid, "1");
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // Mode.BOTH enables both pull-down refresh and pull-up load-more. The success callbacks
        // drop back to PULL_FROM_START once an adapter reports that it has loaded everything.
        plv.setMode(Mode.BOTH);
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        rightAdapter = new MyRightAdapter(this, this, null);
        tkRightAdapter = new MyTKRightAdapter(this, null);
        // The adapter is told the entry position so its rows can match the screen's management or
        // browse role.
        rightAdapter.setFlag(position);
        plv.setAdapter(rightAdapter);
        // Reaching the last row loads the next page of the current mode. The isLoadingMore guard
        // inside the loaders stops repeat triggers while a page is in flight.
        plv.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                String shopchildid;
                // The outer test reads rightAdapter even in mode 2. Case 2 also checks
                // tkRightAdapter before loading.
                if (!rightAdapter.getIsLoadOver()) {
                    if (mSh.getUserShopId().contains(",")) {
                        shopchildid = mSh.getUserShopId().split(",")[0];
                    } else {
                        shopchildid = mSh.getUserShopId();
                    }
                    switch (choice) {
                        // 商家在售
                        case 0:
                            if (!rightAdapter.getIsLoadOver()) {
                                getGoodsById(shopid, catid, status, false);
                            }
                            break;
                        // 已下架商品
                        case 1:
                            if (!rightAdapter.getIsLoadOver()) {
                                getGoodsById(shopid, catid, status, false);
                            }
                            break;
                        // 商家图库
                        case 2:
                            if (!tkRightAdapter.getIsLoadOver()) {
                                getTKGoodById(shopid, catid, false);
                            }
                            break;
                    }
                }
            }
        });
        // Pulling down reloads page 1 and replaces the list (isReflash true). Pulling up appends
        // the adapter's next page.
        plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String shopchildid;
                if (mSh.getUserShopId().contains(",")) {
                    shopchildid = mSh.getUserShopId().split(",")[0];
                } else {
                    shopchildid = mSh.getUserShopId();
                }
                switch (choice) {
                    // 商家在售
                    case 0:
                        getGoodsById(shopid, catid, status, true);
                        break;
                    // 已下架商品
                    case 1:
                        getGoodsById(shopid, catid, status, true);
                        break;
                    // 商家图库
                    case 2:
                        getTKGoodById(shopid, catid, true);
                        break;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String shopchildid;
                if (mSh.getUserShopId().contains(",")) {
                    shopchildid = mSh.getUserShopId().split(",")[0];
                } else {
                    shopchildid = mSh.getUserShopId();
                }
                switch (choice) {
                    // 商家在售
                    case 0:
                        getGoodsById(shopid, catid, status, false);
                        break;
                    // 已下架商品
                    case 1:
                        getGoodsById(shopid, catid, status, false);
                        break;
                    // 商家图库
                    case 2:
                        getTKGoodById(shopid, catid, false);
                        break;
                }
            }
        });
    }

    /**
     * This stamps the pull header with the current time and ends the refresh spinner. The onFinish
     * callbacks of all three list loaders call it.
     */
    private void onFinishLoad() {
        plv.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    /**
     * This resets all three tabs to the normal text colour and hides their underline views. A tab
     * handler then highlights its own tab.
     */
    public void noSelect() {
        tv_smgoods.setTextColor(getResources().getColor(
                R.color.bottom_text_normal_color));
        tv_xjgoods.setTextColor(getResources().getColor(
                R.color.bottom_text_normal_color));
        tv_spk.setTextColor(getResources().getColor(
                R.color.bottom_text_normal_color));
        sm_goods.setVisibility(View.GONE);
        xj_goods.setVisibility(View.GONE);
        view_spk.setVisibility(View.GONE);
    }

    @Override
    public void onClickEvent(View view) {
        Intent i;
        String shopchildid;
        // img_back, img_btn_top and tv_search are plain navigation. The three tab rows switch
        // modes, and img_btn_exit either acts on the checked goods or closes the screen.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_btn_top:
                // Jumping to row 0 hides the button again. getGoodsById shows it once a load
                // reaches page 2.
                mLv.setSelection(0);
                img_btn_top.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                i = new Intent(this, SearchGoodActivity.class);
                i.putExtra("SHOPID", shopid);
                // The search screen receives this value under the key isMe, while the intent here
                // delivered it as isME.
                i.putExtra("isMe", isMe);
                startActivity(i);
                break;
            case R.id.img_more:
                // A new PopupWindow is built on every open, and the second tap dismisses that same
                // instance.
                if (flag) {
                    flag = false;
                    showPop();
                } else {
                    flag = true;
                    pw.dismiss();
                }
                break;
            // The steps are ordered: clear the right list, reattach rightAdapter to the list and
            // typeAdapter to the grid, reload on-sale categories, then set choice and status so
            // later loads use mode 0.
            case R.id.linear_smgoods:
                linear_shuoming.setVisibility(View.GONE);
                rightAdapter.clear();
                plv.setAdapter(rightAdapter);
                index = 0;
                gv.setAdapter(typeAdapter);
                getGoods(shopid, "1");
                left_listview.setAdapter(leftAdapter);
                choice = 0;
                status = "1";
                noSelect();
                if (position == 0) {
                    img_btn_exit.setImageResource(R.drawable.xj_selector);
                } else {
                    img_btn_exit.setImageResource(R.drawable.exit_selector);
                }
                tv_smgoods.setTextColor(getResources().getColor(
                        R.color.bottom_text_select_color));
                sm_goods.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.linear_xjgoods:
                linear_shuoming.setVisibility(View.GONE);
                rightAdapter.clear();
                plv.setAdapter(rightAdapter);
                index = 0;
                gv.setAdapter(typeAdapter);
                // Status "-1" asks the server for off-sale categories. The later goods loads also
                // use status "-1".
                getGoods(shopid, "-1");
                left_listview.setAdapter(leftAdapter);
                choice = 1;
                status = "-1";
                if (position == 0) {
                    img_btn_exit.setImageResource(R.drawable.xjsp_selector);
                } else {
                    img_btn_exit.setImageResource(R.drawable.exit_selector);
                }
                noSelect();
                tv_xjgoods.setTextColor(getResources().getColor(
                        R.color.bottom_text_select_color));
                xj_goods.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(0);
                break;
            // This attaches the image-library adapters and loads its categories. getGoodImg
            // receives the user's full shop id string, not a split one.
            case R.id.linear_spk:
                linear_shuoming.setVisibility(View.VISIBLE);
                plv.setAdapter(tkRightAdapter);
                tkRightAdapter.clear();
                index = 0;
                gv.setAdapter(tkTypeAdapter);
                left_listview.setAdapter(goodsImgLeftAdapter);
                getGoodImg(mSh.getUserShopId(), "1", true);
                choice = 2;
                noSelect();
                img_btn_exit.setImageResource(R.drawable.sj_selector);
                tv_spk.setTextColor(getResources().getColor(
                        R.color.bottom_text_select_color));
                view_spk.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.linear_shuoming:
                showSM();
                break;
            case R.id.img_btn_exit:
                if (position == 0) {
                    // With several shop ids stored comma-separated, only the first is used. For
                    // example, "12,34" gives "12", and "12" stays "12".
                    if (mSh.getUserShopId().contains(",")) {
                        shopchildid = mSh.getUserShopId().split(",")[0];
                    } else {
                        shopchildid = mSh.getUserShopId();
                    }
                    switch (choice) {
                        case 0:
                            // "ABCD" is the sentinel getGoodIds returns when nothing is checked.
                            // In that case a toast asks the user to select goods first.
                            if (getGoodIds().toString().equals("ABCD")) {
                                Toast.makeText(this, "请选中商品然后下架", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // From the on-sale tab the checked goods are sent with status
                                // "-1", which takes them off sale. The off-sale tab sends "1" to
                                // put them back.
                                downGoods(shopchildid, getGoodIds(), "-1");
                            }
                            break;
                        case 1:
                            if (getGoodIds().toString().equals("ABCD")) {
                                Toast.makeText(this, "请选中商品然后下架", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                downGoods(shopchildid, getGoodIds(), "1");
                            }
                            break;
                        case 2:
                            // In the image library the checked ids go to tkGoodsToStore instead of
                            // a status change.
                            upGoodsToStore(shopchildid, getGoodIds());
                            break;

                        default:
                            break;
                    }
                } else {
                    finish();

                }
                break;
        }
    }

    /**
     * This joins the checked ids of the active mode's adapter with commas and drops the trailing
     * comma. For example, values 5 and 9 give "5,9," and then "5,9". Order follows the map's
     * iteration order. A null or empty map returns "ABCD".
     */
    public String getGoodIds() {
        sb = new StringBuilder();
        Map<String, String> map;
        switch (choice) {
            case 0:
                map = rightAdapter.getIds();
                break;
            case 1:
                map = rightAdapter.getIds();
                break;
            case 2:
                map = tkRightAdapter.getIds();
                break;

            default:
                map = rightAdapter.getIds();
                break;
        }
        String s;
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> me = it.next();
                sb.append(me.getValue() + ",");
            }
            // Cutting one character off removes the trailing comma. The map is known to be
            // non-empty here, so the length is at least 2.
            s = sb.toString().substring(0, sb.toString().length() - 1);
        } else {
            s = "ABCD";
        }
        return s;
    }

    /**
     * This opens a full-screen popup anchored below linear with two ways to add goods. One opens
     * CaptureActivity and the other opens AddGoodsActivity. Both pass the current shopid and
     * dismiss the popup first.
     */
    public void showPop() {
        pw = new PopupWindow(this);
        View view = View.inflate(this, R.layout.popup_window, null);
        pw.setContentView(view);
        pw.setWidth(LayoutParams.MATCH_PARENT);
        pw.setHeight(LayoutParams.MATCH_PARENT);
        TextView tv_txmaddGoods = view
                .findViewById(R.id.tv_txmaddGoods);
        TextView tv_ptaddGoods = view
                .findViewById(R.id.tv_ptaddGoods);
        tv_txmaddGoods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intentSM = new Intent(Activity_fd_goods.this,
                        CaptureActivity.class);
                intentSM.putExtra("SHOPID", shopid);
                startActivity(intentSM);
            }
        });
        tv_ptaddGoods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
                Intent intent = new Intent(Activity_fd_goods.this,
                        AddGoodsActivity.class);
                intent.putExtra("SHOPID", shopid);
                startActivity(intent);
            }
        });
        pw.showAsDropDown(linear);
    }

    /**
     * On success the adapter's check state and id map are emptied, so a second tap reports nothing
     * selected until new goods are checked.
     */
    public void downGoods(String shopchildid, String ids, final String status) {
        BusinessRequest.downGoods(status, shopchildid, ids, new ApiCallBack2<Msg>() {

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                rightAdapter.getIsCheck().clear();
                rightAdapter.getIds().clear();
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onMsgFailure(String errMsg) {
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

            ;
        });
    }

    /**
     * Only onFling reacts. The other gesture callbacks return false so the detector claims none of
     * the events.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A fling counts when the horizontal travel exceeds verticalMinDistance with any non-zero
     * horizontal speed. For example, a touch down at x=400 and up at x=150 travels 250 > 180,
     * which is a leftward fling, so the category list hides. A fling from 150 to 400 shows it
     * again.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1.getX() - e2.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            // 向左滑动隐藏ListView
            hidenLeftListView();
        } else if (e2.getX() - e1.getX() > verticalMinDistance
                && Math.abs(velocityX) > minVelocity) {
            showLeftListView();
        }
        return false;
    }

    /**
     * This replaces the left category list with the child-category grid of the current mode and
     * shows bigfl as the header. Because of the VISIBLE check, a second leftward fling does
     * nothing.
     */
    public void hidenLeftListView() {
        if (left_listview.getVisibility() == View.VISIBLE) {
            // Both grid adapters are cleared so the grid shows only the current mode's children.
            typeAdapter.clear();
            tkTypeAdapter.clear();
            switch (choice) {
                case 0:
                    typeAdapter.addList(childList);
                    break;
                case 1:
                    typeAdapter.addList(childList);
                    break;
                case 2:
                    tkTypeAdapter.addList(childList1);
                    break;

                default:
                    typeAdapter.addList(childList);
                    break;
            }

            linear_goods_type.startAnimation(disappearAnimation1);
            linear_yl.startAnimation(appearAnimation1);
            linear_yl.setVisibility(View.VISIBLE);
            tv_bigname.setText(bigfl);
            linear_goods_type.setVisibility(View.GONE);
            linear_smgoods.setVisibility(View.GONE);
            linear_xjgoods.setVisibility(View.GONE);
            linear_spk.setVisibility(View.GONE);
            left_listview.startAnimation(disappearAnimation);
            left_listview.setVisibility(View.GONE);
            linear_shuoming.setVisibility(View.GONE);
        }
    }

    /**
     * This restores the category list and tabs. Each grid cell, looked up by integer tag 0 to
     * childList.size()-1, is reset to the unselected text colour and background.
     */
    public void showLeftListView() {
        if (left_listview.getVisibility() == View.GONE) {
            linear_goods_type.startAnimation(appearAnimation1);
            linear_yl.startAnimation(disappearAnimation1);
            linear_yl.setVisibility(View.GONE);
            for (int i = 0; i < childList.size(); i++) {
                TextView tv1 = gv.findViewWithTag(i);
                tv1.setTextColor(getResources().getColor(R.color.gray_text));
                tv1.setBackgroundResource(R.drawable.radius_5_shape_normal);
            }
            linear_goods_type.setVisibility(View.VISIBLE);
            linear_smgoods.setVisibility(View.VISIBLE);
            linear_xjgoods.setVisibility(View.VISIBLE);
            linear_spk.setVisibility(View.GONE);
            left_listview.startAnimation(appearAnimation);
            left_listview.setVisibility(View.VISIBLE);
            linear_shuoming.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This hands touches on views that use this listener to the fling detector.
        return mGesture.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the window reaches the detector before normal dispatch, so flings are
        // seen even over child views that consume them. The detector's result is ignored.
        mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This requests up to 30 categories on page 1 for the given status. The first category becomes
     * current: catid and bigfl come from it, and childList is replaced only when it has children.
     * The left adapter is then refilled and mHandler scheduled.
     */
    public void getGoods(String shopchildid, String status) {
        BusinessRequest.getGoods(1, shopchildid, status, 30,
                new ApiCallBack2<GoodsTypeModel>() {

                    @Override
                    public void onMsgSuccess(GoodsTypeModel param) {
                        super.onMsgSuccess(param);
                        if (param != null && param.cat_list != null
                                && param.cat_list.size() > 0) {
                            if (param.cat_list.get(0) != null) {
                                if (param.cat_list.get(0).childs != null
                                        && param.cat_list.get(0).childs.size() > 0) {
                                    childList = param.cat_list.get(0).childs;
                                }
                                catid = param.cat_list.get(0).id;
                                bigfl = param.cat_list.get(0).name;
                            }
                            leftAdapter.clear();
                            leftAdapter.addList(param.cat_list);
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    ;

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    ;

                    @Override
                    public void onResultNullOrEmptyList(
                            ApiResult<GoodsTypeModel> t) {

                    }

                    ;
                });
    }

    /**
     * Page 1 is used on refresh; otherwise tkRightAdapter's page is used, with 15 per page. The
     * first library category becomes current in the same way as in getGoods. On refresh, a failure
     * or empty answer shows the no-goods-listed message.
     */
    public void getGoodImg(String shopid, String showgoods,
                           final boolean isReflash) {
        BusinessRequest.getTKGoods(isReflash ? 1 : tkRightAdapter.getPage(),
                shopid, showgoods, 15, new ApiCallBack2<ImgTypeModel>() {

                    @Override
                    public void onMsgSuccess(ImgTypeModel param) {
                        super.onMsgSuccess(param);
                        if (param != null && param.goods_types != null
                                && param.goods_types.size() > 0) {
                            if (param.goods_types.get(0) != null) {
                                if (param.goods_types.get(0).childs != null
                                        && param.goods_types.get(0).childs
                                        .size() > 0) {
                                    childList1 = param.goods_types.get(0).childs;
                                }
                                catid = param.goods_types.get(0).id;
                                bigfl = param.goods_types.get(0).name;
                            }
                            goodsImgLeftAdapter.clear();
                            goodsImgLeftAdapter.addList(param.goods_types);
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    ;

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                        if (isReflash) {
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onFinishLoad();
                    }

                    ;

                    @Override
                    public void onResultNullOrEmptyList(
                            ApiResult<ImgTypeModel> t) {
                        super.onResultNullOrEmptyList(t);
                        if (isReflash) {
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }

                    ;
                });
    }

    /**
     * This loads one page of goods in category catid with the given status, 15 per page. A refresh
     * always asks for page 1 and bypasses the isLoadingMore guard. A load-more uses the adapter's
     * next page and returns at once if another load-more is still running.
     */
    public void getGoodsById(final String id, String catid,
                             final String status, final boolean isReflash) {
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        int page;
        if (isReflash) {
            page = 1;
        } else {
            page = rightAdapter.getPage();
        }
        Log.e("*****************", page + "");
        // The back-to-top button appears once page 2 or later is requested. For example, page 3
        // shows it and page 1 hides it.
        if (page >= 2) {
            img_btn_top.setVisibility(View.VISIBLE);
        } else {
            img_btn_top.setVisibility(View.GONE);
        }
        BusinessRequest.getGoodsById(status, page, id, catid, 15,
                new ApiCallBack2<List<GoodItemModel>>() {

                    @Override
                    public void onMsgSuccess(List<GoodItemModel> param) {
                        super.onMsgSuccess(param);
                        if (param != null && param.size() > 0) {
                            // The old rows are dropped only when fresh data arrives, so a failed
                            // refresh leaves the previous list in place. The mode returns to BOTH
                            // so pull-up works again.
                            if (isReflash) {
                                items.clear();
                                dbData.clearDataBase();
                                rightAdapter.clear();
                                plv.setMode(Mode.BOTH);
                            }
                            // New rows go to items, the database and the adapter in the same
                            // order. onEditView reads items by adapter position and
                            // onActivityResult reads the database, so all three must stay in step.
                            items.addAll(param);
                            dbData.addData(param);
                            rightAdapter.addList(param);
                            // Once the adapter reports that everything is loaded, only pull-down
                            // remains, which stops further pull-up requests.
                            if (rightAdapter.getIsLoadOver()) {
                                plv.setMode(Mode.PULL_FROM_START);
                            }
                        }
                    }

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                        if (isReflash) {
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only a load-more releases the guard, so a refresh finishing during a
                        // load-more does not let a second load-more start.
                        if (!isReflash) {
                            isLoadingMore = false;
                        }
                        onFinishLoad();
                    }

                    @Override
                    public void onResultNullOrEmptyList(
                            ApiResult<List<GoodItemModel>> t) {
                        super.onResultNullOrEmptyList(t);
                        // An empty first page clears every copy of the old list before the empty
                        // view shows the no-goods-listed message.
                        if (isReflash) {
                            items.clear();
                            dbData.clearDataBase();
                            rightAdapter.clear();
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }
                });

    }

    /**
     * A child-category tap in modes 0 and 1 switches catid. mHandler then nudges the list, with no
     * direct reload here.
     */
    @Override
    public void onWork(String catid) {
        this.catid = catid;
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onTKWork(String catid) {
        this.catid = catid;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Every message, whatever its what, posts a runnable that runs 500 ms later. The runnable
     * highlights row index white and calls smoothScrollPull on the list. The delay gives the left
     * list time to lay out its rows before getChildAt is read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (isLoaded && left_listview.getCount() > 0) {
                        if (left_listview.getChildAt(index) != null) {
                            left_listview.getChildAt(index).setBackgroundColor(
                                    Color.rgb(255, 255, 255));
                        }
                        plv.smoothScrollPull();
                    }
                }
            }, 500);
        }
    };
    private boolean isLoaded = true;

    /**
     * This mirrors getGoodsById for the image library: same paging, guard and mode switching. It
     * fills only the database and tkRightAdapter and leaves items untouched.
     */
    public void getTKGoodById(final String id, String catid,
                              final boolean isReflash) {
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        int page;
        if (isReflash) {
            page = 1;
        } else {
            page = tkRightAdapter.getPage();
        }
        if (page >= 2) {
            img_btn_top.setVisibility(View.VISIBLE);
        } else {
            img_btn_top.setVisibility(View.GONE);
        }
        BusinessRequest.getImgsById(id, page, catid, 15,
                new ApiCallBack2<List<GoodItemModel>>() {

                    @Override
                    public void onMsgSuccess(List<GoodItemModel> param) {
                        super.onMsgSuccess(param);
                        if (param != null && param.size() > 0) {
                            if (isReflash) {
                                dbData.clearDataBase();
                                tkRightAdapter.clear();
                                plv.setMode(Mode.BOTH);
                            }
                            dbData.addData(param);
                            tkRightAdapter.addList(param);
                            if (tkRightAdapter.getIsLoadOver()) {
                                plv.setMode(Mode.PULL_FROM_START);
                            }
                        }
                    }

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                        if (isReflash) {
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (!isReflash) {
                            isLoadingMore = false;
                        }
                        onFinishLoad();
                    }

                    @Override
                    public void onResultNullOrEmptyList(
                            ApiResult<List<GoodItemModel>> t) {
                        super.onResultNullOrEmptyList(t);
                        if (isReflash) {
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }
                });

    }

    /**
     * On success the library adapter's checks and ids are emptied, so the next getGoodIds in mode
     * 2 returns "ABCD".
     */
    public void upGoodsToStore(String shopchildid, String ids) {
        BusinessRequest.tkGoodsToStore(shopchildid, ids, new ApiCallBack2<Msg>() {
            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                tkRightAdapter.getIsCheck().clear();
                tkRightAdapter.getIds().clear();
                mHandler.sendEmptyMessage(0);

            }

            ;

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            ;

            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> t) {
                super.onResultNullOrEmptyList(t);
            }

            ;
        });
    }

    /**
     * This remembers the tapped row's view and position, then opens AddGoodsActivity in edit form
     * with the goods id, a FLAG marker and the goods' own shop id. Request code 100 routes the
     * result back to onActivityResult.
     */
    @Override
    public void onEditView(int position, View view) {
        editView = view;
        item = items.get(position);
        editPosition = position;
        Intent i = new Intent(Activity_fd_goods.this, AddGoodsActivity.class);
        i.putExtra("ENTITYID", item.id);
        i.putExtra("FLAG", "是");
        i.putExtra("SHOPID", item.shopid);
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on the result code, not on the request code. Code 23 means the edit was
        // saved.
        switch (resultCode) {
            case 23:
                // The edited goods are read back from GoodsListData by id, and the remembered row
                // view is repainted in place with the new spec, image, name and price. No list
                // reload happens.
                GoodItemModel item = dbData.qureyByEntityId(items.get(editPosition).id);
                TextView tv_gg = editView.findViewById(R.id.tv_gg);
                tv_gg.setText(item.spec);
                ImageView img_head_icon = editView
                        .findViewById(R.id.img_head_icon);
                imageLoader
                        .displayImage(item.headPic, img_head_icon, options);
                TextView name = editView.findViewById(R.id.tv_goodName);
                name.setText(item.name);
                TextView tv_price = editView.findViewById(R.id.tv_price);
                tv_price.setText(item.price);
                break;
            default:
                break;
        }
    }

    TextView shuoming_tv;
    AlertDialog sm_dialog;

    /**
     * This shows the explanation dialog. setContentView is called after show() so the custom
     * layout replaces the dialog's built-in content. Tapping shuoming_tv closes it.
     */
    public void showSM() {
        sm_dialog = new AlertDialog.Builder(this).create();
        sm_dialog.show();
        sm_dialog.setContentView(R.layout.sm_dialog);
        shuoming_tv = sm_dialog.findViewById(R.id.shuoming_tv);
        shuoming_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sm_dialog.dismiss();
            }
        });
    }

    /**
     * These four fade animations are loaded in initView and shared by the show and hide methods
     * for the left list and the header bar.
     */
    AlphaAnimation appearAnimation, disappearAnimation, appearAnimation1, disappearAnimation1;
}
