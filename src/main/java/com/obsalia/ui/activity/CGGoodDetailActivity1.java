/*
 * Shows one goods item passed in as GOODMODEL and lets the user change its quantity in the cart
 * that CGCarInfoDao stores per shop, keyed by the SHOP extra's id. initView reads both extras,
 * binds the views and fills in the item's details, and dealLogicAfterInitView then loads this
 * item's stored count and draws the bottom bar. The minus and plus buttons rebuild the cart totals
 * from storage, move the count by one unit and write it back. The quantity dialog sets the count
 * directly, and the submit button opens the order screen once the goods total reaches the shop's
 * start price.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.cg_db.bean.DataBaseEntity;
import com.obsalia.framwork.datehelper.cg_db.dao.CGCarInfoDao;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.popupwindow.CarListPopupWindow;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CGGoodDetailActivity1 extends BaseActivity {
    /**
     * Assigned nowhere in the code that follows.
     */
    private CarListPopupWindow carListPopupWindow;
    private ImageView img_back,img;
    private ImageView goodsdetai_jian;
    private TextView goodsdetai_shuliang;
    private ImageView goodsdetai_jia;
    private TextView tv_detail_ms,tv_type;
    private TextView tv_good_num,tv_good_name;
    private TextView tv_total_num, tv_detail_btn,tv_stock;
    private ImageView img_good_detail;
    private TextView goodsdetai_money;
    private CGCarInfoDao cgCarInfoDao;

    private GoodItemModel model;
    private CGModel shop;

    private List<DataBaseEntity> entities;

    /**
     * Sum of price times quantity over every stored entry for this shop; the distribution price is
     * added only when the total is displayed.
     */
    private double totalMoney;
    private int totalNum;//商品总件数
    private boolean isCheck;


    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * State for the quantity dialog: item_num is the typed quantity, and all_num and all_money are
     * the counters its confirm handler builds up.
     */
    int item_num, all_num;
    double all_money;
    /**
     * Number of distinct stored entries for this shop, shown as the kinds of goods selected.
     */
    private int goodNum;
    /**
     * Quantity of this item currently stored in the cart, mirrored in goodsdetai_shuliang.
     */
    private int count;

    EditText sl_et_num;
    TextView sl_yes, sl_tv_kc;
    AlertDialog sl_dialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cg_gooddetail);
    }

    @Override
    public void initView() {

        imageLoader = ImageLoader.getInstance();
        // Configures the global ImageLoader with default settings before showInfo asks it to load
        // the item picture.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Uses the same placeholder drawable while loading, for an empty URI and on failure;
        // RGB_565 stores each pixel in two bytes instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head).showImageForEmptyUri(R.drawable.img_head)
                .showImageOnFail(R.drawable.img_head).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Both extras are optional; without them model or shop stays null, and showInfo skips a
        // null model.
        if(getIntent().hasExtra("GOODMODEL")){
            model = (GoodItemModel) getIntent().getSerializableExtra("GOODMODEL");
        }
        if(getIntent().hasExtra("SHOP")){
            shop = (CGModel) getIntent().getSerializableExtra("SHOP");
        }

        entities = new ArrayList<DataBaseEntity>();
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_good_detail = findViewById(R.id.img_good_detail);
        tv_good_name=findViewById(R.id.tv_good_name);
        tv_type=findViewById(R.id.tv_type);
        goodsdetai_money = findViewById(R.id.goodsdetai_money);
        goodsdetai_jian = findViewById(R.id.goodsdetai_jian);
        goodsdetai_jian.setOnClickListener(this);
        goodsdetai_shuliang = findViewById(R.id.goodsdetai_shuliang);
        goodsdetai_shuliang.setOnClickListener(this);
        goodsdetai_jia = findViewById(R.id.goodsdetai_jia);
        goodsdetai_jia.setOnClickListener(this);
        tv_detail_ms = findViewById(R.id.tv_detail_ms);
        tv_good_num = findViewById(R.id.tv_good_num);
        tv_total_num = findViewById(R.id.tv_total_num);
        tv_detail_btn = findViewById(R.id.tv_detail_btn);
        tv_stock=findViewById(R.id.tv_stock);
        tv_detail_btn.setOnClickListener(this);

        // Runs before cgCarInfoDao is assigned, which works because showInfo only touches views
        // and the image loader.
        showInfo(model);

        cgCarInfoDao = CGCarInfoDao.getInstance(this);
        img = findViewById(R.id.img);
        img.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {
        // Needs cgCarInfoDao, so this must run after initView. Finds this item's entry by matching
        // entityId to model.id; if there is none, count keeps its default of 0.
        entities = cgCarInfoDao.queryData(shop.id);
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).entityId.equals(model.id)) {
                    count=entities.get(i).num;
                    break;
                }
            }
        }
        goodsdetai_shuliang.setText(count+"");
        // Rebuilds every total from storage instead of relying on the fields.
        updateBottomBar();
    }


    public void showInfo(GoodItemModel model2) {
        if(model2 !=null){
            imageLoader.displayImage(model2.headPic, img_good_detail, options);
            goodsdetai_money.setText("￥"+model2.price);
            tv_good_name.setText(model2.name);
            tv_stock.setText("库存:"+model2.stockCount);
            tv_type.setText("规格："+model2.spec);
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.goodsdetai_jian:
                totalNum=0;
                totalMoney=0;
                // Totals are rebuilt from storage so that edits made on other screens are included
                // before this item is changed.
                entities = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);
                if(entities!=null&&entities.size()>0){
                    goodNum=entities.size();
                    for (int i = 0; i < entities.size(); i++) {
                        totalNum=entities.get(i).num+totalNum;
                        double price=entities.get(i).price;
                        totalMoney=(entities.get(i).num*price)+totalMoney;
                    }
                }
                // Reads this item's quantity fresh from storage rather than trusting the count
                // field.
                count = cgCarInfoDao.queryNum2EntityId(model.id).num;

                // Only a positive count is lowered. For example, price 10 with count 1 and a cart
                // total of 40 gives count 0 and a total of 30, and the row is then deleted below.
                if (count>0){
                    count--;
                    totalNum--;
                    cgCarInfoDao.updata(model.spec, model.headPic, "3", model.name, count, model.price + "", model.id, shop.id);
                    totalMoney=totalMoney-Double.parseDouble(model.price);
                }
                // An entry whose count reaches zero is removed from storage rather than kept with
                // quantity 0.
                if(count<=0){
                    cgCarInfoDao.deleData(model.id);
                }
                // Queried again after the possible delete so goodNum reflects the removal; if the
                // shop's cart is now empty the screen closes, although the rest of this case still
                // runs.
                entities = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);
                if (entities != null && entities.size() > 0) {
                    goodNum = entities.size();
                }else{
                    finish();
                }
                goodsdetai_shuliang.setText(count+"");
                //更新bottom
                if (totalMoney<Double.parseDouble(shop.startPrice)){
                    // Below the start price the button is greyed and shows the minimum; at or
                    // above it, it offers order submission. The same block appears in
                    // updateBottomBar.
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥"+shop.startPrice+"起送");
                }else{
                    tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                }
                if(totalMoney>0){
                    // Example: goods totalling 45 and a distribution price of 5 show "总计：￥50.0".
                    tv_good_num.setText("总计：￥"+getNum(totalMoney+Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选"+goodNum+"种商品共计"+totalNum+"件");
                }else{
                    tv_good_num.setText("总计：￥"+getNum(totalMoney+Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选"+0+"种商品共计"+0+"件");
                }
                break;
            case R.id.goodsdetai_shuliang:
                showSLDialog();
                break;
            case R.id.goodsdetai_jia:
                // Both totalNum and totalMoney are rebuilt from storage here. The unit price below
                // is added on top for the new unit.
                totalNum=0;
                totalMoney=0;
                entities = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);
                if(entities!=null&&entities.size()>0){
                    goodNum=entities.size();
                    for (int i = 0; i < entities.size(); i++) {
                        totalNum=entities.get(i).num+totalNum;
                        totalMoney=(entities.get(i).num*entities.get(i).price)+totalMoney;
                    }
                }
                count = cgCarInfoDao.queryNum2EntityId(model.id).num;
                // Example: a stored count of 2 at price 10 becomes 3 and adds 10 to the rebuilt
                // total.
                count++;
                totalNum++;
                totalMoney=totalMoney+Double.parseDouble(model.price);
                DataBaseEntity entity = cgCarInfoDao.queryNum2EntityId(model.id);
                // A stored entity with a non-null entityId means a row already exists, so it is
                // updated with status "3"; otherwise a new row is added with status "4".
                if (entity!=null&&entity.entityId !=null) {
                    cgCarInfoDao.updata(model.spec, model.headPic, "3", model.name, count, model.price+"", model.id, shop.id);
                }else{
                    cgCarInfoDao.addData(model.spec, model.headPic, "4", model.name, count, model.price, model.id, shop.id);
                }
                // Queried again so that a newly added row is counted in goodNum.
                entities = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);
                if (entities != null && entities.size() > 0) {
                    goodNum = entities.size();
                }
                goodsdetai_shuliang.setText(count+"");
                //更新bottom
                if (totalMoney<Double.parseDouble(shop.startPrice)){
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥"+shop.startPrice+"起送");
                }else{
                    tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                }
                if(totalMoney>0){
                    tv_good_num.setText("总计：￥"+getNum(totalMoney+Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选"+goodNum+"种商品共计"+totalNum+"件");
                }else{
                    tv_good_num.setText("总计：￥"+getNum(totalMoney+Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选"+0+"种商品共计"+0+"件");
                }
                break;
            case R.id.tv_detail_btn:
                // This list is queried by the shop id, and it is what gets
                // passed on as SHOPENTITY.
                ArrayList<DataBaseEntity> list = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);

                totalMoney=0;
                // The submit check recomputes the goods total from storage and ignores the cached
                // fields.
                entities = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);
                if(entities!=null&&entities.size()>0){
                    for (int i = 0; i < entities.size(); i++) {
                        double price=entities.get(i).price;
                        totalMoney=(entities.get(i).num*price)+totalMoney;
                    }
                }
                Log.e("*********", totalMoney+"");
                // The start price is compared against goods only. For example, goods worth 45
                // against a start price of 50 only show a toast, even if the distribution price
                // would lift the displayed total above 50.
                if(totalMoney<Double.parseDouble(shop.startPrice)){
                    Toast.makeText(this, "低于起送价钱", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(CGGoodDetailActivity1.this, CGSubmitOrderActivity.class);
                    intent.putExtra("SHOP", shop);
                    // putParcelableArrayListExtra needs an ArrayList, which is why queryData's
                    // result is cast here.
                    intent.putParcelableArrayListExtra("SHOPENTITY",list);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }



    /**
     * 更新BottomBar 信息
     */
    public void updateBottomBar(){
        // All three counters start at zero so that an empty or null cart displays 0 kinds, 0
        // pieces and only the distribution price.
        totalMoney=0;
        totalNum=0;
        goodNum = 0;
        entities = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);
        if(entities!=null&&entities.size()>0){
            goodNum=entities.size();
            for (int i = 0; i < entities.size(); i++) {
                totalNum=entities.get(i).num+totalNum;
                totalMoney=(entities.get(i).price*entities.get(i).num)+totalMoney;
            }
        }

        if (totalMoney<Double.parseDouble(shop.startPrice)){
            tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("￥"+shop.startPrice+"起送");
        }else{
            tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("提交订单");
        }
        // When the goods total is zero, the counts are shown as 0 whatever goodNum and totalNum
        // hold.
        if(totalMoney>0){
            tv_good_num.setText("总计：￥"+getNum(totalMoney+Double.parseDouble(shop.distributionPrice)));
            tv_total_num.setText("已选"+goodNum+"种商品共计"+totalNum+"件");
        }else{
            tv_good_num.setText("总计：￥"+getNum(totalMoney+Double.parseDouble(shop.distributionPrice)));
            tv_total_num.setText("已选"+0+"种商品共计"+0+"件");
        }

    }



    /**
     * Rounds to two decimals by formatting and parsing back, for example 25.678 becomes "25.68"
     * and then 25.68. Locale.US keeps the separator a dot so that Double.parseDouble accepts the
     * text; trailing zeros are lost again, so 12.3 displays as 12.3.
     */
    public double getNum(double f){
        DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(f));
    }

    public void showSLDialog(){
        // A new dialog is built on each tap, and the field sl_dialog keeps only the latest one so
        // the confirm handler can dismiss it.
        sl_dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.detail_sl_dialog, null);
        sl_dialog.show();

        // The window must exist, so these calls follow show(). Clearing these flags lets the
        // EditText inside the AlertDialog take focus and input, and STATE_VISIBLE opens the
        // keyboard at once.
        sl_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        sl_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        sl_dialog.getWindow().setContentView(view);
        sl_tv_kc = view.findViewById(R.id.sl_tv_kc);
        sl_tv_kc.setText("不能超出库存值"+model.stockCount);
        sl_yes = view.findViewById(R.id.sl_yes);
        // Disabled until the watcher sees at least one character in the field.
        sl_yes.setEnabled(false);
        sl_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new quantity replaces the stored one outright; it is not added to it.
                goodsdetai_shuliang.setText(""+item_num);
                DataBaseEntity enti = cgCarInfoDao.queryNum2EntityId(model.id);

                // Uses the entities list from the last query, not a fresh one, and skips this
                // item's own entry so its old quantity is not counted.
                if (entities != null && entities.size() > 0) {
                    goodNum = entities.size();
                    for (int i = 0; i < entities.size(); i++) {
                        if(!entities.get(i).entityId.toString().equals(model.id)){
                            all_num=entities.get(i).num+all_num;
                            all_money=(entities.get(i).price*entities.get(i).num)+all_money;
                        }
                    }
                }

                // The watcher reset all_money to 0 and set all_num to item_num on the last edit,
                // so the other entries are added on top of those values. Example: 3 units at price
                // 10 plus other goods worth 20 gives 50.
                all_money=(item_num*Double.valueOf(model.price))+all_money;

                // Same existence test as the plus button: update status "3" when a row exists,
                // otherwise add one with status "4".
                if (enti!=null&&enti.entityId !=null) {
                    cgCarInfoDao.updata(model.spec, model.headPic, "3", model.name, item_num, model.price+"", model.id, shop.id);
                }else{
                    cgCarInfoDao.addData(model.spec, model.headPic, "4", model.name, item_num, model.price, model.id, shop.id);
                }
                // The bar is drawn from all_money and all_num, so it does not call updateBottomBar
                // and the fields totalMoney and totalNum stay unchanged.
                if (all_money<Double.parseDouble(shop.startPrice)){
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥"+shop.startPrice+"起送");
                }else{
                    tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                }
                if(all_money>0){
                    tv_good_num.setText("总计：￥"+getNum(all_money+Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选"+goodNum+"种商品共计"+all_num+"件");
                }else{
                    tv_good_num.setText("总计：￥"+getNum(all_money+Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选"+0+"种商品共计"+0+"件");
                }
                sl_dialog.dismiss();
            }
        });
        sl_et_num = view.findViewById(R.id.sl_et_num);
        sl_et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() <= 0){
                    sl_yes.setEnabled(false);
                    sl_yes.setBackgroundResource(R.drawable.sl_tv_no);
                }else{
                    sl_yes.setEnabled(true);
                    sl_yes.setBackgroundResource(R.drawable.sl_tv_yes);

                    // A value above stock is replaced by the stock count; setText fires this
                    // listener again, and that inner pass reads the clamped text. Example: stock
                    // 20 and typed 25 gives a field of "20" and item_num 20.
                    if(Integer.valueOf(s.toString())>Integer.valueOf(model.stockCount)){
                        sl_et_num.setText(model.stockCount);
                        Toast.makeText(CGGoodDetailActivity1.this, "超过库存量", Toast.LENGTH_SHORT).show();
                    }
                }
                // item_num is read back from the field, not from s, so it reflects any clamping
                // done above.
                if(sl_et_num.getText().toString().equals("")){
                    item_num=0;
                }else{
                    item_num=Integer.valueOf(sl_et_num.getText().toString());
                }
                // Resets the confirm handler's counters after each edit so the values always start
                // from the current typed quantity.
                all_money=0;
                all_num=item_num;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


}
