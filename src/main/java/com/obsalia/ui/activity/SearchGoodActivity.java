/*
 * Searches goods in one of two modes picked by the tab bar. Mode 0 queries a single shop through
 * searchByStore into sjkAdapter, and mode 1 queries through getGoodsBySDJK into sdjkAdapter. The
 * active adapter is swapped into one pull-to-refresh list, and index decides which adapter and
 * fetcher the scroll and refresh listeners use. Typing fetches name suggestions into PopAdapter,
 * which a GoodListPopupWindow shows. Picking a suggestion or pressing search fixes searchContent
 * and posts to mHandler, which starts a delayed pull on the list, so page loads come from the
 * refresh callbacks. Editing opens AddGoodsActivity for a result, and mode 1 can send checked ids
 * to addGoodsToStore.
 */
package com.obsalia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.obsalia.framwork.utils.StringUtils;
import com.obsalia.ui.adapter.MySDJKAdapter;
import com.obsalia.ui.adapter.MySJKAdapter;
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.bean.SDJModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.empty.SearchGoodEmptyLayout;
import com.obsalia.ui.popupwindow.GoodListPopupWindow;
import com.obsalia.ui.view.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchGoodActivity extends BaseActivity implements MySJKAdapter.OnEditClickListener, AdapterView.OnItemClickListener, MySDJKAdapter.OnSDJEditClickListener {
    /**
     * Comes from the SHOPID extra and stays null without it. Both search modes use it, as does
     * addGoodsToStore, while suggestions use it only in mode 0.
     */
    private String shopid;
    /**
     * Comes from the isMe extra, and onEditView opens the editor only when it equals "yes".
     */
    private String isMe;
    /**
     * Used after an edit returns, to redraw the picture in the edited row.
     */
    ImageLoader imageLoader;
    private ListView mLv;
    private SharedPrefHelper mSh;
    private PullToRefreshListView plv;
    /**
     * linear_no is the placeholder shown in place of plv while there is no query, and every
     * handler that hides one of the two shows the other.
     */
    private LinearLayout linear_smgoods, linear_xjgoods, linear_goods_type, linear_no, search_linear;
    private View xdj_goods, sjk_goods;
    private LayoutInflater mInflater;
    private ImageView img_search, img_btn_exit, img_serche_del;
    /**
     * Built anew by each showPop call and null until the first suggestion response, which is why
     * callers check it for null before dismissing.
     */
    GoodListPopupWindow cpw; // 弹框
    private EditText search_et;
    private TextView tv_sjk, tv_sdjk, tv_btn_ccancle;
    private MySJKAdapter sjkAdapter;
    private MySDJKAdapter sdjkAdapter;
    /**
     * One instance is shared by every popup, and its rows are replaced on each suggestion
     * response.
     */
    PopAdapter popAdapter;
    /**
     * The same list object as the latest suggestion response, so onItemClick can index it by row
     * position.
     */
    List<String> goodNames;
    /**
     * The list's empty view. A failed or empty page-1 load switches it to the NODATA message.
     */
    SearchGoodEmptyLayout emptyLayout;
    /**
     * 标记商品索引，0是所有商品，1是新推荐商品
     */
    private int index;
    DisplayImageOptions options;
    /**
     * 标记搜索词是否来自提示列表的点击
     */
    private boolean isClickable;
    /**
     * The key used by every page request. It is set only by the search action or a suggestion
     * click, so typing alone does not change what paging loads.
     */
    private String searchContent;
    /**
     * searchByStore stores each page here, and onActivityResult reads the edited item back by
     * entity id.
     */
    private GoodsListData dbData;
    private GoodItemModel item;
    private GoodItemModel item_sdj;
    /**
     * Row views handed to the edit callbacks, kept so a returned edit can be written straight into
     * the row.
     */
    private View v, vsdj;
    /**
     * Mode-0 results in row order, kept alongside sjkAdapter so a row position indexes it. Both
     * are reset together on a page-1 load.
     */
    private List<GoodItemModel> items;
    private List<SDJModel> items_sdj;
    /**
     * 编辑位置
     */
    private int editPosition;
    private int sdjEditPosition;
    MyListView pop_listView;
    /**
     * Never set to false in this class, so the delayed pull in mHandler runs every time.
     */
    private boolean isLoaded = true;
    /**
     * Rebuilt on each getGoodIds call.
     */
    private StringBuilder sb;
    /**
     * Any message, whatever its what value, schedules one pull 500 ms later. Its senders are a
     * suggestion-driven text change, the search action and a successful addGoodsToStore.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the current thread's looper, which here is the one
            // delivering mHandler's messages.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded) {
                        plv.smoothScrollPull();
                    }
                }
            },
                    500);
        }
    };

    @Override
    public void setContentLayout() {
        // mInflater is created here because initView uses it to inflate the empty view.
        setContentView(R.layout.activity_searchgood);
        mInflater = LayoutInflater.from(this);
    }

    Boolean isFirst = true;

    private InputMethodManager imm;

    @Override
    public void initView() {

        // Both extras are optional; a missing one leaves its field null.
        if (getIntent().hasExtra("SHOPID")) {
            shopid = getIntent().getStringExtra("SHOPID");
        }
        if (getIntent().hasExtra("isMe")) {
            isMe = getIntent().getStringExtra("isMe");
        }

        imageLoader = ImageLoader.getInstance();
        // The shared loader is initialised with the default configuration each time this activity
        // builds its views.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // One placeholder covers loading, empty URI and failure. RGB_565 uses 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header)
                .showImageOnFail(R.drawable.default_header).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        dbData = GoodsListData.getInstance(this);

        linear_goods_type = findViewById(R.id.linear_goods_type);
        mSh = SharedPrefHelper.getInstance();
        // 如果 是供货商 隐藏新的东家
        if (mSh.getStoreRole().equals("供货商")) {
            linear_goods_type.setVisibility(View.GONE);
        } else {
            linear_goods_type.setVisibility(View.VISIBLE);
        }
        linear_smgoods = findViewById(R.id.linear_smgoods);
        linear_smgoods.setOnClickListener(this);
        linear_xjgoods = findViewById(R.id.linear_xjgoods);
        linear_xjgoods.setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        linear_no = findViewById(R.id.linear_no);
        search_linear = findViewById(R.id.search_linear);
        // 所有商品
        tv_sjk = findViewById(R.id.tv_sjk);
        // 新的商品
        tv_sdjk = findViewById(R.id.tv_sdjk);
        sjk_goods = findViewById(R.id.sjk_goods);
        img_btn_exit = findViewById(R.id.img_btn_exit);
        img_btn_exit.setOnClickListener(this);
        xdj_goods = findViewById(R.id.xdj_goods);
        search_et = findViewById(R.id.search_et);
        img_serche_del = findViewById(R.id.img_serche_del);
        img_serche_del.setOnClickListener(this);
        tv_btn_ccancle = findViewById(R.id.tv_btn_ccancle);
        tv_btn_ccancle.setOnClickListener(this);
        plv = findViewById(R.id.pinnedListView);
        mLv = plv.getRefreshableView();
        // This mode is replaced by BOTH in dealLogicAfterInitView.
        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Inflated without a parent, because plv adds it as its empty view.
        emptyLayout = (SearchGoodEmptyLayout) mInflater.inflate(
                R.layout.search_good_empty, null);
        plv.setEmptyView(emptyLayout);

    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Starts with an empty suggestion list, since null makes PopAdapter create one.
        popAdapter = new PopAdapter(SearchGoodActivity.this, null);


        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text typed by the user fetches suggestions, scoped to shopid in mode 0 and to ""
                // in mode 1. Text set by a suggestion click skips that and shows the list, then
                // posts the delayed pull.
                if (editable.toString().length() > 0) {
                    if (isClickable) {
                        plv.setVisibility(View.VISIBLE);
                        linear_no.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(0);
                    } else {
                        switch (index) {
                            case 0:
                                getGoodNames(editable.toString(), shopid);
                                break;
                            case 1:
                                getGoodNames(editable.toString(), "");
                        }
                    }
                } else {
                    // Emptied text clears the current mode's rows, hides the list and popup, and
                    // shows the placeholder. The tab handlers set "" before changing index, so
                    // this clears the adapter of the tab being left.
                    isClickable = false;
                    switch (index) {
                        case 0:
                            sjkAdapter.clear();
                            break;
                        case 1:
                            sdjkAdapter.clear();
                            break;
                    }

                    plv.setVisibility(View.GONE);
                    if (cpw != null && cpw.isShowing()) {
                        cpw.dismiss();
                    }
                    linear_no.setVisibility(View.VISIBLE);
                }
            }
        });

        search_et.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard is hidden and the popup dismissed for any editor action. Only a
                // search action or search key returns true and consumes the event.
                boolean ret = false;

                hideSoft();
                if (cpw != null) {
                    cpw.dismiss();
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    // An empty box only shows a toast and starts no request.
                    if (StringUtils.isEmpty(search_et.getText().toString())) {
                        Toast.makeText(SearchGoodActivity.this, "请输入关键字",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Fixed here, so later edits to the box do not change what paging loads
                        // until the next search.
                        searchContent = search_et.getText().toString();
                        plv.setVisibility(View.VISIBLE);
                        linear_no.setVisibility(View.GONE);

                        mHandler.sendEmptyMessage(0);
                    }
                    ret = true;
                }
                return ret;
            }
        });

        // 设置可以拉动
        plv.setMode(PullToRefreshBase.Mode.BOTH);

        plv.getLoadingLayoutProxy().setLastUpdatedLabel(
                "上次更新时间:");
        // The activity serves as both context and edit listener. Both adapters start without data.
        sdjkAdapter = new MySDJKAdapter(SearchGoodActivity.this,
                SearchGoodActivity.this, null);
        sjkAdapter = new MySJKAdapter(SearchGoodActivity.this,
                SearchGoodActivity.this, null);
        // Mode 0 is the default, so its adapter is attached first.
        plv.setAdapter(sjkAdapter);
        plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Reaching the last row loads the next page, just like pull-up, unless the active
                // adapter reports that loading is over.
                switch (index) {
                    case 0:
                        if (!sjkAdapter.getIsLoadOver()) {
                            searchByStore(searchContent, shopid, false);
                        }
                        break;
                    case 1:
                        if (!sdjkAdapter.getIsLoadOver()) {
                            getGoodsBySDJK(searchContent, shopid, false);
                        }
                        break;

                }


            }
        });


        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Pull-down reloads page 1 of the current mode and replaces its rows.
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                switch (index) {
                    case 0:
                        searchByStore(searchContent, shopid, true);
                        break;
                    case 1:
                        getGoodsBySDJK(searchContent, shopid, true);
                        break;

                }

            }

            // Pull-up asks for the page the active adapter reports as next.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                switch (index) {
                    case 0:
                        searchByStore(searchContent, shopid, false);
                        break;
                    case 1:
                        getGoodsBySDJK(searchContent, shopid, false);
                        break;

                }

            }
        });

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            // Switching to mode 0 clears the other adapter and the query, attaches sjkAdapter,
            // shows the placeholder, hides the add button and highlights this tab.
            case R.id.linear_smgoods:
                sdjkAdapter.clear();
                search_et.setText("");
                plv.setAdapter(sjkAdapter);
                isClickable = false;
                plv.setVisibility(View.GONE);
                linear_no.setVisibility(View.VISIBLE);
                img_btn_exit.setVisibility(View.GONE);
                index = 0;
                noSelect();
                tv_sjk.setTextColor(getResources().getColor(
                        R.color.bottom_text_select_color));
                sjk_goods.setVisibility(View.VISIBLE);
                break;
            // Mode 1 leaves the add button as it is. It becomes visible once getGoodsBySDJK
            // returns rows.
            case R.id.linear_xjgoods:
                sjkAdapter.clear();
                search_et.setText("");
                plv.setAdapter(sdjkAdapter);
                isClickable = false;
                plv.setVisibility(View.GONE);
                linear_no.setVisibility(View.VISIBLE);
                index = 1;
                noSelect();
                tv_sdjk.setTextColor(getResources().getColor(
                        R.color.bottom_text_select_color));

                xdj_goods.setVisibility(View.VISIBLE);

                break;
            case R.id.img_btn_exit:
                // Sends the selected ids, joined by getGoodIds, to be added to shopid's store.
                addGoodsToStore(shopid, getGoodIds());

                break;
            case R.id.img_serche_del:
                // Emptying the box takes the afterTextChanged branch that clears the rows and
                // shows the placeholder.
                isClickable = false;
                search_et.setText("");
                break;

            case R.id.tv_btn_ccancle:
                // 返回
                finish();
                break;

        }
    }

    /**
     * Joins the values, not the keys, of the active adapter's id map with commas, in the map's
     * iteration order. For example, values "12" and "40" build "12,40," and return "12,40". A null
     * or empty map returns "".
     */
    public String getGoodIds() {
        String strs = "";
        sb = new StringBuilder();
        Map<String, String> map;

        switch (index) {
            case 0:
                map = sjkAdapter.getIds();
                break;

            default:
                map = sdjkAdapter.getIds();
                break;
        }
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> me = it
                        .next();

                sb.append(me.getValue() + ",");

            }

            // Reached only after at least one append, so removing the last character always drops
            // a trailing comma.
            strs = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return strs;

    }

    /**
     * Resets both tabs to the normal colour and hides both indicators, and the caller then
     * highlights the chosen one.
     */
    public void noSelect() {
        tv_sjk.setTextColor(getResources().getColor(
                R.color.bottom_text_normal_color));
        tv_sdjk.setTextColor(getResources().getColor(
                R.color.bottom_text_normal_color));
        sjk_goods.setVisibility(View.GONE);
        xdj_goods.setVisibility(View.GONE);
    }

    /**
     * Requests page 1 on refresh and otherwise the adapter's next page. Resetting isClickable lets
     * later typing fetch suggestions again.
     */
    public void searchByStore(String key, String shopid, final boolean isReflash) {
        isClickable = false;

        BusinessRequest.searchStoreGoods(shopid, key, (isReflash ? 1 : sjkAdapter.getPage()), new ApiCallBack2<List<GoodItemModel>>() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after every response and stamps the update time on the refresh header
                // before ending the refresh indicator.
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(List<GoodItemModel> param) {
                super.onMsgSuccess(param);
                // A null or empty page changes neither the rows nor the pull mode.
                if (param != null && param.size() > 0) {

                    // items is reset on refresh or first use and appended otherwise. With two
                    // pages of 10, position 13 is the fourth item of page 2.
                    items = isReflash || items == null ? new ArrayList<GoodItemModel>() : items;
                    items.addAll(param);
                    // Restores pull-up after a refresh, because an earlier last page may have
                    // removed it.
                    if (isReflash) {
                        sjkAdapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Each page is cached locally so an edited item can be re-read in
                    // onActivityResult.
                    dbData.addData(param);
                    sjkAdapter.addList(param);
                    // Once the adapter reports no more data, pull-up is turned off.
                    if (sjkAdapter.getIsLoadOver()) {

                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                // Only a failed page-1 load changes the empty view, so a failed next page keeps
                // the rows already shown.
                if (isReflash) {
                    emptyLayout.setNoDataContent("还没有上架商品哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }


            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<GoodItemModel>> t) {
                super.onResultNullOrEmptyList(t);
                if (isReflash) {
                    emptyLayout.setNoDataContent("还没有上架商品哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });


    }

    /**
     * Called by both fetchers on finish, stamping the current time on the header.
     */
    private void onFinishLoad() {
        plv.getLoadingLayoutProxy().setLastUpdatedLabel(
                "更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    // 搜索自动提示
    public class PopAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> phons;
        private Context context;

        PopAdapter(Context context, List<String> newPhons) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // A null or empty list starts a new list, so phons is never null.
            if (newPhons != null && newPhons.size() > 0) {
                phons = newPhons;
            } else {
                phons = new ArrayList<String>();
            }
        }

        @Override
        public int getCount() {
            if (phons != null && phons.size() > 0)
                return phons.size();
            else
                return 0;
        }

        /**
         * A null or empty list adds nothing and sends no change notice.
         */
        public void addList(List<String> newList) {
            if (newList != null && newList.size() > 0) {
                phons.addAll(newList);
                notifyDataSetChanged();
            }

        }

        public void clear() {
            phons.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            View itemView = inflater.inflate(R.layout.pop_view_adapter, null);
            TextView tv = itemView.findViewById(R.id.pop_view_tv);
            tv.setText(phons.get(position).toString());

            return itemView;
        }

    }

    /**
     * Each call builds a new popup, giving it the latest goodNames, the shared popAdapter and this
     * activity as its item click listener. Dismissing it sets flag back to true, so the next
     * response may open a popup again.
     */
    public void showPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
        cpw = new GoodListPopupWindow(this, goodNames, popAdapter, this);
        cpw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                flag = true;
            }
        });

        // Anchored below the search bar.
        cpw.showAsDropDown(search_linear);

    }

    /**
     * True while no suggestion popup is showing. getGoodNames only opens a new popup when it is true.
     */
    private boolean flag = true;

    /**
     * isClickable is set before setText so afterTextChanged posts the search pull instead of
     * fetching suggestions again. The position indexes goodNames, the list popAdapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        isClickable = true;
        search_et.setText(goodNames.get(position));
        searchContent = goodNames.get(position);
        hideSoft();
        cpw.dismiss();
    }

    /**
     * Saves the row view and position so onActivityResult can update that row, then opens the
     * editor with request code 100.
     */
    @Override
    public void onEditView(int position, View view) {
        v = view;
        item = items.get(position);
        editPosition = position;

        // Other values show a toast and open nothing.
        if (isMe.toString().equals("yes")) {
            Intent i = new Intent(SearchGoodActivity.this,
                    AddGoodsActivity.class);
            i.putExtra("ENTITYID", item.id);
            i.putExtra("FLAG", "是");
            i.putExtra("SHOPID", item.shopid);
            i.putExtra("WARNING", item.warning);
            startActivityForResult(i, 100);
        } else {
            Toast.makeText(SearchGoodActivity.this, "其他商店商品不能编辑", Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Acts on result code 23 whatever the request code, and only in mode 0. It reloads the item
     * from dbData by the id at editPosition and writes its spec, picture, name and price into the
     * saved row view v.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 23:
                // Mode-1 edits do not update any row here.
                if (index != 0) {
                    break;
                }
                GoodItemModel item = dbData.qureyByEntityId(items.get(editPosition).id);
                TextView tv_gg = v.findViewById(R.id.tv_gg); // 规格
                tv_gg.setText(item.spec);
                ImageView img_head_icon = v.findViewById(R.id.img_head_icon); // 头像
                imageLoader.displayImage(item.headPic, img_head_icon, options);
                TextView name = v.findViewById(R.id.tv_goodName);
                name.setText(item.name);
                TextView tv_price = v.findViewById(R.id.tv_price);
                tv_price.setText(item.price);
                break;
            default:
                break;
        }

    }

    /**
     * Saves the row view and position in the mode-1 fields, then opens the editor with request
     * code 100.
     */
    @Override
    public void onSDJEditView(int position, View view) {
        vsdj = view;
        item_sdj = items.get(position);
        sdjEditPosition = position;
        Intent i = new Intent(SearchGoodActivity.this, AddGoodsActivity.class);
        i.putExtra("ENTITYID", item.id);
        i.putExtra("FLAG", "是");
        i.putExtra("SHOPID", item.shopid);
        i.putExtra("WARNING", item.warning);
        startActivityForResult(i, 100);
    }

    /**
     * Fetches name suggestions for key. A failure only runs the base handling and leaves the popup
     * as it is.
     */
    public void getGoodNames(String key, String shopid) {
        BusinessRequest.getGoodName(key, shopid, new ApiCallBack2<List<String>>() {
            @Override
            public void onMsgSuccess(List<String> param) {

                super.onMsgSuccess(param);
                // Each response replaces the suggestions instead of adding to them. goodNames is
                // pointed at the same response so clicks match the rows.
                popAdapter.clear();
                popAdapter.addList(param);
                goodNames = param;
                // flag opens one popup at a time. While it is showing, later responses refresh its
                // rows through the shared adapter.
                if (flag) {
                    flag = false;
                    showPop();
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }
        });

    }

    /**
     * Uses the focused view's window token, so a view in this activity must hold focus when it is
     * called.
     */
    public void hideSoft() {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Works like searchByStore with a page size of 15. It keeps no items list and does not write
     * to the local cache.
     */
    public void getGoodsBySDJK(String key, String shopid, final boolean isReflash) {
        isClickable = false;
        BusinessRequest.getGoodsBySDJK(shopid, key, isReflash ? 1 : sdjkAdapter.getPage(), 15, new ApiCallBack2<List<SDJModel>>() {

            @Override
            public void onFinish() {
                super.onFinish();
                onFinishLoad();
            }

            @Override
            public void onMsgSuccess(List<SDJModel> param) {
                super.onMsgSuccess(param);
                if (param != null && param.size() > 0) {
                    // The add button appears only once a mode-1 page returns rows.
                    img_btn_exit.setVisibility(View.VISIBLE);
                    if (isReflash) {
                        sdjkAdapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    sdjkAdapter.addList(param);
                    if (sdjkAdapter.getIsLoadOver()) {

                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
            public void onResultNullOrEmptyList(ApiResult<List<SDJModel>> t) {
                super.onResultNullOrEmptyList(t);
                if (isReflash) {
                    emptyLayout.setNoDataContent("还没有上架商品哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });


    }

    /**
     * On success, clears the adapter's check state and id map so the next getGoodIds starts empty,
     * then posts the delayed pull to reload the list. A failure only runs the base handling.
     */
    public void addGoodsToStore(String shopid, String ids) {
        BusinessRequest.addGoodToStore(shopid, ids, new ApiCallBack2<Msg>() {

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);

            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                sdjkAdapter.getIsCheck().clear();
                sdjkAdapter.getIds().clear();
                mHandler.sendEmptyMessage(0);
            }
        });

    }
}
