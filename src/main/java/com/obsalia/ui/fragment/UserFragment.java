/*
 * Builds the account page for the signed-in store. The page has a header with the avatar and name,
 * a six-cell grid of features, and rows for feedback, settings, a dial shortcut and logout. The
 * role string read from SharedPrefHelper drives everything. It picks the grid icons in cleanColor
 * and the label colours in getView. It decides whether a grid tap opens an activity or shows a
 * no-permission toast, and whether onResume fetches message counts. ingID is shared state:
 * cleanColor fills it with six icons before the adapter is built, and getMsgNum swaps the icon at
 * index 2 to flag unread messages. getShopMsg stores the fetched StoreModel, which later feeds the
 * QR-code dialog.
 */
package com.obsalia.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.SoftApplication;
import com.obsalia.framwork.activity.BaseFragment;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.ui.activity.BankCardActivity;
import com.obsalia.ui.activity.CGAddressListActivity;
import com.obsalia.ui.activity.FeedbackActivity;
import com.obsalia.ui.activity.GHSInfoActivity;
import com.obsalia.ui.activity.InformationActivity;
import com.obsalia.ui.activity.LoginActivity;
import com.obsalia.ui.activity.MessageActivity;
import com.obsalia.ui.activity.MoneyActivity;
import com.obsalia.ui.activity.SystemSetActivity;
import com.obsalia.ui.bean.MsgNumModel;
import com.obsalia.ui.bean.StoreModel;
import com.obsalia.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the feedback, settings, dial and logout views registered in
 * init.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {


    GridView gv;
    RelativeLayout feedback;//意见反馈
    RelativeLayout systemSet;//系统设置

    LayoutInflater mInflater;

    /**
     * 我的adapter
     */
    MyAdapter adapter;

    private CircleImageView shop_head;//商户头像
    private TextView shop_create;//商户名称
    private TextView tv_versoncode;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    DisplayImageOptions options_2code;

    SharedPrefHelper mSh;

    RelativeLayout title_relative;
    private StoreModel model;

    private TextView tv_call;//拨打电话
    private TextView user_out;//退出按钮

    /**
     * 显示二维码的dialog
     */
    AlertDialog ad;

    //各种角色下对应的图片
    List<Integer> ingID;

    List<Integer> ingID1;
    /**
     * 各项文字
     */
    String[] name = {"金额","银行卡","消息","采购","二维码","敬请期待"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.fragment_user, null);
        // Obtained before init, because init and cleanColor read the stored role right away.
        mSh = SharedPrefHelper.getInstance();
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only these three roles fetch counts. Every other role keeps the grey message icon that
        // cleanColor's default branch chose.
        if(mSh.getStoreRole().equals("商家")||mSh.getStoreRole().equals("店长")||mSh.getStoreRole().equals("供货商")) {
            //进入后发送请求查看消息
            getMsgNum();
        }
    }

    private void init(View view) {
        //判断权限
        ingID = new ArrayList<>();

        // Must run before MyAdapter is created, because getView reads ingID by grid position and
        // needs six entries for the six labels.
        cleanColor();


        //设置imageloader
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));


        // Avatar options use img_head while loading, for an empty URI and on failure, and cache in
        // memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head)
                .showImageForEmptyUri(R.drawable.img_head)
                .showImageOnFail(R.drawable.img_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        // Same settings as the avatar options, but with the code2_loading placeholder for the
        // QR-code image.
        options_2code = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.code2_loading)
                .showImageForEmptyUri(R.drawable.code2_loading)
                .showImageOnFail(R.drawable.code2_loading)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        adapter = new MyAdapter();
        gv = ((GridView) view.findViewById(R.id.user_gridview));
        gv.setAdapter(adapter);
        user_out = view.findViewById(R.id.user_out);
        tv_call = view.findViewById(R.id.tv_call);
        tv_call.setOnClickListener(this);

        user_out.setOnClickListener(this);

        shop_head = view.findViewById(R.id.shop_head);
        shop_create = view.findViewById(R.id.shop_create);
        tv_versoncode = view.findViewById(R.id.tv_versoncode);
        tv_versoncode.setText("版本号：v"+SoftApplication.softApplication.getAppVersionName());

        //获得商户信息
        getShopMsg();

        title_relative = view.findViewById(R.id.user_title);
        // A tap on the header opens the supplier info screen for "供货商" and the merchant info
        // screen for "商家". Any other role gets no reaction.
        title_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSh.getStoreRole().equals("供货商")){
                    Intent intent = new Intent(getActivity(), GHSInfoActivity.class);
                    startActivity(intent);
                }else if (mSh.getStoreRole().equals("商家")){
                    //跳转到商家信息
                    Intent information = new Intent(getActivity(), InformationActivity.class);
                    startActivity(information);
                }
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Positions follow the name array: 0 amount, 1 bank card, 2 messages, 3 purchase,
                // 4 QR code. Position 5 has no case, so tapping it does nothing. The role checks
                // match the grey icons chosen in cleanColor.
                switch (i){
                    case 0:
                        //金额
                        if(mSh.getStoreRole().equals("商家") || mSh.getStoreRole().equals("供货商")) {
                            Intent money_intent = new Intent(getActivity(), MoneyActivity.class);
                            startActivity(money_intent);
                        }else {
                            Toast.makeText(getActivity(),"没有权限",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        //银行卡
                        if(mSh.getStoreRole().equals("商家") || mSh.getStoreRole().equals("供货商")) {
                            Intent intent = new Intent(getActivity(), BankCardActivity.class);
                            startActivity(intent);
                        }else {
                            Toast.makeText(getActivity(),"没有权限",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        //消息
                        if (mSh.getStoreRole().equals("商家") || mSh.getStoreRole().equals("店长") || mSh.getStoreRole().equals("供货商")) {
                            Intent msg_intent = new Intent(getActivity(), MessageActivity.class);
                            startActivity(msg_intent);
                        } else {
                            Toast.makeText(getActivity(), "没有权限", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        //采购
                        if (mSh.getStoreRole().equals("商家")){
                            Intent msg_intent = new Intent(getActivity(), CGAddressListActivity.class);
                            startActivity(msg_intent);
                        }else{
                            Toast.makeText(getActivity(),"没有权限",Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 4:
                        //二维码
                        if(!mSh.getStoreRole().equals("供货商")) {
                            showTwoImg();
                        }else {
                            Toast.makeText(getActivity(),"没有权限",Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        });
        //意见反馈
        feedback = view.findViewById(R.id.user_feedback);
        feedback.setOnClickListener(this);
        //系统设置
        systemSet = view.findViewById(R.id.user_system);
        systemSet.setOnClickListener(this);
    }

    /**
     * 按角色设置各项图标
     */
    public void cleanColor() {
        // Each branch appends exactly six drawables in grid order, using the "_gray" variant for
        // items the click handler refuses for that role. For example, "店长" gets grey amount, bank
        // card and purchase icons, and all three of those taps show the no-permission toast.
        // Entries are appended without clearing, so this relies on init having just created an
        // empty ingID.
        switch (mSh.getStoreRole()){
            case "商家":
                ingID.add(R.drawable.img_je);
                ingID.add(R.drawable.img_yhk);
                ingID.add(R.drawable.img_xx1);
                ingID.add(R.drawable.caigou_icon);
                ingID.add(R.drawable.twocode_icon);
                ingID.add(R.drawable.wait_icon);
                break;

            case "店长":
                ingID.add(R.drawable.img_je_gray);
                ingID.add(R.drawable.img_yhk_gray);
                ingID.add(R.drawable.img_xx1);
                ingID.add(R.drawable.caigou_icon_gray);
                ingID.add(R.drawable.twocode_icon);
                ingID.add(R.drawable.wait_icon_gray);
                break;
            case "供货商":
                ingID.add(R.drawable.img_je);
                ingID.add(R.drawable.img_yhk);
                ingID.add(R.drawable.img_xx1);
                ingID.add(R.drawable.caigou_icon_gray);
                ingID.add(R.drawable.twocode_icon_gray);
                ingID.add(R.drawable.wait_icon_gray);

                break;
            default:
                ingID.add(R.drawable.img_je_gray);
                ingID.add(R.drawable.img_yhk_gray);
                ingID.add(R.drawable.img_xx1_gray);
                ingID.add(R.drawable.caigou_icon_gray);
                ingID.add(R.drawable.twocode_icon);
                ingID.add(R.drawable.wait_icon_gray);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_feedback:
                //反馈
                Intent feedback_intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedback_intent);
                break;
            case R.id.user_system:
                //系统设置
                Intent sys_inten = new Intent(getActivity(), SystemSetActivity.class);
                startActivity(sys_inten);
                break;
            case R.id.tv_call:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.user_out:
                //退出
                exitUser();
                break;
        }
    }

    /**
     * Cell count comes from name.length (six). Each cell pairs name[i] with ingID.get(i), so both
     * must stay the same length and in the same order.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return name.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void clear() {
            ingID.clear();
            this.notifyDataSetChanged();
        }

        public void addList(List<Integer> newList) {
            if (newList != null && newList.size() > 0) {
                ingID.addAll(newList);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call rather than reusing the passed-in view. Every
            // colour set below therefore starts from the layout default and never carries over
            // from another position.
            View MyView = View.inflate(getActivity(), R.layout.user_gv_adapter, null);
            ImageView img = MyView.findViewById(R.id.user_gv_img);
            img.setBackgroundResource(ingID.get(i));
            TextView tv = MyView.findViewById(R.id.user_gv_tv);
            tv.setText(name[i]);

            // Cell 5 is always coloured btn_normal. The role switch then colours the cells that
            // role cannot use. For "店长" that is cells 0, 1, 3 and 5, the same cells given grey
            // icons. For "商家", ingID.size()-1 is 5 when six icons are present, so it colours the
            // same cell again.
            if(i==5){//敬请期待
                tv.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
            }
            switch (mSh.getStoreRole()){
                case "商家":

                    if(i==ingID.size()-1){//敬请期待
                        tv.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
                    }
                    break;
                case "供货商":
                    if(i==3||i==4){//二维码  采购
                        tv.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
                    }
                    break;
                case "店长":
                    if(i==0||i==1||i==3){//金额  银行卡  采购
                        tv.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
                    }
                    break;
                default:
                    if(i==0||i==1||i==2||i==3){//金额  银行卡  消息  采购
                        tv.setTextColor(getActivity().getResources().getColor(R.color.btn_normal));
                    }
                    break;

            }



            return MyView;
        }
    }


    /**
     * 获得商户信息
     */
    public void getShopMsg(){
        // On success the model is kept in a field for showTwoImg, and the header is filled in. A
        // null model leaves both unchanged. The failure and empty callbacks only defer to
        // ApiCallBack2.
        BusinessRequest.getShop("",new ApiCallBack2<StoreModel>(){

            @Override
            public void onMsgSuccess(StoreModel model) {
                super.onMsgSuccess(model);
                if (model != null) {
                    UserFragment.this.model = model;
                    showInfo(model);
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
     * 显示二维码
     */
    public void showTwoImg(){
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // first shown and would replace any layout set earlier.
        ad = new AlertDialog.Builder(getActivity()).create();
        ad.show();
        ad.setContentView(R.layout.alert_two_img);
        ImageView img_two = ad.findViewById(R.id.img_two);
        // Both caches are emptied so the QR image is fetched again from its URL rather than served
        // from a cached copy. This also drops the cached avatar.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        // Before getShopMsg has returned, or when the store has no QR URL, the dialog opens with
        // nothing loaded into the image view.
        if(model!=null && model.qrcode!=null){
            imageLoader.displayImage(model.qrcode, img_two, options_2code);
        }
    }

    /**
     * 显示商户信息
     */
    public void showInfo(StoreModel model){
        imageLoader.displayImage(model.headPic, shop_head, options);
        shop_create.setText(model.name);
    }

    /**
     * 退出用户
     */
    public void exitUser(){
        BusinessRequest.exitUser(new ApiCallBack2<Msg>(){
            @Override
            public void onResultNullOrEmptyList(ApiResult<Msg> t) {
                super.onResultNullOrEmptyList(t);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(Msg msg) {
                super.onMsgSuccess(msg);
                // A positive retValue counts as a successful logout. Clearing the preferences
                // removes the stored role. Finishing the host activity after starting the login
                // screen keeps Back from returning to this page.
                if (msg.getRetValue() > 0){
                    //清除数据
                    mSh.clear();
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * 获取消息数量
     */
    public void getMsgNum(){
        BusinessRequest.getMessageNum(new ApiCallBack2<MsgNumModel>(){

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgSuccess(MsgNumModel msgNum) {
                super.onMsgSuccess(msgNum);
                if (msgNum!=null){
                    Log.e("消息数据",msgNum.toString());
                    int total=0;
                    // "店长" and "供货商" count only orders. Since onResume calls this only for three
                    // roles, the else branch serves "商家" and sums four counts. For example, ordNum
                    // "2", norNum "0", actNum "1" and blaNum "0" give a total of 3, which switches
                    // the icon to img_xx2.
                    if (mSh.getStoreRole().toString().equals("店长") || mSh.getStoreRole().toString().equals("供货商")){
                        int orderNum = Integer.parseInt(msgNum.ordNum);
                        total = orderNum;
                    }else{
                        int orderNum = Integer.parseInt(msgNum.ordNum);
                        int sysNum = Integer.parseInt(msgNum.norNum);
                        int actNum = Integer.parseInt(msgNum.actNum);
                        int blaNum = Integer.parseInt(msgNum.blaNum);
                        total = orderNum+sysNum+actNum+blaNum;
                    }

                    // Index 2 is the messages cell. Any total above zero shows img_xx2, zero
                    // restores img_xx1, and each change calls notifyDataSetChanged so the grid
                    // redraws with the new icon.
                    if (total>0){
                        //消息
                        ingID.set(2,R.drawable.img_xx2);
                        adapter.notifyDataSetChanged();


                    }else if (total==0){
                        ingID.set(2,R.drawable.img_xx1);
                        adapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<MsgNumModel> t) {
                super.onResultNullOrEmptyList(t);
            }
        });
    }
    
}
