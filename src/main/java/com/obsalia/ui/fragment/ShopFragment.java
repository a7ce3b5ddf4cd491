/*
 * Shows a shop dashboard whose content depends on the stored role string. The "供货商" role loads a
 * supplier record through getCGDetail, and every other role loads a shop through getShopMsg. Each
 * load callback refills the shared moneys list and calls inData, which rebuilds the grid over strs
 * and moneys and, once storeModle is set, fills the shop text fields. getMessage loads notices,
 * and its first successful reply starts a background thread that posts to BitHandler every 5
 * seconds, so the TextSwitcher steps through the list. Clicks and grid taps open activities chosen
 * by role, and onDestroy sets isStop and interrupts that thread.
 */
package com.obsalia.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.activity.AllDealActivity;
import com.obsalia.ui.activity.CGStoreActivity;
import com.obsalia.ui.activity.FenRunActivity;
import com.obsalia.ui.activity.GHSInfoActivity;
import com.obsalia.ui.activity.HDActivity;
import com.obsalia.ui.activity.InformationActivity;
import com.obsalia.ui.activity.ManagerClerkAvtivity;
import com.obsalia.ui.activity.OrderAmountActivity;
import com.obsalia.ui.activity.OrderListActivity;
import com.obsalia.ui.activity.SaleAmountActivity;
import com.obsalia.ui.activity.SalesActivity;
import com.obsalia.ui.activity.SeeSorceActivity;
import com.obsalia.ui.activity.StoreActivity;
import com.obsalia.ui.activity.StoreListActivity;
import com.obsalia.ui.activity.StoreSorceActivity;
import com.obsalia.ui.bean.CGShopDetailModel;
import com.obsalia.ui.bean.MessageModel;
import com.obsalia.ui.bean.StoreModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView shop_create, shop_manager, shop_manager_people, shop_huodong;
    TextView shop_start_time, shop_type, shop_start_money, shop_send_money;
    TextView shop_pepole, shop_mobile, shop_address, shop_start;
    ImageView shop_isstart;
    ImageView img_head;
    TextView tv_isno;
    private RelativeLayout rela_manager;
    /**
     * Last shop returned by getShopMsg. inData reads it for the text fields, and onClick checks it
     * before opening the activity screen; it stays null until a non-null reply arrives.
     */
    StoreModel storeModle;
    SharedPrefHelper mSh;
    GridView shop_gride;
    GridAdapter adapter;
    /**
     * Grid labels chosen in init by role: two for "供货商" and four otherwise. GridAdapter.getCount
     * uses this length, so moneys must hold at least as many entries by the time the grid draws.
     */
    String[] strs;
    private LayoutInflater mInflater;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private LinearLayout linear;
    boolean isHidFirst = true;
    /**
     * False until the first onHiddenChanged call ends, so the first hide event does not request
     * messages.
     */
    boolean isHid = false;
    RelativeLayout relativeLayout;
    private ImageView xl_tv;
    /**
     * Grid values in label order (sales, orders, then for the four-label roles rank and profit).
     * The load callbacks clear and refill this same list, and GridAdapter keeps a reference to it
     * rather than a copy.
     */
    List<String> moneys;
    private TextView shop_tv_start_time, shop_tv_type, shop_tv_send_money, shop_tv_pepole, shop_tv_address;
    private View shop_view1, shop_view7, shop_view3, shop_view4, shop_view6;
    /**
     * Supplier record from getCGDetail; the rela_manager click passes it to CGStoreActivity only
     * once it is non-null.
     */
    private CGShopDetailModel cgModel;
    private TextSwitcher message_tv;
    /**
     * Notices from the latest getMessage reply, read by both the rotation thread and BitHandler.
     */
    List<MessageModel> message_list;
    /**
     * index is the next notice BitHandler will show; index1 is the one it showed last, which the
     * message_tv click uses to pick a target screen.
     */
    private int index, index1;
    /**
     * Replaced on every message load, and the rotation thread posts to whichever instance is
     * current.
     */
    BitHandler bitHandler;
    myThread rotationThread;
    /**
     * Set once the rotation thread has started or the fragment is destroyed; getMessage starts a
     * thread only while this is false.
     */
    boolean isStop = false;
    LinearLayout message_relative;
    /**
     * Set after init has already started the first load, and read only by onHiddenChanged.
     */
    private boolean isFirst;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        // Inflating with a null parent means the fragment_shop root's layout params are not
        // applied against the container.
        View view = mInflater.inflate(R.layout.fragment_shop, null);
        // init binds the views and also starts the first role-specific load, so the callbacks may
        // reach views only after this returns.
        init(view);
        isFirst = true;
        return view;
    }

    /**
     * Binds every view, picks the labels and visible rows by role, sets up the image loader, and
     * ends by requesting data. The role checks compare against fixed strings, so any other role
     * value takes the non-supplier branch.
     */
    private void init(View view) {
        mSh = SharedPrefHelper.getInstance();
        linear = view.findViewById(R.id.linear);
        shop_isstart = view.findViewById(R.id.shop_isstart);
        shop_tv_start_time = view.findViewById(R.id.shop_tv_start_time);
        shop_tv_type = view.findViewById(R.id.shop_tv_type);

        shop_tv_send_money = view.findViewById(R.id.shop_tv_send_money);
        shop_tv_pepole = view.findViewById(R.id.shop_tv_pepole);
        shop_tv_address = view.findViewById(R.id.shop_tv_address);

        shop_view1 = view.findViewById(R.id.shop_view1);
        shop_view7 = view.findViewById(R.id.shop_view7);
        shop_view3 = view.findViewById(R.id.shop_view3);
        shop_view4 = view.findViewById(R.id.shop_view4);
        shop_view6 = view.findViewById(R.id.shop_view6);

        message_tv = view.findViewById(R.id.message_tv);
        message_relative = view.findViewById(R.id.message_relative);
        // A TextSwitcher asks this factory for its child views, so every notice is drawn as a
        // centred grey TextView with wrap-content size.
        message_tv.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getActivity());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                tv.setLayoutParams(lp);
                tv.setTextColor(Color.rgb(102, 102, 102));
                return tv;
            }
        });
        message_tv.setOnClickListener(this);

        // Each new notice slides in with message_push_up_in while the old one leaves with
        // message_push_up_out.
        message_tv.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.message_push_up_in));
        message_tv.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.message_push_up_out));

        xl_tv = view.findViewById(R.id.xl_tv);
        xl_tv.setOnClickListener(this);

        // The "供货商" role gets two grid labels and hides the business-hours, type, fee, contact and
        // address rows with their dividers. Every other role gets four labels and shows them all.
        if (mSh.getStoreRole().equals("供货商")) {
            strs = new String[]{"本月销售额", "本月订单数"};
            linear.setVisibility(View.GONE);
            shop_isstart.setVisibility(View.GONE);
            //营业时间
            shop_tv_start_time.setVisibility(View.GONE);
            //类型
            shop_tv_type.setVisibility(View.GONE);
            //配送费用
            shop_tv_send_money.setVisibility(View.GONE);
            //联系人
            shop_tv_pepole.setVisibility(View.GONE);
            //地址
            shop_tv_address.setVisibility(View.GONE);


            shop_view1.setVisibility(View.GONE);
            shop_view7.setVisibility(View.GONE);
            shop_view3.setVisibility(View.GONE);
            shop_view4.setVisibility(View.GONE);
            shop_view6.setVisibility(View.GONE);
        } else {
            strs = new String[]{"本月销售额", "本月订单数", "好评", "本月奖金"};
            linear.setVisibility(View.VISIBLE);
            shop_isstart.setVisibility(View.VISIBLE);
            //营业时间
            shop_tv_start_time.setVisibility(View.VISIBLE);
            //类型
            shop_tv_type.setVisibility(View.VISIBLE);
            //配送费用
            shop_tv_send_money.setVisibility(View.VISIBLE);
            //联系人
            shop_tv_pepole.setVisibility(View.VISIBLE);
            //地址
            shop_tv_address.setVisibility(View.VISIBLE);

            shop_view1.setVisibility(View.VISIBLE);
            shop_view7.setVisibility(View.VISIBLE);
            shop_view3.setVisibility(View.VISIBLE);
            shop_view4.setVisibility(View.VISIBLE);
            shop_view6.setVisibility(View.VISIBLE);

        }

        // Created before the load call at the end of init, so every callback can clear and add to
        // it.
        moneys = new ArrayList<String>();

        // The shared ImageLoader is given a default configuration from this activity before inData
        // calls displayImage on it.
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        // Create global configuration and initialize ImageLoader with this
        // configuration
        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(getActivity());
        imageLoader.init(config);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head)
                .showImageForEmptyUri(R.drawable.img_head)
                .showImageOnFail(R.drawable.img_head).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        img_head = view.findViewById(R.id.shop_head);

        rela_manager = view.findViewById(R.id.rela_manager);
        rela_manager.setOnClickListener(this);

        shop_create = view.findViewById(R.id.shop_create);

        shop_gride = view.findViewById(R.id.shop_gridview);
        shop_gride.setOnItemClickListener(this);
        shop_manager = view
                .findViewById(R.id.shop_manager);
        shop_manager_people = view
                .findViewById(R.id.shop_manager_people);
        shop_huodong = view.findViewById(R.id.shop_huodong);
        // The manager, staff and activity rows get click listeners only when getStoreMobile() is
        // not "员工". Otherwise taps on them do nothing.
        if (!mSh.getStoreMobile().equals("员工")) {
            shop_manager.setOnClickListener(this);
            shop_manager_people.setOnClickListener(this);
            shop_huodong.setOnClickListener(this);
        }
        shop_start_time = view
                .findViewById(R.id.shop_start_time);
        shop_type = view.findViewById(R.id.shop_type);
        shop_start_money = view
                .findViewById(R.id.shop_start_money);

        shop_send_money = view
                .findViewById(R.id.shop_send_money);
        shop_pepole = view.findViewById(R.id.shop_pepole);
        shop_mobile = view.findViewById(R.id.shop_mobile);
        shop_address = view.findViewById(R.id.shop_address);
        shop_start = view.findViewById(R.id.shop_start);
        tv_isno = view.findViewById(R.id.shop_isno);
        relativeLayout = view.findViewById(R.id.shop_relative);

        // Initial load for the role; onResume issues the same request again, so on first display
        // two loads run and the later reply wins.
        if (mSh.getStoreRole().equals("供货商")) {
            getCGDetail();
        } else {
            getShopMsg();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessage();
        if (mSh.getStoreRole().equals("供货商")) {
            getCGDetail();
        } else {
            getShopMsg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The rotation thread would otherwise run on and keep this fragment and its views; isStop
        // also keeps a message reply that arrives after this from starting one.
        isStop = true;
        if (rotationThread != null) {
            rotationThread.interrupt();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches the prefs helper again before reading the role.
        mSh = SharedPrefHelper.getInstance();
        if (!hidden) {
            if (mSh.getStoreRole().equals("供货商")) {
                getCGDetail();
            } else if (isFirst) {
                getShopMsg();
            }
        } else {
            if (isHid)
                getMessage();
        }
        isHid = true;
    }

    /**
     * Builds a new GridAdapter over the current strs and moneys, then copies storeModle into the
     * text fields. Each field that is null shows "未关联店铺" instead. When storeModle is null, only
     * the grid is refreshed.
     */
    private void inData() {
        String names = "";
        adapter = new GridAdapter(getContext(), strs, moneys);
        shop_gride.setAdapter(adapter);
        if (storeModle != null) {
            if (storeModle.shopTime != null) {
                shop_start_time.setText(storeModle.shopTime.toString());
            } else {
                shop_start_time.setText("未关联店铺");
            }

            if (storeModle.catname != null) {
                shop_type.setText(storeModle.catname);
            } else {
                shop_type.setText("未关联店铺");
            }

            if (storeModle.startPrice != null) {
                shop_start_money.setText(storeModle.startPrice.toString());
            } else {
                shop_start_money.setText("未关联店铺");
            }
            if (storeModle.distributionPrice != null) {
                shop_send_money
                        .setText(storeModle.distributionPrice.toString());
            } else {
                shop_send_money.setText("未关联店铺");
            }
            if (storeModle.workers != null && storeModle.workers.size() > 0) {
                for (StoreModel.WorkersBean wb : storeModle.workers) {
                    // Each worker name is followed by "、", so workers A and B give "A、B、".
                    names += wb.name + "、";
                }
            }
            // This first takes the whole string; the branch below then drops the trailing
            // separator, turning "A、B、" into "A、B". With no workers, name is "" and the contact
            // field falls back to "未关联店铺".
            String name = names.substring(0, names.length());
            if (names.length() > 0) {
                name = names.substring(0, names.length() - 1);
            }

            if (!StringUtil.isNullOrEmpty(name)) {
                shop_pepole.setText(name);
            } else {
                shop_pepole.setText("未关联店铺");
            }
            if (storeModle.tel != null) {
                shop_mobile.setText(storeModle.tel.toString());
            } else {
                shop_mobile.setText("未关联店铺");
            }
            if (storeModle.address != null) {
                shop_address.setText(storeModle.address.toString());
            } else {
                shop_address.setText("未关联店铺");
            }
            // The status string "1" shows the open icon and text, "-1" the paused ones, and any
            // other value the not-approved ones. A null status shows the unlinked text with the
            // closed icon.
            if (storeModle.status != null) {
                if (storeModle.status.toString().equals("1")) {
                    shop_isstart.setImageResource(R.drawable.store_yes);
                    shop_start.setText("营业中");
                } else if (storeModle.status.toString().equals("-1")) {
                    shop_start.setText("暂停营业");
                    shop_isstart.setImageResource(R.drawable.store_no);
                } else {
                    shop_start.setText("店铺未通过审核");
                    shop_isstart.setImageResource(R.drawable.store_wsh);
                }
            } else {
                shop_start.setText("未关联店铺");
                shop_isstart.setImageResource(R.drawable.store_no);
            }
            if (storeModle.name != null) {
                shop_create.setText(storeModle.name.toString());
            } else {
                shop_create.setText("未关联店铺");
            }
            // Only the first thumbnail is shown. With none, img_head keeps whatever it already
            // displays.
            if (storeModle.headThumbs != null && storeModle.headThumbs.size() > 0) {
                imageLoader.displayImage(storeModle.headThumbs.get(0),
                        img_head);
            }

        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id. Ids whose listener was not attached in init never reach here.
        switch (view.getId()) {
            case R.id.shop_create:
                if (shop_create.getText().toString().equals("创建店铺")) {
                }
                break;
            case R.id.rela_manager:
                // Does nothing until getCGDetail has stored a supplier record.
                if (cgModel != null) {
                    startActivity(new Intent(getActivity(), CGStoreActivity.class).putExtra("MODEL", cgModel));
                }
                break;
            case R.id.xl_tv:
                Intent intent = new Intent(getActivity(), SalesActivity.class);
                // A stored shop id list such as "12,15" sends only "12". A single id is sent as it
                // is.
                if (mSh.getUserShopId().contains(",")) {
                    intent.putExtra("shopid", mSh.getUserShopId().split(",")[0] + "");
                } else {
                    intent.putExtra("shopid", mSh.getUserShopId() + "");
                }
                startActivity(intent);
                break;
            case R.id.message_tv:
                // Uses index1, the notice currently on screen, not index, which already points at
                // the next one. Code "1" opens the store screens for the "商家" and "店长" roles, and
                // code "2" opens the supplier or information screen. Other codes and roles do
                // nothing.
                if (message_list != null && message_list.size() > 0) {
                    if (message_list.get(index1).code.toString().equals("1")) {
                        if (mSh.getStoreRole().equals("商家")) {
                            Intent intent1 = new Intent(getActivity(), StoreListActivity.class);
                            startActivity(intent1);
                        }
                        if (mSh.getStoreRole().equals("店长")) {
                            Intent shop_intent1 = new Intent(getActivity(),
                                    StoreActivity.class);
                            shop_intent1.putExtra("ISADDSHOP", "否");
                            shop_intent1.putExtra("SHOPID", mSh.getUserShopId());
                            getActivity().startActivity(shop_intent1);
                        }
                    } else if (message_list.get(index1).code.toString().equals("2")) {
                        if (mSh.getStoreRole().equals("供货商")) {
                            Intent intent1 = new Intent(getActivity(), GHSInfoActivity.class);
                            startActivity(intent1);
                        } else if (mSh.getStoreRole().equals("商家")) {
                            Intent i = new Intent(getActivity(), InformationActivity.class);
                            startActivity(i);
                        }
                    }

                }
                break;
            case R.id.shop_manager: {

                // Both checks run, but a role matches at most one. "商家" opens the store list, and
                // "店长" opens its own store with "否" passed as ISADDSHOP.
                if (mSh.getStoreRole().equals("商家")) {
                    Intent intent1 = new Intent(getActivity(), StoreListActivity.class);
                    startActivity(intent1);
                }
                if (mSh.getStoreRole().equals("店长")) {
                    Intent shop_intent1 = new Intent(getActivity(), StoreActivity.class);
                    shop_intent1.putExtra("ISADDSHOP", "否");
                    shop_intent1.putExtra("SHOPID", mSh.getUserShopId());
                    getActivity().startActivity(shop_intent1);
                }
            }
            break;
            case R.id.shop_manager_people: {
                if (!mSh.getStoreRole().equals("员工")) {
                    Intent manager_intent = new Intent(getActivity(),
                            ManagerClerkAvtivity.class);
                    startActivity(manager_intent);
                } else {
                    Toast.makeText(getActivity(), "您没有权限", Toast.LENGTH_SHORT)
                            .show();
                }

            }
            break;
            case R.id.shop_huodong: {
                if (!mSh.getStoreRole().equals("员工")) {
                    // The activity screen opens only after a shop with a category has loaded.
                    // Otherwise a toast says no shop is linked.
                    if (storeModle != null && storeModle.catname != null) {
                        Intent hd_intent = new Intent(getActivity(),
                                HDActivity.class);
                        startActivity(hd_intent);
                    } else {
                        Toast.makeText(getActivity(), "暂未关联店铺",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "您没有权限", Toast.LENGTH_SHORT)
                            .show();
                }

            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!mSh.getStoreRole().equals("员工")) {
            switch (i) {
                case 0:
                    // Position 0 opens the overall deal list for "商家" and "供货商" and the sales
                    // amount screen for "店长". Position 1 follows the same split between order
                    // amount and order list.
                    if (mSh.getStoreRole().equals("商家") || mSh.getStoreRole().equals("供货商")) {
                        Intent intent = new Intent(getActivity(), AllDealActivity.class);
                        getActivity().startActivity(intent);
                    } else if (mSh.getStoreRole().equals("店长")) {
                        Intent intent1 = new Intent(getActivity(),
                                SaleAmountActivity.class);
                        getActivity().startActivity(intent1);
                    }
                    break;
                case 1:
                    if (mSh.getStoreRole().equals("商家") || mSh.getStoreRole().equals("供货商")) {
                        Intent intent = new Intent(getActivity(), OrderAmountActivity.class);
                        startActivity(intent);
                    } else if (mSh.getStoreRole().equals("店长")) {
                        Intent intent = new Intent(getActivity(), OrderListActivity.class);
                        startActivity(intent);
                    }

                    break;
                case 2:
                    // Rank details open for "商家" and "店长". Any other role has its role logged and
                    // is shown a toast.
                    if (mSh.getStoreRole().toString().equals("商家")) {
                        Intent i1 = new Intent(getActivity(), SeeSorceActivity.class);
                        startActivity(i1);
                    } else if (mSh.getStoreRole().toString().equals("店长")) {
                        Intent i2 = new Intent(getActivity(), StoreSorceActivity.class);
                        startActivity(i2);
                    } else {
                        Log.e("juese", mSh.getStoreRole().toString() + "");
                        Toast.makeText(getActivity(), "您不是店长不能查看，妄加油努力", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (mSh.getStoreRole().toString().equals("商家")) {
                        Intent fh_intent = new Intent(getActivity(), FenRunActivity.class);
                        // Passes the fourth grid value, the profit from getShopMsg, to the
                        // profit-share screen.
                        fh_intent.putExtra("ALL", moneys.get(3));
                        startActivity(fh_intent);
                    } else {
                        Toast.makeText(getActivity(), "您没有权限查看", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rounds half-up to exactly two decimals and returns the plain string, so 12.5 gives "12.50",
     * 3.14159 gives "3.14", and 7 gives "7.00".
     */
    public String getTwoNum(double money) {
        BigDecimal bigDecimal = new BigDecimal(money);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Loads the shop and always ends in inData with four values in moneys: the reply's money, num,
     * rank and profit, with "0" for each null field. On a null reply, a failure or an empty
     * result, it adds four zeros and shows the "no shop" view instead of the shop panel.
     */
    public void getShopMsg() {

        BusinessRequest.getShop("", new ApiCallBack2<StoreModel>() {
            @Override
            public void onMsgSuccess(StoreModel param) {
                super.onMsgSuccess(param);
                // drop the values of an earlier load so the grid shows the current ones
                moneys.clear();
                if (param != null) {
                    storeModle = param;
                    // The sales button is only ever made visible here, never hidden again.
                    if (param.is_show.toString().equals("1")) {
                        xl_tv.setVisibility(View.VISIBLE);
                    }
                    if (param.money != null) {
                        moneys.add(param.money);
                    } else {
                        moneys.add("0");
                    }
                    if (param.num != null) {
                        moneys.add(param.num);
                    } else {
                        moneys.add("0");
                    }
                    if (param.rank != null) {
                        moneys.add(param.rank);
                    } else {
                        moneys.add("0");
                    }
                    if (param.profit != null) {
                        moneys.add(param.profit);
                    } else {
                        moneys.add("0");
                    }
                    // A shop was returned, so the status icon and shop panel are shown and the "no
                    // shop" text is hidden.
                    shop_isstart.setVisibility(View.VISIBLE);
                    tv_isno.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    shop_isstart.setVisibility(View.GONE);
                    tv_isno.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.GONE);
                    // Four zeros keep the four-label grid drawable, since getView indexes moneys
                    // by position.
                    moneys.add("0");
                    moneys.add("0");
                    moneys.add("0");
                    moneys.add("0");
                }
                inData();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                shop_isstart.setVisibility(View.GONE);
                tv_isno.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                moneys.clear();
                moneys.add("0");
                moneys.add("0");
                moneys.add("0");
                moneys.add("0");
                inData();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<StoreModel> t) {
                shop_isstart.setVisibility(View.GONE);
                tv_isno.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
                moneys.clear();
                moneys.add("0");
                moneys.add("0");
                moneys.add("0");
                moneys.add("0");
                inData();
                // The parent handler runs after the zero-filled grid has been drawn.
                super.onResultNullOrEmptyList(t);
            }

        });
    }


    /**
     * Loads the supplier record. On a non-null reply it stores cgModel, puts totalMoney and
     * totalOrder (or "0") into moneys, and fills the price, phone, name and status views. inData
     * runs whether or not the reply was null.
     */
    public void getCGDetail() {

        BusinessRequest.getCGDetail(new ApiCallBack2<CGShopDetailModel>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(CGShopDetailModel param) {
                super.onMsgSuccess(param);
                if (param != null) {
                    cgModel = param;

                    if (param.is_show.toString().equals("1")) {
                        xl_tv.setVisibility(View.VISIBLE);
                    }
                    // drop the values of an earlier load so the grid shows the current ones
                    moneys.clear();
                    if (param.totalMoney != null) {
                        moneys.add(param.totalMoney);
                    } else {
                        moneys.add("0");
                    }
                    if (param.totalOrder != null) {
                        moneys.add(param.totalOrder);
                    } else {
                        moneys.add("0");
                    }
                    relativeLayout.setVisibility(View.VISIBLE);
                    tv_isno.setVisibility(View.GONE);
                    shop_start_money.setText(param.price);
                    shop_mobile.setText(param.mobile);
                    shop_create.setText(param.name.toString());
                    // Here status "0" means paused, whereas the shop path uses "-1"; any value
                    // other than "1" or "0" shows not approved.
                    if (param.status != null) {
                        if (param.status.toString().equals("1")) {
                            shop_isstart.setImageResource(R.drawable.store_yes);
                            shop_start.setText("营业中");
                        } else if (param.status.toString().equals("0")) {
                            shop_start.setText("暂停营业");
                            shop_isstart.setImageResource(R.drawable.store_no);
                        } else {
                            shop_start.setText("店铺未通过审核");
                            shop_isstart.setImageResource(R.drawable.store_wsh);
                        }
                    }
                }
                // storeModle is set only by getShopMsg, so for this role inData normally just
                // rebuilds the two-cell grid and leaves the supplier fields set above untouched.
                inData();
            }
        });

    }

    /**
     * Loads the notices, shows or hides their row, and swaps in the new list and handler for the
     * rotation. A failure hides the row and leaves any running rotation going over the previous
     * list.
     */
    public void getMessage() {
        BusinessRequest.getMessage(new ApiCallBack2<List<MessageModel>>() {
            @Override
            public void onMsgSuccess(List<MessageModel> param) {
                if (param != null) {
                    message_relative.setVisibility(View.VISIBLE);
                } else {
                    message_relative.setVisibility(View.GONE);
                }
                // The rotation thread and the handler read this field directly. A position beyond
                // the end of a shorter list goes back to its first message before the list is
                // swapped in.
                if (index >= param.size()) {
                    index = 0;
                }
                if (index1 >= param.size()) {
                    index1 = 0;
                }
                message_list = param;
                // Handler() binds to the looper of the thread running this callback, and
                // BitHandler then updates message_tv on that thread.
                bitHandler = new BitHandler();
                // isStop makes sure only one rotation thread is started for this fragment; it runs
                // until onDestroy. Later loads only swap in the new list and handler.
                if (!isStop) {
                    rotationThread = new myThread();
                    rotationThread.start();
                    isStop = true;
                }

            }

            @Override
            public void onMsgFailure(String errMsg) {
                message_relative.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Background loop that posts an empty message to the current bitHandler and then sleeps 5
     * seconds. An interrupt during the sleep ends run through the catch.
     */
    private class myThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The handler wraps index back to 0 when it reaches the list size and a load keeps it
            // inside the new list, so this loop posts a message every 5 seconds until onDestroy
            // interrupts the thread.
            while (index < message_list.size()) {

                try {
                    synchronized (this) {
                        // The post happens before the sleep, so the first notice appears right
                        // after the thread starts.
                        bitHandler.sendEmptyMessage(0);
                        sleep(5000);
                    }
                } catch (InterruptedException e) {
                    return;
                }

            }
        }

    }

    class BitHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            message_tv.setText(message_list.get(index).message);
            index1 = index;
            index++;
            int size = message_list.size();
            if (index == size) {
                index = 0;
            }
        }
    }

    /**
     * gridView适配器
     */
    public class GridAdapter extends BaseAdapter {

        /**
         * Holds the fragment's labels and live values list. The values are read at draw time, so a
         * refill followed by inData shows the new numbers.
         */
        private Context context;
        private String[] str;
        private List<String> money;
        private LayoutInflater inflater;

        /**
         * The inflater is made only when a context is given, and getView uses it, so the grid
         * draws only when getContext() returned one.
         */
        GridAdapter(Context context, String[] str, List<String> money) {
            this.context = context;
            this.str = str;
            this.money = money;

            if (context != null)
                inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The cell count comes from the labels alone; moneys must have at least this many
            // entries, and each one read here must parse as a double.
            return str.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View adapter_view = inflater.inflate(
                    R.layout.shop_gridview_adapter, null);
            TextView tv = adapter_view
                    .findViewById(R.id.shop_gridview_tv);
            tv.setText(str[i]);

            TextView tv2 = adapter_view
                    .findViewById(R.id.shop_gridview_money);
            // Supplier cell 0 shows currency with two decimals, and cell 1 the raw order count.
            // For other roles cells 0 and 3 get "￥" plus two decimals and cells 1 and 2 two
            // decimals only, so "1234.5" shows as "￥1234.50" in cell 0.
            if (mSh.getStoreRole().equals("供货商")) {
                if (i == 0) {
                    tv2.setText("￥" + getTwoNum(Double.parseDouble(money.get(i))));
                } else {
                    tv2.setText(money.get(i));
                }
            } else {
                if (i == 0 || i == 3) {
                    tv2.setText("￥" + getTwoNum(Double.parseDouble(money.get(i))));
                } else {
                    tv2.setText(getTwoNum(Double.parseDouble(money.get(i))));
                }
            }


            return adapter_view;
        }

    }
}
