/*
 * Searches one shop's goods and lets the user change cart quantities straight from the result
 * list. Typing stores the query and, 500 ms later, asks the list to pull; pull-down calls
 * ShopSearch for page 1, while pull-up or reaching the last row asks for the next page that the
 * adapter computes. The adapter shows each result with its cart count read from CGCarInfoDao, and
 * its plus/minus listener writes the new count back and recomputes the bottom bar against the
 * shop's start and delivery prices. The cart popup reports its own changes through onChange, and
 * updateBottomBar rebuilds the bar from the database during setup.
 */
package com.obsalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.adapter.PopCarAdapter;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.ShopSearchModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.popupwindow.CarListPopupWindow;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements PopCarAdapter.OnCarBtnClickListener so the cart popup can push recomputed totals into
 * onChange; the AdapterView.OnItemClickListener method here is empty, because result taps go to
 * the anonymous listener set in initView.
 */
public class CGShopSearchActivity extends BaseActivity implements PopCarAdapter.OnCarBtnClickListener,AdapterView.OnItemClickListener {
    private EditText et_seach_content;
    private ListView mLv;
    private LayoutInflater mInflater;

    private String content;
    private TextView cg_search_cancel;
    private static PullToRefreshListView cg_shop_search_list;
    private LinearLayout cg_shop_search_linear;


    /**
     * Cart rows for the shop, refilled by updateBottomBar from
     * cgCarInfoDao.queryData(shopModel.id).
     */
    private List<DataBaseEntity> entities;
    private CGCarInfoDao cgCarInfoDao;

    private TextView tv_good_total, tv_total_num, tv_detail_btn;
    private TextView tv_good_total1, tv_total_num1, tv_detail_btn1;

    /**
     * Scratch list of cart rows, refilled from queryData(shopid) by the adapter's getView and by
     * each plus/minus click.
     */
    private List<DataBaseEntity> dataBaseEntities;

    /**
     * Goods-only cart value, the sum of price * num over the cart rows; the delivery price is
     * added only when the total is displayed. Example: rows (2.5 x 2) and (4 x 1) give 9.0.
     */
    private double totalMoney;
    /**
     * Sum of quantities over all cart rows, so the example above gives 3.
     */
    private int totalNum;
    /**
     * Number of distinct cart rows, so the example above gives 2.
     */
    private int goodNum;
    /**
     * Quantity of the item that was last changed by a plus/minus click.
     */
    private int itemNum;

    /**
     * Created in dealLogicAfterInitView; ShopSearch reads its page number, so no search may run
     * before it exists.
     */
    CGShopSearchActivity.MyAdapter adapter;//适配器

    /**
     * Google API client.
     */
    private GoogleApiClient client;


    private String shopid;
    private CGModel shopModel;


    private List<ShopSearchModel> list;

    private CarListPopupWindow carListPopupWindow;

    /**
     * Maps a goods id to the quantity shown on its row; getView resets the entry to 0 and then
     * overwrites it from the cart database.
     */
    private Map<String, Integer> numMap;
    private ImageView img;
    private LinearLayout linear_bottom;
    EmptyLayout emptyLayout;

    /**
     * Request code passed to startActivityForResult when the order-submit screen is opened.
     */
    private static final int SUBMIT_CODE = 0x79;

    /**
     * Set while a next-page request is in flight so that repeated last-item or pull-up events send
     * only one request; page-1 refreshes ignore it.
     */
    private boolean isLoadingMore;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cg_shop_search);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void initView() {
        // Both list and adapter.myList receive every result page; they must stay parallel, because
        // a row tap looks its model up in list by position.
        list = new ArrayList<>();
        cgCarInfoDao = CGCarInfoDao.getInstance(this);
        numMap = new HashMap<>();
        mInflater = LayoutInflater.from(this);
        // The SHOPID extra is sent with each search and used to read the cart inside the adapter.
        if (getIntent().hasExtra("SHOPID")) {
            shopid = getIntent().getStringExtra("SHOPID");
        }

        // The SHOP extra must be present: updateBottomBar at the end of this method reads its id,
        // startPrice and distributionPrice.
        if (getIntent().hasExtra("SHOP")) {
            shopModel = (CGModel) getIntent().getSerializableExtra("SHOP");
        }
        entities = new ArrayList<>();

        tv_good_total = this.findViewById(R.id.tv_good_total);
        tv_total_num = this.findViewById(R.id.tv_total_num);
        tv_detail_btn = this.findViewById(R.id.tv_detail_btn);
        img = this.findViewById(R.id.img);
        img.setOnClickListener(this);
        linear_bottom = this.findViewById(R.id.linear_bottom);

        tv_detail_btn.setOnClickListener(this);


        cg_search_cancel = this.findViewById(R.id.cg_search_cancel);
        cg_search_cancel.setOnClickListener(this);


        et_seach_content = this.findViewById(R.id.et_seach_content);//搜索内容
        et_seach_content.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text starts a search; clearing the field keeps the previous query
                // in content and triggers nothing.
                if (s.length() > 0) {
                    content = s.toString();
                    // Each qualifying keystroke posts its own delayed runnable, so fast typing
                    // queues one pull per keystroke, each 500 ms after its own change.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cg_shop_search_list.smoothScrollPull();
                        }
                    }, 500);

                }
            }
        });

        cg_shop_search_list = this.findViewById(R.id.cg_shop_search_list);
        cg_shop_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CGShopSearchActivity.this, CGGoodDetailActivity.class);
                // The refreshable list counts its header row, so the first result arrives as
                // position 1 and is read from list index 0.
                intent.putExtra("GOODMODEL", (Serializable) list.get(position - 1));
                intent.putExtra("SHOP", shopModel);
                startActivity(intent);
            }
        });
        mLv = cg_shop_search_list.getRefreshableView();
        // The mode starts as pull-down only; dealLogicAfterInitView widens it to BOTH once the
        // adapter is attached.
        cg_shop_search_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The empty view shows the no-matching-goods message whenever the adapter has no rows.
        emptyLayout = (com.obsalia.ui.empty.EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
        emptyLayout.setNoDataContent("抱歉！暂没有您搜索的商品");
        emptyLayout.setErrorType(EmptyLayout.NODATA);
        cg_shop_search_list.setEmptyView(emptyLayout);
        cg_shop_search_linear = this.findViewById(R.id.cg_shop_search_linear);
        updateBottomBar();
    }

    @Override
    public void dealLogicAfterInitView() {
        // A null list makes the adapter start with its own empty ArrayList.
        adapter = new CGShopSearchActivity.MyAdapter(this, null);
        cg_shop_search_list.setAdapter(adapter);
        cg_shop_search_list.setMode(PullToRefreshBase.Mode.BOTH);
        cg_shop_search_list.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
        cg_shop_search_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Fetches the next page automatically when the last row scrolls into view, unless
                // the previous page already came back short.
                if (!adapter.getIsLoadOver())
                    ShopSearch(shopid, content, false);
            }
        });
        cg_shop_search_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always reloads from page 1 and replaces the current results.
                ShopSearch(shopid, content, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up appends the next page; this shares the isLoadingMore guard with the
                // last-item listener.
                ShopSearch(shopid, content, false);
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {

            case R.id.img:
                // Opens the cart popup with a fresh read of this shop's cart rows.
                List<DataBaseEntity> entities = cgCarInfoDao.queryData(shopModel.id);
                carListPopupWindow = new CarListPopupWindow(shopModel, this, this, entities, this);
                // Keeps the popup's total, count and button views; onChange writes to them, and
                // they are assigned only here, when the popup is opened.
                tv_total_num1 = carListPopupWindow.getTotalNumTextView();
                tv_good_total1 = carListPopupWindow.getTotalMoneyTextView();
                tv_detail_btn1 = carListPopupWindow.getGmBtnTextView();
                showCategory();
                break;
            //提交购物车
            case R.id.tv_detail_btn:
                // The cast lets the rows travel through putParcelableArrayListExtra, which needs
                // an ArrayList.
                ArrayList<DataBaseEntity> lists = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shopModel.id);
                // Compares the goods-only total, without the delivery price, against the shop's
                // start price; the value is whatever updateBottomBar, a plus/minus click or
                // onChange set last.
                if (totalMoney < Double.parseDouble(shopModel.startPrice)) {
                    Toast.makeText(CGShopSearchActivity.this, "低于起送价钱", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(CGShopSearchActivity.this, CGSubmitOrderActivity.class);
                    intent.putExtra("SHOP", shopModel);
                    intent.putParcelableArrayListExtra("SHOPENTITY", lists);
                    this.startActivityForResult(intent, SUBMIT_CODE);
                }
                break;
            case R.id.cg_search_cancel:
                finish();
                break;
        }
    }

    /**
     * Shows the cart popup at the bottom of the screen and dims the window while it is open; on
     * dismiss the window returns to full opacity and the adapter redraws, so row counts pick up
     * any changes made in the popup.
     */
    private void showCategory() {
        RotateAnimation ra = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(200);
        ra.setFillAfter(true);
        carListPopupWindow.showAtLocation(linear_bottom, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.5f);

        carListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 0.5 dims it behind the popup and 1 restores
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    //搜索店铺商品
    public void ShopSearch(String shopid, String content, final boolean isReflash) {
        // Only paging requests are guarded: a second one returns at once while the first is
        // pending, while refreshes always go through.
        if (!isReflash) {
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
        }
        // A refresh requests page "1"; paging asks the adapter. The page size "15" matches the
        // adapter's pagesize, which getPage and isLoadOver depend on.
        BusinessRequest.ShopSearch(shopid, content, "" + (isReflash ? 1 : adapter.getPage()), 15 + "", new ApiCallBack2<List<ShopSearchModel>>() {
            @Override
            public void onFinish() {
                // Runs when the request finishes: releases the paging guard that this call took
                // and stops the refresh indicator.
                super.onFinish();
                if (!isReflash) {
                    isLoadingMore = false;
                }
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(List<ShopSearchModel> param) {
                super.onMsgSuccess(param);
                // On a refresh with results, both lists are cleared first and pull-up is turned on
                // again, because clear() also resets isLoadOver.
                if (param != null && param.size() > 0) {
                    if (isReflash) {
                        list.clear();
                        cg_shop_search_linear.setVisibility(View.GONE);
                        adapter.clear();
                        cg_shop_search_list.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    list.addAll(param);
                    adapter.addList(param);
                    // A page shorter than 15 marks the end, so pull-up is turned off and only
                    // pull-down remains.
                    if (adapter.getIsLoadOver())
                        cg_shop_search_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // An empty result on a refresh resets the empty view to the no-data message;
                    // an empty result while paging changes nothing.
                    if (isReflash) {
                        emptyLayout.setNoDataContent("抱歉！暂没有您搜索的商品");
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }
            }

            @Override
            public void onMsgFailure(String msg) {
                super.onMsgFailure(msg);
                // A failed refresh shows the same no-data message as an empty result.
                if (isReflash) {
                    emptyLayout.setNoDataContent("抱歉！暂没有您搜索的商品");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<ShopSearchModel>> result) {
                super.onResultNullOrEmptyList(result);
                if (isReflash) {
                    emptyLayout.setNoDataContent("抱歉！暂没有您搜索的商品");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });
    }

    private void onFinishLoad() {
        // Stamps the pull header with the current time and ends the refresh animation; both are
        // called for every finished request.
        cg_shop_search_list.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        cg_shop_search_list.onRefreshComplete();
    }

    /**
     * Holds the rows shown in the result list, tracks whether the last page has arrived, and loads
     * the goods pictures through Universal Image Loader.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<ShopSearchModel> myList;
        /**
         * Set by addList when a page comes back with fewer than pagesize rows; cleared by clear().
         */
        boolean isLoadOver;
        /**
         * Must equal the page size sent to the server, because getPage and the end-of-list test
         * both divide by or compare against it.
         */
        int pagesize = 15;
        ImageLoader imageLoader;
        DisplayImageOptions options;

        public MyAdapter(Context context, List<ShopSearchModel> myList) {
            this.context = context;

            if (myList != null && myList.size() > 0) {
                this.myList = myList;
            } else {
                this.myList = new ArrayList<>();
            }
            imageLoader = ImageLoader.getInstance();
            // ImageLoader is a singleton, and this initialises it with the library's default
            // configuration each time an adapter is built.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            // The placeholder drawable appears while loading, for an empty URI and on failure;
            // RGB_565 decoding halves memory per pixel compared with ARGB_8888.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.icon_cg_mrt) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.icon_cg_mrt) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.icon_cg_mrt) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                    .build(); // 构建完成
        }

        @Override
        public int getCount() {
            return myList != null && myList.size() > 0 ? myList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Rows are not read back through the adapter; the activity looks taps up in its own
            // list instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Resets isLoadOver so paging can resume after a refresh.
         */
        public void clear() {
            myList.clear();
            isLoadOver = false;
            notifyDataSetChanged();
        }

        /**
         * A null or empty page leaves both the rows and isLoadOver unchanged. Example: pages of 15
         * and then 7 rows set isLoadOver on the second call.
         */
        public void addList(List<ShopSearchModel> list) {
            if (list != null && list.size() > 0) {
                myList.addAll(list);
                notifyDataSetChanged();
                if (list.size() < pagesize) {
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
         * Integer division gives the next page from the row count: 0 rows -> 1, 15 -> 2, 30 -> 3;
         * after a short page isLoadOver stops further requests.
         */
        public int getPage() {

            return (myList.size() / pagesize) + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // once per inflated row.
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(context, R.layout.adapter_cg_right_item, null);
                vh.img_good_head = convertView.findViewById(R.id.img_good_head);
                vh.tv_good_name = convertView.findViewById(R.id.tv_good_name);
                vh.tv_type = convertView.findViewById(R.id.tv_type);
                vh.tv_price = convertView.findViewById(R.id.tv_price);
                vh.goodsdetai_jian = convertView.findViewById(R.id.goodsdetai_jian);
                vh.goodsdetai_shuliang = convertView.findViewById(R.id.goodsdetai_shuliang);
                vh.goodsdetai_jia = convertView.findViewById(R.id.goodsdetai_jia);
                vh.tv_stock = convertView.findViewById(R.id.tv_stock);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ShopSearchModel model = myList.get(position);
            // The count is reset to 0 first so that an item missing from the cart shows nothing,
            // even on a recycled row.
            numMap.put(model.id, 0);
            if (model != null) {
                imageLoader.displayImage(model.headPic, vh.img_good_head, options);
                vh.tv_good_name.setText(model.name);
                vh.tv_type.setText(model.spec);
                vh.tv_price.setText(model.price);
                vh.tv_stock.setText("库存: " + model.stockCount);


                // The whole cart for shopid is read on every row draw and matched by goods id
                // against the row's model.
                dataBaseEntities = cgCarInfoDao.queryData(shopid);
                DataBaseEntity entity = null;

                if (dataBaseEntities != null && dataBaseEntities.size() > 0) {
                    for (int i = 0; i < dataBaseEntities.size(); i++) {
                        if (dataBaseEntities.get(i).entityId.equals(model.id)) {
                            entity = cgCarInfoDao.queryNum2EntityId(model.id);
                            numMap.put(model.id, entity.num);
                        }
                    }
                }
                vh.goodsdetai_shuliang.setText("" + numMap.get(model.id));
                // The minus button and the count are hidden while the count is 0, leaving only the
                // plus button.
                vh.goodsdetai_jian.setVisibility(numMap.get(model.id) == 0 ? View.GONE : View.VISIBLE);
                // Both buttons get the same listener type, which decides between add and subtract
                // by the clicked view's id.
                vh.goodsdetai_jian.setOnClickListener(new MyAddOrJianClickListener(vh.goodsdetai_shuliang, position, model));
                vh.goodsdetai_shuliang.setVisibility(numMap.get(model.id) == 0 ? View.GONE : View.VISIBLE);
                vh.goodsdetai_jia.setOnClickListener(new MyAddOrJianClickListener(vh.goodsdetai_shuliang, position, model));
            }

            return convertView;
        }

        /**
         * One instance is bound to each plus or minus button on every draw, capturing that row's
         * model and count view.
         */
        public class MyAddOrJianClickListener implements View.OnClickListener {
            private int position;
            private TextView num;
            private ShopSearchModel model;

            public MyAddOrJianClickListener(TextView num, int position, ShopSearchModel model) {
                this.position = position;
                this.model = model;
                this.num = num;
            }

            @Override
            public void onClick(View v) {
                // Totals are rebuilt from the database before the click is applied, so they
                // reflect changes made elsewhere, such as in the popup.
                totalNum = 0;
                totalMoney = 0;
                dataBaseEntities = cgCarInfoDao.queryData(shopid);
                if (dataBaseEntities != null && dataBaseEntities.size() > 0) {
                    goodNum = dataBaseEntities.size();
                    for (int i = 0; i < dataBaseEntities.size(); i++) {
                        totalNum = dataBaseEntities.get(i).num + totalNum;
                        totalMoney = dataBaseEntities.get(i).price * dataBaseEntities.get(i).num + totalMoney;
                    }
                }

                switch (v.getId()) {
                    case R.id.goodsdetai_jia:
                        // Reads the stored count for this goods id and adds one; example: 2 in the
                        // cart becomes 3, and totalNum grows by 1.
                        itemNum = cgCarInfoDao.queryNum2EntityId(model.id).num;
                        itemNum = itemNum + 1;
                        totalNum = totalNum + 1;
                        numMap.put(model.id, itemNum);
                        // The stock check runs before any database write, so an increase above
                        // stockCount only shows the toast and stores nothing.
                        if (itemNum > Integer.parseInt(model.stockCount)) {
                            Toast.makeText(CGShopSearchActivity.MyAdapter.this.context, "库存不足", Toast.LENGTH_SHORT).show();
                        } else {
                            notifyDataSetChanged();
                            // Adds one unit price to the goods total, then compares it with the
                            // start price to choose the submit button's color and text.
                            totalMoney = totalMoney + Double.parseDouble(model.price);
                            if (totalMoney < Double.parseDouble(shopModel.startPrice)) {
                                tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                                tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                                tv_detail_btn.setText("￥" + shopModel.startPrice + "起送");
                            } else {
                                tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                                tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                                tv_detail_btn.setText("提交订单");
                            }
                            // The row count grows by one only when this click puts a new item into
                            // the cart. Example: 2 rows in the cart plus an item's first unit
                            // gives 3.
                            goodNum = (dataBaseEntities != null ? dataBaseEntities.size() : 0) + (itemNum == 1 ? 1 : 0);
                            if (totalMoney > 0) {
                                // The displayed total adds the delivery price and is rounded by
                                // getNum. Example: 9.0 goods + 5 delivery shows 14.0.
                                tv_good_total.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shopModel.distributionPrice)));
                                tv_total_num.setText("已选" + goodNum + "种商品共计" + totalNum + "件");

                            } else {
                                tv_good_total.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shopModel.distributionPrice)));
                                tv_total_num.setText("已选0种商品共计0件");
                            }

                            // An existing cart row for this goods id is updated and the method
                            // returns at once, skipping the recount below; otherwise a new row is
                            // added.
                            if (dataBaseEntities != null && dataBaseEntities.size() > 0) {
                                for (int i = 0; i < dataBaseEntities.size(); i++) {
                                    if (dataBaseEntities.get(i).entityId.equals(model.id)) {
                                        cgCarInfoDao.updata(model.spec, model.headPic, "", model.name, itemNum, model.price, model.id, model.shopid);
                                        return;
                                    }
                                }
                                cgCarInfoDao.addData(model.spec, model.headPic, "", model.name, itemNum, model.price, model.id, model.shopid);
                            } else {
                                cgCarInfoDao.addData(model.spec, model.headPic, "", model.name, itemNum, model.price, model.id, model.shopid);
                            }
                            // After an insert the rows are read again so goodNum matches the
                            // database.
                            dataBaseEntities = cgCarInfoDao.queryData(shopid);
                            if (dataBaseEntities != null && dataBaseEntities.size() > 0) {
                                goodNum = dataBaseEntities.size();
                            }
                        }
                        break;
                    case R.id.goodsdetai_jian:
                        // Decrements only a positive count; when the count reaches 0 the cart row
                        // is deleted instead of being kept with 0.
                        itemNum = cgCarInfoDao.queryNum2EntityId(model.id).num;
                        if (itemNum > 0) {
                            itemNum = itemNum - 1;
                            totalNum = totalNum - 1;
                            numMap.put(model.id, itemNum);
                            cgCarInfoDao.updata(model.spec, model.headPic, "", model.name, itemNum, model.price, model.id, model.shopid);
                            totalMoney = totalMoney - Double.parseDouble(model.price);
                        }
                        if (itemNum <= 0 ) {
                            cgCarInfoDao.deleData(model.id);
                        }
                        dataBaseEntities = cgCarInfoDao.queryData(shopid);
                        // goodNum changes only while rows remain; an emptied cart makes totalMoney
                        // 0, and the branch below then shows the zero-count text.
                        if (dataBaseEntities != null && dataBaseEntities.size() > 0) {
                            goodNum = dataBaseEntities.size();
                        }
                        notifyDataSetChanged();
                        // The same start-price rule as the add path decides the submit button's
                        // color and text.
                        if (totalMoney < Double.parseDouble(shopModel.startPrice)) {
                            tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                            tv_detail_btn.setText("￥" + shopModel.startPrice + "起送");
                        } else {
                            tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                            tv_detail_btn.setText("提交订单");
                        }
                        if (totalMoney > 0) {
                            tv_good_total.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shopModel.distributionPrice)));
                            tv_total_num.setText("已选" + goodNum + "种商品共计" + totalNum + "件");

                        } else {
                            tv_good_total.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shopModel.distributionPrice)));
                            tv_total_num.setText("已选0种商品共计0件");
                        }

                        break;
                }

            }
        }

        /**
         * Caches one row's views so that binding a recycled row needs no lookups.
         */
        class ViewHolder {
            ImageView img_good_head;
            TextView tv_good_name;
            TextView tv_type;
            TextView tv_price;
            ImageView goodsdetai_jian;
            TextView goodsdetai_shuliang;
            ImageView goodsdetai_jia;
            TextView tv_stock;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The App Indexing client is built here; onStart connects it and starts the view action,
        // and onStop ends the action before disconnecting.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * @return ViewAction应该更新于索引
     */
    public Action getIndexApiAction() {
        // Builds a VIEW action marked completed for this page; a new but equal action is built for
        // both the start and the end call.
        Thing object = new Thing.Builder().setName("CGShopSearch Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }


    @Override
    public void onChange(int goodNum, double totalMoney, int totalNum, int itemNum, int type) {
        this.totalMoney = totalMoney;
        switch (type) {
            case 1:
                // The total is rounded to two decimals before the comparison, so 19.999 becomes
                // 20.0 and reaches a start price of 20.
                if (getNum(totalMoney) < Double.parseDouble(shopModel.startPrice)) {
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥" + shopModel.startPrice + "起送");
                    tv_detail_btn1.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn1.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn1.setText("￥" + shopModel.startPrice + "起送");
                } else {
                    tv_detail_btn.setBackgroundResource(R.color.bar_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                    tv_detail_btn1.setBackgroundResource(R.color.bar_color);
                    tv_detail_btn1.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn1.setText("提交订单");
                }
                break;
            case 2:
                if (getNum(totalMoney) < Double.parseDouble(shopModel.startPrice)) {
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥" + shopModel.startPrice + "起送");
                    tv_detail_btn1.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn1.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn1.setText("￥" + shopModel.startPrice + "起送");
                } else {
                    tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                    tv_detail_btn1.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn1.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn1.setText("提交订单");
                }
                break;
        }


        // Both totals add the delivery price; a zero goods total shows the zero-count text
        // whatever counts were passed in.
        if (totalMoney > 0) {
            tv_good_total.setText("总计：￥" + getNum(Double.parseDouble(shopModel.distributionPrice) + totalMoney));
            tv_total_num.setText("已选" + goodNum + "种商品共计" + totalNum + "件");
            tv_good_total1.setText("总计：￥" + getNum(Double.parseDouble(shopModel.distributionPrice) + totalMoney));
            tv_total_num1.setText("已选" + goodNum + "种商品共计" + totalNum + "件");
        } else {
            tv_good_total.setText("总计：￥" + getNum(Double.parseDouble(shopModel.distributionPrice) + totalMoney));
            tv_total_num.setText("已选0种商品共计0件");
            tv_good_total1.setText("总计：￥" + getNum(Double.parseDouble(shopModel.distributionPrice) + totalMoney));
            tv_total_num1.setText("已选0种商品共计0件");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Rounds to at most two decimals with DecimalFormat's default half-even rounding; US symbols
     * keep the dot as the decimal point so the text parses back. Example: 3.456 -> "3.46" -> 3.46,
     * and 0.5 -> ".50" -> 0.5.
     */
    public double getNum(double value) {
        DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(value));
    }

    public void updateBottomBar() {

        // Counters are zeroed first so that an empty or missing cart gives 0 items and a total
        // equal to the delivery price alone.
        totalMoney = 0;
        totalNum = 0;
        goodNum = 0;
        // The cart is read by shopModel.id here, while the adapter reads it by shopid; both
        // identify the shop in this screen.
        entities = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shopModel.id);
        if (entities != null && entities.size() > 0) {
            goodNum = entities.size();
            for (int i = 0; i < entities.size(); i++) {
                totalNum = entities.get(i).num + totalNum;
                totalMoney = entities.get(i).price * entities.get(i).num + totalMoney;
            }
        }


        // Below the start price the button shows the start-price label in the line color;
        // otherwise it offers order submission in the main color.
        if (totalMoney < Double.parseDouble(shopModel.startPrice)) {
            tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("￥" + shopModel.startPrice + "起送");
        } else {
            tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("提交订单");
        }
        // The shown total always includes the delivery price; the counts text reads zero when the
        // goods total is 0.
        if (totalMoney > 0) {
            tv_good_total.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shopModel.distributionPrice)));
            tv_total_num.setText("已选" + goodNum + "种商品共计" + totalNum + "件");
        } else {
            tv_good_total.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shopModel.distributionPrice)));
            tv_total_num.setText("已选0种商品共计0件");
        }


    }
}
