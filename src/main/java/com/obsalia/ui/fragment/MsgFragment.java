/*
 * Builds a store goods screen whose layout depends on the stored role and shop id string. A
 * merchant with several comma-separated shop ids gets a store picker, with the user's own store in
 * the list header; everyone else gets a goods panel with a category list on the left, a
 * pull-to-refresh goods list and three tabs. onCreateView runs initView to bind views and
 * adapters, then initData to attach listeners and start the first load. getGoods and getGoodImg
 * fetch a category tree and make its first category current; mHandler then, 500 ms later,
 * highlights the selected category row and calls smoothScrollPull, and the pull listeners page
 * goods in through getGoodsById or getTKGoodById. The fields choice, status, catid, bigfl and
 * index are shared by the listeners and callbacks and decide which adapter and request is used.
 */
package com.obsalia.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.dbean.dao.GoodsListData;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.DateUtil;
import com.obsalia.ui.activity.Activity_fd_goods;
import com.obsalia.ui.activity.AddGoodsActivity;
import com.obsalia.ui.activity.CaptureActivity;
import com.obsalia.ui.activity.SearchGoodActivity;
import com.obsalia.ui.adapter.GoodsImgLeftAdapter;
import com.obsalia.ui.adapter.MyRightAdapter;
import com.obsalia.ui.adapter.MyTKRightAdapter;
import com.obsalia.ui.adapter.MyTKTypeAdapter;
import com.obsalia.ui.adapter.MyTypeAdapter;
import com.obsalia.ui.adapter.ShopLeftAdapter;
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.bean.GoodsTypeModel;
import com.obsalia.ui.bean.ImgTypeModel;
import com.obsalia.ui.bean.StoreItemModel;
import com.obsalia.ui.bean.StoreModel;
import com.obsalia.ui.empty.EmptyLayout;
import com.obsalia.ui.view.MyGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Also serves as listener for its own adapters: MyRightAdapter row edits arrive in onEditView,
 * sub-category taps from MyTypeAdapter and MyTKTypeAdapter arrive in onWork and onTKWork, and the
 * panel's button clicks arrive in onClick.
 */
public class MsgFragment extends BaseFragment implements MyRightAdapter.OnEditClickListener,
        MyTKTypeAdapter.OnTKTextClickListener, View.OnClickListener, MyTypeAdapter.OnTextClickListener {

    /**
     * Assigned only in the goods-panel layouts; in the store-picker layout it stays null, so code
     * that touches it must run only in those layouts.
     */
    private PullToRefreshListView plv;
    private ListView mLv;

    /**
     * Local goods cache: getGoodsById and getTKGoodById clear it on a refresh and append each
     * page, and onActivityResult reads an edited item back from it.
     */
    private GoodsListData dbData;
    private TextView tv_title;
    private TextView addgoods;
    private GoodsImgLeftAdapter goodsImgLeftAdapter;
    private ListView lv_shops;
    private MyAdapter adapter;


    private ImageView store_title_bt;
    private MyTypeAdapter typeAdapter;
    /**
     * Source of the role string and the shop id string; the role decides the layout, and the shop
     * id string may hold several ids separated by commas.
     */
    SharedPrefHelper mSh;
    private ShopLeftAdapter leftAdapter;
    private MyGridView gv;
    private ListView left_listview;
    private MyRightAdapter rightAdapter;
    /**
     * Shelf status sent with getGoodsById: "1" on tab 0 and "-1" on tab 1; tab-2 requests do not
     * use it.
     */
    private String status="1";
    private int flag = 0;

    /**
     * Goods appended to rightAdapter by getGoodsById, kept in the same order so onEditView can
     * index it by row position.
     */
    private List<GoodItemModel> items;
    private GoodItemModel item;
    EmptyLayout emptyLayout;
    private MyTKRightAdapter tkRightAdapter;

    /**
     * Copy of the last non-empty store list reply; created only in the store-picker layout.
     */
    private List<StoreItemModel> models1;

    /**
     * Selected tab: 0 for status "1", 1 for status "-1", 2 for the tab backed by tkRightAdapter,
     * goodsImgLeftAdapter and tkTypeAdapter. The switches treat any other value like 0.
     */
    private int choice;
    /**
     * Position of the selected left category row, highlighted by mHandler's delayed runnable; tab
     * switches reset it to 0.
     */
    private int index;
    private TextView tv_bigname;
    private TextView tv_sm;
    private ImageView img_btn_top,img_edit;
    private LinearLayout linear_yl,store_header_linear;
    private LinearLayout linear_goods_type,linear_shuoming,linear_smgoods, linear_spk, linear_xjgoods;
    private TextView tv_btn_search;
    private View sm_goods, xj_goods, view_spk;
    private ImageView img_btn_exit;
    TextView shuoming_tv;
    /**
     * Current category id used by the paging listeners. It is set to the first category after a
     * category load, to a tapped left row, or to a sub-category through onWork or onTKWork.
     */
    private String catid;
    /**
     * Name of the current top-level category, shown in tv_bigname by hidenLeftListView.
     */
    private String bigfl;
    /**
     * Sub-categories of the current category on tab 2.
     */
    private List<ImgTypeModel.ChildModel> childList1;
    /**
     * Sub-categories of the current category on tabs 0 and 1.
     */
    private List<GoodsTypeModel.CatListBean.ChildsBean> childList;
    private MyTKTypeAdapter tkTypeAdapter;
    /**
     * appearAnimation and disappearAnimation play on left_listview; the ones ending in 1 play on
     * linear_goods_type and linear_yl when hidenLeftListView and showLeftListView swap them.
     */
    AlphaAnimation appearAnimation;
    AlphaAnimation appearAnimation1;
    AlphaAnimation disappearAnimation;
    AlphaAnimation disappearAnimation1;
    AlertDialog sm_dialog;
    /**
     * Sent as the isMe extra to SearchGoodActivity; nothing in this class changes it.
     */
    private String isMe="yes";


    /**
     * User's own store from getShopMsg. MyAdapter filters it out of the store list, and the header
     * click reads its shopid.
     */
    private StoreModel smodel;
    private TextView tv_name,tv_store_name,tv_phone;
    private ImageView img_store_head;


    /**
     * Rebuilt by each getGoodIds call.
     */
    private StringBuilder sb;
    /**
     * Row view passed to onEditView; onActivityResult rewrites its fields on result code 23.
     */
    private View v;
    /**
     * Row position from onEditView, used to find the edited goods in items.
     */
    private int p;
    /**
     * Becomes true in showInfo. Until then a header click does nothing, which keeps the click
     * handler from reading smodel before it is set.
     */
    private boolean myFlag=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater= LayoutInflater.from(getActivity());
        mSh=SharedPrefHelper.getInstance();
        items=new ArrayList<>();

        // Two nested role checks pick the layout: only the role 商家 with a comma in the shop id
        // string gets fragment_goods; a single shop id or any other role gets fragment_store_fdz.
        // initView and initData repeat the same test, so all three must stay in step.
        if(mSh.getStoreRole().equals("商家"))
        {
            if(mSh.getUserShopId().contains(","))
            {
                view=mInflater.inflate(R.layout.fragment_goods,null);
            }else
            {
                view=mInflater.inflate(R.layout.fragment_store_fdz,null);
            }
        }else
        {
            view=mInflater.inflate(R.layout.fragment_store_fdz,null);
        }

        // isFirst is set while the view is built and cleared once initData has run, so
        // onHiddenChanged does not repeat the first load when the fragment is shown again.
        isFirst=true;

        // initView must come first, because initData uses plv, linear_spk, the store adapter and
        // the header views that initView creates.
        initView(view);

        initData();
        isFirst=false;

        return view;
    }

    private boolean isFirst;

    /**
     * Wires the lists and starts the first load for whichever layout onCreateView inflated.
     * Listeners and adapters are replaced each time it runs rather than added twice.
     */
    private void initData() {
        // Same branching as onCreateView: the store-picker branch fetches the own store and then
        // the store list, while the other two branches wire paging on plv.
        if(mSh.getStoreRole().equals("商家")) {
            if(mSh.getUserShopId().contains(","))
            {
                getShopMsg();
                getStoreList();
            }else
            {
                // Both right adapters are created up front because tab switches swap plv between
                // them; choice decides which one the listeners query.
                rightAdapter=new MyRightAdapter(this,getActivity(), null);
                tkRightAdapter=new MyTKRightAdapter(getActivity(), null);
                plv.setAdapter(rightAdapter);
                // Auto-paging when the last row shows: the next page is requested only while the
                // current tab's adapter has not reported that loading is over, so reaching the end
                // stops further requests.
                plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Tab 2 uses the first comma-separated id, e.g. "12,34" gives "12", while
                        // tabs 0 and 1 pass the full stored string to getGoodsById.
                        String shopId=null;
                        if(mSh.getUserShopId().contains(","))
                        {
                            shopId=mSh.getUserShopId().split(",")[0];
                        }else
                        {
                            shopId=mSh.getUserShopId();
                        }
                        switch (choice) {
                            case 0:
                            case 1:
                            default:
                                if(!rightAdapter.getIsLoadOver()){
                                    getGoodsById(mSh.getUserShopId(), catid,status, false);
                                }
                                break;
                            case 2:
                                if(!tkRightAdapter.getIsLoadOver()){
                                    getTKGoodById(shopId, catid, false);
                                }
                                break;

                        }
                    }
                });
                // Pull-down reloads page 1 of the current tab and category; pull-up asks for the
                // next page without the load-over check used by onLastItemVisible.
                plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        String shopId=null;
                        if(mSh.getUserShopId().contains(","))
                        {
                            shopId=mSh.getUserShopId().split(",")[0];
                        }else
                        {
                            shopId=mSh.getUserShopId();
                        }
                        switch (choice) {
                            case 0:
                            case 1:
                            default:
                                getGoodsById(mSh.getUserShopId(), catid,status, true);
                                break;
                            case 2:
                                getTKGoodById(shopId, catid, true);
                                break;

                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        String shopId=null;
                        if(mSh.getUserShopId().contains(","))
                        {
                            shopId=mSh.getUserShopId().split(",")[0];
                        }else
                        {
                            shopId=mSh.getUserShopId();
                        }
                        switch (choice) {
                            case 0:
                            case 1:
                            default:
                                getGoodsById(mSh.getUserShopId(), catid,status, false);
                                break;
                            case 2:
                                getTKGoodById(shopId, catid, false);
                                break;

                        }
                    }
                });


                // getGoods loads the status "1" category tree, then isOne selects tab 0, which
                // calls getGoods again with the same status.
                getGoods(mSh.getUserShopId(),"1");
                isOne();
            }

        }else {
            // Both role branches hide linear_spk, so in this layout tab 2 cannot be opened from
            // its button.
            if(mSh.getStoreRole().equals("供货商"))
            {
                linear_spk.setVisibility(View.GONE);
            }else
            {
                linear_spk.setVisibility(View.GONE);
            }
            // BOTH enables pull-up paging from the start; getGoodsById narrows it to
            // PULL_FROM_START once the adapter reports that its load is over.
            plv.setMode(PullToRefreshBase.Mode.BOTH);

            // Adds a footer row below the goods list and sets the label text shown in the pull
            // header.
            mLv = plv.getRefreshableView();
            View footer = View.inflate(getActivity(), R.layout.shop_footer, null);
            mLv.addFooterView(footer);
            plv.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间:");
            rightAdapter=new MyRightAdapter(this,getActivity(), null);
            tkRightAdapter=new MyTKRightAdapter(getActivity(), null);
            plv.setAdapter(rightAdapter);
            // Same paging rules as the single-shop merchant branch above: tab 2 uses the first
            // shop id, and the other tabs use the full string.
            plv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    String shopId=null;
                    if(mSh.getUserShopId().contains(","))
                    {
                        shopId=mSh.getUserShopId().split(",")[0];
                    }else
                    {
                        shopId=mSh.getUserShopId();
                    }
                    switch (choice) {
                        case 0:
                        case 1:
                        default:
                            if(!rightAdapter.getIsLoadOver()){
                                getGoodsById(mSh.getUserShopId(), catid,status, false);
                            }
                            break;
                        case 2:
                            if(!tkRightAdapter.getIsLoadOver()){
                                getTKGoodById(shopId, catid, false);
                            }
                            break;
                    }
                }
            });
            plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String shopId=null;
                    if(mSh.getUserShopId().contains(","))
                    {
                        shopId=mSh.getUserShopId().split(",")[0];
                    }else
                    {
                        shopId=mSh.getUserShopId();
                    }
                    switch (choice) {
                        case 0:
                        case 1:
                        default:
                            getGoodsById(mSh.getUserShopId(), catid,status, true);
                            break;
                        case 2:
                            getTKGoodById(shopId, catid, true);
                            break;

                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    String shopId=null;
                    if(mSh.getUserShopId().contains(","))
                    {
                        shopId=mSh.getUserShopId().split(",")[0];
                    }else
                    {
                        shopId=mSh.getUserShopId();
                    }
                    switch (choice) {
                        case 0:
                        case 1:
                        default:
                            getGoodsById(mSh.getUserShopId(), catid,status, false);
                            break;
                        case 2:
                            getTKGoodById(shopId, catid, false);
                            break;
                    }
                }
            });
            // This branch does not call isOne, so choice keeps its initial 0 and status its
            // initial "1", and no tab label is highlighted.
            getGoods(mSh.getUserShopId(), "1");


        }



    }

    /**
     * Called from the onFinish callbacks of the paged requests: it stamps the current time on the
     * pull header's label and ends the refresh animation.
     */
    private void onFinishLoad() {
        plv.getLoadingLayoutProxy().setLastUpdatedLabel("更新时间:" + DateUtil.getCurrentDateTimeyyyyMMddHHmmss());
        plv.onRefreshComplete();
    }

    private TextView tv_spk;
    private TextView tv_xjgoods;
    private TextView tv_smgoods;
    View view;

    LayoutInflater mInflater;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    /**
     * Finds views and builds adapters for the layout chosen in onCreateView. It uses the same role
     * and shop id test, so it must be given the view inflated there.
     */
    private void initView(View view) {

        img_edit = (ImageView)View.inflate(getActivity(), R.layout.goods_right_item, null).findViewById(R.id.img_edit);

        //初始化
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared instance, set up here with default settings; options reuses one
        // placeholder drawable for the loading, empty-uri and failure states.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head)        //设置图片下载时显示的图片
                .showImageForEmptyUri(R.drawable.img_head)        //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_head)            //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                                    //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                                        //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                                //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)                    //设置图片的解码类型
                .build();

        if (mSh.getStoreRole().equals("商家")) {

            // Store-picker layout: lv_shops lists the stores, and its header holds the user's own
            // store, filled later by showInfo.
            if (mSh.getUserShopId().contains(",")) {
                models1 = new ArrayList<>();
                lv_shops = view.findViewById(R.id.lv_shops);
                store_title_bt = view.findViewById(R.id.store_title_bt);
                store_title_bt.setVisibility(View.GONE);
                tv_title = view.findViewById(R.id.tv_title);
                tv_title.setText("选择店铺");

                // The header takes list position 0, so position N in the click handler maps to
                // adapter index N-1.
                View header = View.inflate(getActivity(), R.layout.store_header, null);
                img_store_head = header.findViewById(R.id.img_store_head);
                tv_store_name = header.findViewById(R.id.tv_store_name);
                tv_name = header.findViewById(R.id.tv_name);
                store_header_linear = header.findViewById(R.id.store_header_linear);
                tv_phone = header.findViewById(R.id.tv_phone);

                lv_shops.addHeaderView(header);

                // MyAdapter starts empty; getStoreList fills it.
                adapter = new MyAdapter(null);
                lv_shops.setAdapter(adapter);
                lv_shops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        // The header row opens the own store with isME "yes", but only after
                        // showInfo has run.
                        if (position == 0) {
                            if(myFlag) {
                                Intent intent = new Intent(getActivity(), Activity_fd_goods.class);
                                intent.putExtra("SHOPID", smodel.shopid);
                                intent.putExtra("isME", "yes");
                                intent.putExtra("POSITION", position);

                                getActivity().startActivity(intent);
                            }

                        } else {

                            // Subtract 1 to skip the header. For example, position 3 maps to
                            // adapter index 2.
                            StoreItemModel model = (StoreItemModel) adapter.getItem(position - 1);
                            Intent intent = new Intent(getActivity(), Activity_fd_goods.class);
                            // Other rows open their store with isME "no"; POSITION carries the raw
                            // list position, header included.
                            intent.putExtra("SHOPID", model.id);
                            intent.putExtra("isME", "no");
                            intent.putExtra("POSITION", position);

                            getActivity().startActivity(intent);
                        }


                    }
                });
            } else {

                tv_sm = view.findViewById(R.id.tv_sm);
                tv_sm.setOnClickListener(this);

                tv_bigname = view.findViewById(R.id.tv_bigname);
                gv = view.findViewById(R.id.gv);
                img_btn_top = view.findViewById(R.id.img_btn_top);
                img_btn_top.setOnClickListener(this);

                img_btn_exit = view.findViewById(R.id.img_btn_exit);
                img_btn_exit.setOnClickListener(this);
                linear_goods_type = view.findViewById(R.id.linear_goods_type);
                linear_yl = view.findViewById(R.id.linear_yl);

                left_listview = view.findViewById(R.id.left_listview);
                linear_smgoods = view.findViewById(R.id.linear_smgoods);
                linear_smgoods.setOnClickListener(this);

                tv_btn_search = view.findViewById(R.id.tv_btn_search);
                tv_btn_search.setOnClickListener(this);

                linear_xjgoods = view.findViewById(R.id.linear_xjgoods);
                linear_xjgoods.setOnClickListener(this);

                linear_spk = view.findViewById(R.id.linear_spk);
                linear_spk.setOnClickListener(this);

                tv_smgoods = view.findViewById(R.id.tv_smgoods);
                tv_xjgoods = view.findViewById(R.id.tv_xjgoods);
                tv_spk = view.findViewById(R.id.tv_spk);

                sm_goods = view.findViewById(R.id.sm_goods);
                xj_goods = view.findViewById(R.id.xj_goods);
                view_spk = view.findViewById(R.id.view_spk);

                linear_shuoming = view.findViewById(R.id.linear_shuoming);
                linear_shuoming.setOnClickListener(this);
                linear_shuoming.setVisibility(View.GONE);

                plv = view.findViewById(R.id.pinnedListView);
                mLv = plv.getRefreshableView();
                mLv.setSelector(R.color.transparent);
                View footer = View.inflate(getActivity(), R.layout.shop_footer, null);
                mLv.addFooterView(footer);

                // Pull-up is off at first; getGoodsById or getTKGoodById switch to BOTH once a
                // refresh returns rows.
                plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // Shown by plv when the list is empty; the request callbacks put NODATA messages
                // into it.
                emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
                plv.setEmptyView(emptyLayout);

                addgoods = view.findViewById(R.id.add_tv);
                // Opens AddGoodsActivity for the first shop id without waiting for a result,
                // unlike the other-role branch, which starts it for request code 13.
                addgoods.setOnClickListener(new View.OnClickListener() {
                    String shopId = null;

                    @Override
                    public void onClick(View view) {

                        if(mSh.getUserShopId().contains(","))
                        {
                            shopId=mSh.getUserShopId().split(",")[0];
                        }else
                        {
                            shopId=mSh.getUserShopId();
                        }

                        Intent intent = new Intent(getActivity(), AddGoodsActivity.class);
                        intent.putExtra("SHOPID", shopId);
                        startActivity(intent);

                    }
                });


                // Each animation is loaded once here and reused by hidenLeftListView and
                // showLeftListView.
                appearAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_show);
                appearAnimation1 = (AlphaAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_show1);
                disappearAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);
                disappearAnimation1 = (AlphaAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.alpha1);


                // Same cache instance the paging callbacks write to and onActivityResult reads
                // from.
                dbData = GoodsListData.getInstance(getActivity());

                gv = view.findViewById(R.id.gv);


                childList = new ArrayList<>();
                childList1 = new ArrayList<>();
                leftAdapter = new ShopLeftAdapter(getActivity(), null);
                goodsImgLeftAdapter = new GoodsImgLeftAdapter(getActivity(), null);
                left_listview.setAdapter(leftAdapter);

                // Both sub-category adapters share gv; tab switches set the grid's adapter, and
                // hidenLeftListView fills the one that matches choice.
                typeAdapter = new MyTypeAdapter(this, gv, getActivity(), null);
                tkTypeAdapter = new MyTKTypeAdapter(this, gv, getActivity(), null);
                gv.setAdapter(typeAdapter);

                left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Stored so mHandler's delayed runnable can highlight this row again after
                        // the reload step.
                        index = position;
                        // Tabs 0 and 1 read the tapped row from leftAdapter and tab 2 from
                        // goodsImgLeftAdapter, matching the adapter that the tab click attached to
                        // left_listview.
                        switch (choice) {
                            case 0:
                            case 1:
                            default:

                                rightAdapter.setSection(position);
                                GoodsTypeModel.CatListBean bean = (GoodsTypeModel.CatListBean) leftAdapter.getItem(position);
                                if (bean != null) {
                                    bigfl = bean.name;
                                    catid = bean.id;
                                    // Sub-categories are replaced by the tapped category's own.
                                    // An empty category clears childList.
                                    if (bean.childs != null && bean.childs.size() > 0) {
                                        childList = bean.childs;

                                    } else {
                                        childList = new ArrayList<>();
                                    }
                                }
                                break;
                            case 2:

                                // On tab 2, a category with no children leaves childList1 as it
                                // was, unlike tabs 0 and 1, which reset childList to an empty
                                // list.
                                tkRightAdapter.setSection(position);
                                ImgTypeModel.GoodsTypesBean model = (ImgTypeModel.GoodsTypesBean) goodsImgLeftAdapter.getItem(position);
                                if (model != null) {
                                    bigfl = model.name;
                                    catid = model.id;
                                    if (model.childs != null && model.childs.size() > 0) {
                                        childList1 = model.childs;
                                    }
                                }
                                break;

                        }

                        // Schedules the delayed highlight and smoothScrollPull for the new catid.
                        mHandler.sendEmptyMessage(0);
                        // getChildAt counts only the rows currently laid out, so child i matches
                        // adapter position i only while the list is scrolled to its top; white
                        // marks the tapped row and 0 clears the others.
                        for (int i = 0; i < left_listview.getChildCount(); i++) {
                            if (i == position) {
                                left_listview.getChildAt(i).setBackgroundColor(Color.rgb(255, 255, 255));
                            } else {
                                left_listview.getChildAt(i).setBackgroundColor(0);
                            }
                        }

                    }
                });


            }
        }
        else {

            // Layout for every role except the multi-shop merchant. It repeats the single-shop
            // branch, except that linear_shuoming gets no click listener and keeps its layout
            // visibility, and the add button waits for a result.
            tv_sm = view.findViewById(R.id.tv_sm);
            tv_sm.setOnClickListener(this);

            tv_bigname = view.findViewById(R.id.tv_bigname);
            gv = view.findViewById(R.id.gv);
            img_btn_top = view.findViewById(R.id.img_btn_top);
            img_btn_top.setOnClickListener(this);

            img_btn_exit = view.findViewById(R.id.img_btn_exit);
            img_btn_exit.setOnClickListener(this);
            linear_goods_type = view.findViewById(R.id.linear_goods_type);
            linear_yl = view.findViewById(R.id.linear_yl);

            left_listview = view.findViewById(R.id.left_listview);
            linear_smgoods = view.findViewById(R.id.linear_smgoods);
            linear_smgoods.setOnClickListener(this);

            tv_btn_search=view.findViewById(R.id.tv_btn_search);
            tv_btn_search.setOnClickListener(this);

            linear_xjgoods = view.findViewById(R.id.linear_xjgoods);
            linear_xjgoods.setOnClickListener(this);

            linear_spk = view.findViewById(R.id.linear_spk);
            linear_spk.setOnClickListener(this);

            tv_smgoods = view.findViewById(R.id.tv_smgoods);
            tv_xjgoods = view.findViewById(R.id.tv_xjgoods);
            tv_spk = view.findViewById(R.id.tv_spk);

            sm_goods=view.findViewById(R.id.sm_goods);
            xj_goods=view.findViewById(R.id.xj_goods);
            view_spk=view.findViewById(R.id.view_spk);
            linear_shuoming = view.findViewById(R.id.linear_shuoming);

            plv = view.findViewById(R.id.pinnedListView);
            mLv = plv.getRefreshableView();
            View footer = View.inflate(getActivity(), R.layout.shop_footer, null);
            mLv.addFooterView(footer);
            mLv.setSelector(R.color.transparent);
            plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            emptyLayout = (EmptyLayout) mInflater.inflate(R.layout.view_empty, null);
            plv.setEmptyView(emptyLayout);

            addgoods=view.findViewById(R.id.add_tv);
            addgoods.setOnClickListener(new View.OnClickListener() {
                String shopId=null;
                @Override
                public void onClick(View view) {

                    if(mSh.getUserShopId().contains(","))
                    {
                        shopId=mSh.getUserShopId().split(",")[0];
                    }else
                    {
                        shopId=mSh.getUserShopId();
                    }

                    Intent intent=new Intent(getActivity(), AddGoodsActivity.class);
                    intent.putExtra("SHOPID",shopId);
                    // Request code 13; onActivityResult switches on the result code, so a result
                    // code of 12 from AddGoodsActivity reloads the categories.
                    startActivityForResult(intent,13);

                }
            });


            appearAnimation=(AlphaAnimation)AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_show);
            appearAnimation1=(AlphaAnimation)AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_show1);
            disappearAnimation=(AlphaAnimation)AnimationUtils.loadAnimation(getActivity(),R.anim.alpha);
            disappearAnimation1=(AlphaAnimation)AnimationUtils.loadAnimation(getActivity(),R.anim.alpha1);


            dbData=GoodsListData.getInstance(getActivity());

            gv=view.findViewById(R.id.gv);




            childList=new ArrayList<>();
            childList1=new ArrayList<>();
            leftAdapter=new ShopLeftAdapter(getActivity(),null);
            goodsImgLeftAdapter = new GoodsImgLeftAdapter(getActivity(), null);
            left_listview.setAdapter(leftAdapter);

            typeAdapter=new MyTypeAdapter(this,gv,getActivity(),null);
            tkTypeAdapter=new MyTKTypeAdapter(this, gv, getActivity(),null);
            gv.setAdapter(typeAdapter);

            left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    index=position;
                    switch (choice) {
                        case 0:
                        case 1:
                        default:

                            rightAdapter.setSection(position);
                            GoodsTypeModel.CatListBean bean = (GoodsTypeModel.CatListBean)leftAdapter.getItem(position);
                            if(bean!=null){
                                bigfl=bean.name;
                                catid=bean.id;
                                if (bean.childs != null && bean.childs.size() > 0) {
                                    childList = bean.childs;
                                } else {
                                    childList = new ArrayList<>();
                                }
                            }
                            break;
                        case 2:

                            tkRightAdapter.setSection(position);
                            ImgTypeModel.GoodsTypesBean model = (ImgTypeModel.GoodsTypesBean)goodsImgLeftAdapter.getItem(position);
                            if(model!=null) {
                                bigfl=model.name;
                                catid=model.id;
                                if (model.childs!=null&&model.childs.size()>0) {
                                    childList1 = model.childs;
                                }
                            }
                            break;

                    }

                    mHandler.sendEmptyMessage(0);
                    for (int i = 0; i < left_listview.getChildCount(); i++) {
                        if (i == position) {
                            left_listview.getChildAt(i).setBackgroundColor(Color.rgb(255,255,255));
                        } else {
                            left_listview.getChildAt(i).setBackgroundColor(0);
                        }
                    }

                }
            });

        }

    }

    /**
     * Fetches the stores for the picker and, on a non-empty reply, replaces both models1 and the
     * adapter's rows.
     */
    public void getStoreList()
    {

        // A null or empty reply leaves the current list untouched.
        BusinessRequest.getStoreList(new ApiCallBack2<List<StoreItemModel>>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(List<StoreItemModel> param) {
                super.onMsgSuccess(param);
                if(param!=null&&param.size()>0)
                {
                    models1.clear();
                    if(param.size()>=1)
                    {
                        // addList drops the user's own store only if getShopMsg has already set
                        // smodel by the time this reply is handled.
                        adapter.clear();
                        adapter.addList(param);
                    }
                    models1.addAll(param);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<StoreItemModel>> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden&&isFirst){
            initData();
        }
    }

    /**
     * Swaps the category list for the sub-category grid: it refills the grid adapter of the
     * current tab from childList or childList1, titles the grid with bigfl, and hides the tab
     * buttons and the left list. The visibility check turns a repeated call into a no-op.
     */
    public void hidenLeftListView() {

        if (left_listview != null&&left_listview.getVisibility()==View.VISIBLE){

            // Both grid adapters are cleared so that the one not shown holds no stale
            // sub-categories.
            typeAdapter.clear();
            tkTypeAdapter.clear();
            switch (choice){
                case 0:
                case 1:
                default:
                    typeAdapter.addList(childList);
                    break;
                case 2:
                    tkTypeAdapter.addList(childList1);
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
     * Reverse of hidenLeftListView, run only while the left list is hidden. linear_spk stays
     * hidden for both role outcomes, and linear_shuoming is shown whatever the tab.
     */
    public void showLeftListView() {

        if (left_listview != null&&left_listview.getVisibility()==View.GONE){
            linear_goods_type.startAnimation(appearAnimation1);
            linear_yl.startAnimation(disappearAnimation1);
            linear_yl.setVisibility(View.GONE);
            linear_goods_type.setVisibility(View.VISIBLE);
            linear_smgoods.setVisibility(View.VISIBLE);
            linear_xjgoods.setVisibility(View.VISIBLE);
            if(mSh.getStoreRole().equals("供货商"))
            {
                linear_spk.setVisibility(View.GONE);
            }else
            {
                linear_spk.setVisibility(View.GONE);
            }

            left_listview.startAnimation(appearAnimation);
            left_listview.setVisibility(View.VISIBLE);
            linear_shuoming.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets all three tab labels and indicator views; each tab click calls this and then marks
     * its own tab.
     */
    public void noSelect() {
        tv_smgoods.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_normal_color));
        tv_xjgoods.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_normal_color));
        tv_spk.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_normal_color));
        sm_goods.setVisibility(View.GONE);
        xj_goods.setVisibility(View.GONE);
        view_spk.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Jumps to the first row and hides the button until getGoodsById or getTKGoodById next
            // loads page 2 or beyond.
            case R.id.img_btn_top:
                mLv.setSelection(0);
                img_btn_top.setVisibility(View.GONE);
                break;
            // Tab 0: rightAdapter is cleared and reattached, the categories reload with getGoods,
            // and choice and status are set so the listeners fetch with status "1".
            case R.id.linear_smgoods:
                linear_shuoming.setVisibility(View.GONE);
                rightAdapter.clear();
                plv.setAdapter(rightAdapter);
                index=0;
                gv.setAdapter(typeAdapter);
                getGoods(mSh.getUserShopId(),"1");
                left_listview.setAdapter(leftAdapter);
                choice = 0;
                status="1";
                noSelect();
                // The action button image changes per tab because img_btn_exit does a different
                // job for each choice.
                img_btn_exit.setImageResource(R.drawable.xj_selector);
                tv_smgoods.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_select_color));
                sm_goods.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(0);

                break;
            // Tab 1: the same steps as tab 0, with status "-1".
            case R.id.linear_xjgoods:
                linear_shuoming.setVisibility(View.GONE);
                rightAdapter.clear();
                plv.setAdapter(rightAdapter);
                index=0;
                gv.setAdapter(typeAdapter);
                getGoods(mSh.getUserShopId(), "-1");
                left_listview.setAdapter(leftAdapter);
                choice = 1;
                status="-1";
                img_btn_exit.setImageResource(R.drawable.xjsp_selector);
                noSelect();
                tv_xjgoods.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_select_color));
                xj_goods.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(0);

                break;
            // Tab 2: plv, gv and left_listview switch to the tab-2 adapters and getGoodImg loads
            // their category tree; status is left unchanged because tab-2 requests do not send it.
            case R.id.linear_spk:
                linear_shuoming.setVisibility(View.VISIBLE);
                plv.setAdapter(tkRightAdapter);
                tkRightAdapter.clear();
                index=0;
                gv.setAdapter(tkTypeAdapter);
                getGoodImg(mSh.getUserShopId(),"1",true);
                left_listview.setAdapter(goodsImgLeftAdapter);
                choice = 2;
                img_btn_exit.setImageResource(R.drawable.sj_selector);
                noSelect();
                tv_spk.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_select_color));
                view_spk.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(0);

                break;
            case R.id.linear_shuoming:
                showSM();
                break;
            // Bulk action on the checked rows of the current tab, using the first shop id.
            case R.id.img_btn_exit:
                String shopId=null;
                if(mSh.getUserShopId().contains(","))
                {
                    shopId=mSh.getUserShopId().split(",")[0];
                }else
                {
                    shopId=mSh.getUserShopId();
                }
                switch (choice) {
                    case 0:
                        // "ABCD" is the marker getGoodIds returns when nothing is checked; a toast
                        // then asks the user to select goods and no request is sent. Tab 0 sends
                        // status "-1" and tab 1 sends "1".
                        if (getGoodIds().toString().equals("ABCD")) {
                            Toast.makeText(getContext(), "请选中商品然后下架", Toast.LENGTH_SHORT).show();
                        } else {
                            downGoods(shopId, getGoodIds(), "-1");
                        }
                        break;
                    case 1:
                        if (getGoodIds().toString().equals("ABCD")) {
                            Toast.makeText(getContext(), "请选中商品然后下架", Toast.LENGTH_SHORT).show();
                        } else {
                            downGoods(shopId, getGoodIds(), "1");
                        }
                        break;
                    // Tab 2 sends the ids checked in tkRightAdapter to upGoodsToStore.
                    case 2:

                        upGoodsToStore(shopId, getGoodIds());
                        Log.e("goodIDS2----------", getGoodIds().toString());
                        break;

                }

                break;

            // Opens CaptureActivity for the first shop id.
            case R.id.tv_sm:

                String shopId1=null;
                if(mSh.getUserShopId().contains(","))
                {
                    shopId1=mSh.getUserShopId().split(",")[0];
                }else
                {
                    shopId1=mSh.getUserShopId();
                }

                Intent intentSM=new Intent(getActivity(), CaptureActivity.class);
                intentSM.putExtra("SHOPID",shopId1);
                getActivity().startActivity(intentSM);


                break;

            // Opens SearchGoodActivity for the first shop id, passing isMe along.
            case R.id.tv_btn_search:
                String shopId2=null;
                if(mSh.getUserShopId().contains(","))
                {
                    shopId2=mSh.getUserShopId().split(",")[0];
                }else
                {
                    shopId2=mSh.getUserShopId();
                }
                Intent i=new Intent(getActivity(), SearchGoodActivity.class);
                i.putExtra("SHOPID",shopId2);
                i.putExtra("isMe",isMe);
                startActivity(i);

                break;
        }
    }

    /**
     * Joins the values of the current tab's selection map with commas, in the map's iteration
     * order, and drops the trailing comma: values "7" and "9" become "7,9," and then "7,9". A null
     * or empty map yields the marker "ABCD", which onClick tests for.
     */
    public String getGoodIds() {
        sb = new StringBuilder();
        Map<String, String> map;
        if (choice == 2) {
            map = tkRightAdapter.getIds();
        } else {
            map = rightAdapter.getIds();
        }

        String s;
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> me = it.next();
                sb.append(me.getValue() + ",");
            }
            s = sb.toString().substring(0, sb.toString().length() - 1);
        } else {
            s = "ABCD";
        }
        return s;
    }

    /**
     * Every message, whatever its what value, schedules one runnable on a new Handler 500 ms
     * later; messages sent close together each schedule their own run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable highlights the row at index and then calls smoothScrollPull on
                    // plv, so plv must be set, as it is in the goods-panel layouts that send these
                    // messages.
                    if(isLoaded) {
                        if(left_listview!=null) {
                            // Like the click handler, this uses the visible-row index, so index
                            // reaches its row only while the list is not scrolled.
                            View childAt = left_listview.getChildAt(index);
                            if(childAt!=null) {
                                childAt.setBackgroundColor(Color.rgb(255, 255, 255));
                            }
                        }
                        plv.smoothScrollPull();

                    }
                }
            }, 500);
        }
    };

    /**
     * Called by MyTypeAdapter when a sub-category is chosen: it makes that the current catid and
     * schedules the reload step.
     */
    @Override
    public void onWork(String catid) {
        this.catid=catid;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Tab-2 counterpart of onWork, called by MyTKTypeAdapter.
     */
    @Override
    public void onTKWork(String catid) {
        this.catid=catid;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Remembers the row view and position so onActivityResult can update that row in place, then
     * opens AddGoodsActivity in edit mode with request code 100.
     */
    @Override
    public void onEditView(int position, View view) {
        v=view;
        item=items.get(position);
        p=position;
        Intent i = new Intent(getActivity(), AddGoodsActivity.class);
        i.putExtra("ENTITYID", item.id);
        i.putExtra("FLAG","是");
        i.putExtra("SHOPID", item.shopid);
        i.putExtra("WARNING", item.warning);
        startActivityForResult(i,100);
    }

    /**
     * Switches on the result code, not the request code: 12 reloads the status "1" categories, 23
     * refreshes the row saved by onEditView from the local cache, and any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case 12:

                getGoods(mSh.getUserShopId(),"1");

                break;
            case 23:

                // Reads the edited goods back from dbData by the id of items.get(p); onEditView
                // must have run in this fragment instance so that v and p are set.
                GoodItemModel item=dbData.qureyByEntityId(items.get(p).id);
                TextView tv_gg=v.findViewById(R.id.tv_gg);
                tv_gg.setText(item.spec);

                ImageView img_head_icon=v.findViewById(R.id.img_head_icon);
                imageLoader.displayImage(item.headPic,img_head_icon,options);

                TextView name=v.findViewById(R.id.tv_goodName);
                name.setText(item.name);

                TextView tv_price=v.findViewById(R.id.tv_price);
                tv_price.setText(item.price);

                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user's own store with an empty id argument and, when a store comes back, keeps
     * it in smodel and shows it in the list header.
     */
    public void getShopMsg()
    {
        BusinessRequest.getShop("",new ApiCallBack2<StoreModel>() {
            @Override
            public void onMsgSuccess(StoreModel param) {
                super.onMsgSuccess(param);

                if(param!=null)
                {
                    smodel=param;
                    showInfo(param);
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
     * Fills the store-picker header. A noShop value of "1" shows a placeholder, clears the phone
     * and disables the header layout; any other value shows the shopkeeper and phone.
     */
    public void showInfo(StoreModel model)
    {
        // Turns on the header click in the lv_shops listener.
        myFlag=true;
        store_header_linear.setVisibility(View.VISIBLE);
        tv_store_name.setText(model.name);
        if(model.noShop.equals("1"))
        {
            tv_name.setText("暂未关联店铺...");
            store_header_linear.setEnabled(false);
            store_header_linear.setFocusable(false);
            tv_name.setTextSize(16);
            tv_phone.setText("");
            tv_name.setGravity(112);
        }else
        {
            tv_name.setText("店长："+model.shopkeeper);
            tv_phone.setText("电话："+model.tel);
        }
        imageLoader.displayImage(model.headPic, img_store_head, options);
    }


    /**
     * Loads the category tree for one shelf status, asking for page 1 with the fixed 15 argument.
     * A non-empty tree makes its first category current, refills leftAdapter and schedules the
     * reload step; an empty tree, an empty result or a failure shows the NODATA empty view.
     */
    public void getGoods(String shopid,final String status) {
        BusinessRequest.getGoods(1, shopid,status, 15, new ApiCallBack2<GoodsTypeModel>() {

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                        // The failure path shows a different message from the empty paths,
                        // whichever status was requested.
                        emptyLayout.setNoDataContent("还没有下架商品哦");
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }

                    @Override
                    public void onMsgSuccess(GoodsTypeModel param) {
                        super.onMsgSuccess(param);
                        if (param != null) {
                            if (param.cat_list != null && param.cat_list.size() > 0) {
                                isLoaded = true;
                                if(param.cat_list.get(0)!=null) {
                                    // childList keeps its previous content when the first category
                                    // has no children.
                                    if (param.cat_list.get(0).childs!=null&&param.cat_list.get(0).childs.size() > 0) {
                                        childList = param.cat_list.get(0).childs;
                                    }
                                    catid = param.cat_list.get(0).id;
                                    bigfl = param.cat_list.get(0).name;
                                }
                                leftAdapter.clear();
                                leftAdapter.addList(param.cat_list);
                                mHandler.sendEmptyMessage(0);
                            } else {
                                emptyLayout.setNoDataContent("还没有上架商品哦");
                                emptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        }
                    }



                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onResultNullOrEmptyList(ApiResult<GoodsTypeModel> t) {
                        super.onResultNullOrEmptyList(t);
                        emptyLayout.setNoDataContent("还没有上架商品哦");
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }
        );
    }

    /**
     * Loads one page of goods for tabs 0 and 1. isReflash selects page 1; otherwise the page comes
     * from rightAdapter.getPage, read before the request. A pull-down asks for page 1 and hides
     * img_btn_top; a scroll load at page 3 shows it.
     */
    public void getGoodsById(String shopid,String catid,String status,boolean isReflash) {

        int page=0;
        if(isReflash) {
            page=1;
        } else {
            page=rightAdapter.getPage();
        }
        if(page>=2) {
            img_btn_top.setVisibility(View.VISIBLE);
        }else {
            img_btn_top.setVisibility(View.GONE);
        }


        // Shop id, category and status go with the same fixed 15 argument that the other list
        // calls use.
        BusinessRequest.getGoodsById(status, page,shopid,catid, 15, new ApiCallBack2<List<GoodItemModel>>() {

                    @Override
                    public void onMsgSuccess(List<GoodItemModel> param) {
                        super.onMsgSuccess(param);
                        if(param!=null&&param.size()>0){
                            // A refresh that returns data clears the old rows, cached goods and
                            // the adapter here; an empty one clears them in onResultNullOrEmptyList.
                            if(isReflash){
                                items.clear();
                                dbData.clearDataBase();
                                rightAdapter.clear();
                                // BOTH re-enables pull-up after a refresh, since an earlier last
                                // page may have turned it off.
                                plv.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // items, the local cache and rightAdapter are appended together, so a
                            // row position in the adapter indexes the same goods in items.
                            items.addAll(param);
                            dbData.addData(param);
                            rightAdapter.addList(param);
                            // Once the adapter reports that every page is in, pull-up is turned
                            // off and onLastItemVisible also stops asking.
                            if(rightAdapter.getIsLoadOver()){
                                plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }

                    @Override
                    public void onMsgFailure(String errMsg) {
                        super.onMsgFailure(errMsg);
                        // A failure on a later page keeps the rows already shown and leaves the
                        // empty view alone.
                        if(isReflash){
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after every outcome, ending the pull animation and updating the
                        // label.
                        onFinishLoad();
                    }

                    @Override
                    public void onResultNullOrEmptyList(ApiResult<List<GoodItemModel>> t) {
                        super.onResultNullOrEmptyList(t);
                        // An empty refresh clears the list, the cache and items; an empty later
                        // page leaves them as they are.
                        if(isReflash){
                            items.clear();
                            dbData.clearDataBase();
                            rightAdapter.clear();
                            emptyLayout.setNoDataContent("还没有上架商品哦");
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }
                }
        );
    }

    /**
     * Starts true, and getGoods sets it true again after a non-empty tree; mHandler's runnable
     * checks it before highlighting and scrolling.
     */
    private boolean isLoaded=true;

    /**
     * Changes the shelf status of the comma-separated ids. On success it clears rightAdapter's
     * checked state and id map, so the next getGoodIds yields "ABCD", and schedules the reload
     * step.
     */
    public void downGoods(String shopid,String ids,final String status) {
        BusinessRequest.downGoods(status,shopid,ids,new ApiCallBack2<Msg>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                rightAdapter.getIsCheck().clear();
                rightAdapter.getIds().clear();

                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> t) {
                super.onResultNullOrEmptyList(t);

            }
        });
    }


    /**
     * Tab-2 counterpart of getGoods: it loads the goods_types tree, makes its first entry current,
     * fills goodsImgLeftAdapter and schedules the reload step. The page is 1 when isReflash is
     * true; otherwise it is tkRightAdapter's page.
     */
    public void getGoodImg(String shopid,String showgoods,boolean isReflash) {

        BusinessRequest.getTKGoods(isReflash ? 1 : tkRightAdapter.getPage(),shopid,showgoods, 15, new ApiCallBack2<ImgTypeModel>() {


            @Override
            public void onMsgSuccess(ImgTypeModel param) {
                super.onMsgSuccess(param);
                // A null or empty tree leaves the left list as it was and sends no message.
                if(param!=null&&param.goods_types!=null&&param.goods_types.size()>0){
                    if (param.goods_types.get(0) != null) {
                        if (param.goods_types.get(0).childs != null && param.goods_types.get(0).childs.size() > 0) {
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

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                if(isReflash){
                    emptyLayout.setNoDataContent("还没有上架商品哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onFinishLoad();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<ImgTypeModel> t) {
                super.onResultNullOrEmptyList(t);
                if(isReflash){
                    emptyLayout.setNoDataContent("还没有上架商品哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });
    }


    /**
     * Tab-2 counterpart of getGoodsById, with the same page and img_btn_top rules. It clears and
     * fills dbData and tkRightAdapter but leaves items untouched, since edits come only from
     * MyRightAdapter rows.
     */
    public void getTKGoodById(String shopid,String catid,boolean isReflash) {
        int page=0;
        if(isReflash) {
            page=1;
        }else {
            page=tkRightAdapter.getPage();
        }

        if(page>=2) {
            img_btn_top.setVisibility(View.VISIBLE);
        }else {
            img_btn_top.setVisibility(View.GONE);
        }

        BusinessRequest.getImgsById(shopid, page,catid, 15, new ApiCallBack2<List<GoodItemModel>>() {


            @Override
            public void onMsgSuccess(List<GoodItemModel> param) {
                super.onMsgSuccess(param);
                if(param!=null&&param.size()>0){
                    // A refresh that returns rows resets the cache and the adapter and re-enables
                    // pull-up before the new page is added.
                    if(isReflash){
                        dbData.clearDataBase();
                        tkRightAdapter.clear();
                        plv.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    dbData.addData(param);
                    tkRightAdapter.addList(param);
                    if(tkRightAdapter.getIsLoadOver()){
                        plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                if(isReflash){
                    emptyLayout.setNoDataContent("还没有上架商品哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onFinishLoad();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<List<GoodItemModel>> t) {
                super.onResultNullOrEmptyList(t);
                if(isReflash){
                    emptyLayout.setNoDataContent("还没有上架商品哦");
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }
        });
    }

    /**
     * Sends the checked tab-2 ids with the shop id; on success it clears tkRightAdapter's
     * selection and schedules the reload step.
     */
    public void upGoodsToStore(String shopid,String ids) {
        BusinessRequest.tkGoodsToStore(shopid,ids,new ApiCallBack2<Msg>() {
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(Msg param) {
                super.onMsgSuccess(param);
                tkRightAdapter.getIsCheck().clear();
                tkRightAdapter.getIds().clear();

                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> t) {
                super.onResultNullOrEmptyList(t);

            }
        });
    }

    /**
     * Puts the panel into tab 0 with the same steps as the linear_smgoods click; initData runs it
     * once for the single-shop merchant.
     */
    public void isOne()
    {
        linear_shuoming.setVisibility(View.GONE);
        rightAdapter.clear();
        plv.setAdapter(rightAdapter);
        index=0;
        gv.setAdapter(typeAdapter);
        getGoods(mSh.getUserShopId(), "1");
        left_listview.setAdapter(leftAdapter);
        choice = 0;
        status="1";
        noSelect();
        img_btn_exit.setImageResource(R.drawable.xj_selector);
        tv_smgoods.setTextColor(getActivity().getResources().getColor(R.color.bottom_text_select_color));
        sm_goods.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * AlertDialog installs its own content when first shown, so setContentView comes after show to
     * replace that content with sm_dialog; tapping shuoming_tv dismisses the dialog.
     */
    public void showSM() {
        sm_dialog = new AlertDialog.Builder(getActivity()).create();
        sm_dialog.show();
        sm_dialog.setContentView(R.layout.sm_dialog);
        // Each call builds a new dialog and overwrites sm_dialog and shuoming_tv.
        shuoming_tv = sm_dialog.findViewById(R.id.shuoming_tv);

        shuoming_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sm_dialog.dismiss();
            }
        });
    }

    /**
     * Store rows for lv_shops, without the user's own store. Its indexes run one below the list
     * positions because lv_shops has a header row.
     */
    public class MyAdapter extends BaseAdapter {

        private List<StoreItemModel> list;

        /**
         * A non-empty list is kept as given, and a null or empty one is replaced by a new
         * ArrayList, so clear and addList always have a list to work on.
         */
        public MyAdapter(List<StoreItemModel> newList) {
            if (newList != null && newList.size() > 0) {
                list = newList;
            } else {
                list = new ArrayList<>();
            }
        }

        public void clear(){
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends rows, drops any row whose id matches smodel.shopid, and redraws; a null or empty
         * argument changes nothing and does not redraw.
         */
        public void addList(List<StoreItemModel> newList){
            if(newList!=null && newList.size()>0){
                list.addAll(newList);

                if(smodel!=null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).id.toString().equals(smodel.shopid)) {
                            list.remove(i);
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Returns 0 for an empty list and the list size otherwise.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end throw IndexOutOfBoundsException from the list, so callers
            // subtract the header offset first.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id; the rows have no stable ids.
            return position;
        }

        /**
         * Reuses a recycled row and its ViewHolder when one is given; otherwise it inflates and
         * tags a new row. A null model leaves the row's views as they were.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh=null;
            if(convertView==null)
            {
                convertView=View.inflate(getActivity(), R.layout.store_list_item,null);
                vh=new ViewHolder();

                vh.img_store_head=convertView.findViewById(R.id.img_store_head);
                vh.tv_name=convertView.findViewById(R.id.tv_name);
                vh.tv_store_name=convertView.findViewById(R.id.tv_store_name);
                vh.tv_phone=convertView.findViewById(R.id.tv_phone);
                convertView.setTag(vh);
            }else
            {
                vh=(ViewHolder)convertView.getTag();
            }

            StoreItemModel model=list.get(position);
            if(model!=null) {
                vh.tv_name.setText("店长："+model.shopkeeper);
                vh.tv_phone.setText("电话："+model.tel);
                vh.tv_store_name.setText(model.name);
                imageLoader.displayImage(model.headPic, vh.img_store_head, options);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so that a recycled row skips its findViewById lookups.
         */
        public class ViewHolder{
            private TextView tv_store_name;
            private ImageView img_store_head;
            private TextView tv_name,tv_phone;
        }

    }

}
