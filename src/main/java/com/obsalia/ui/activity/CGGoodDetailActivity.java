/*
 * Shows one product's details for a shop and lets the user change how many of it sit in that
 * shop's cart, which is stored through CGCarInfoDao by product id and shop id. The product and
 * shop arrive as intent extras in initView, and dealLogicAfterInitView then loads the stored
 * quantity for this product and shows it. The minus button, the plus button and a quantity dialog
 * each write the new count to the DAO and repaint the bottom bar: a total that includes the shop's
 * distribution price, a count of distinct rows and pieces, and a button styled by whether the
 * goods total reaches the shop's start price. The handlers share the fields count, totalNum,
 * totalMoney and goodNum, and every change to the quantity text also re-runs updateBottomBar
 * through a text watcher.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.obsalia.ui.bean.ShopSearchModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CGGoodDetailActivity extends BaseActivity {

    private ImageView img_back;
    private ImageView img_good_detail;
    private ImageView goodsdetai_jian;
    private TextView goodsdetai_shuliang;
    private ImageView goodsdetai_jia;
    private TextView goodsdetai_money;
    private TextView tv_good_name;
    private TextView tv_type;
    private TextView tv_detail_ms;
    private TextView tv_good_num;
    private TextView tv_total_num;
    private TextView tv_detail_btn;
    private TextView tv_stock;

    private CGCarInfoDao cgCarInfoDao;

    private ShopSearchModel model;
    private CGModel shop;
    /**
     * Quantity of this product as last decided by a handler; countET is the number parsed from the
     * quantity view.
     */
    private int count;
    int countET;
    int countSum;
    /**
     * goodNum counts cart rows for the shop, totalNum sums their quantities, and totalMoney sums
     * price times quantity without the distribution price.
     */
    private int goodNum;
    private double totalMoney;
    private int totalNum;
    AlertDialog sl_dialog;
    TextView sl_yes;
    TextView sl_tv_kc;
    EditText sl_et_num;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    private List<DataBaseEntity> entities;
    /**
     * Totals built by the quantity dialog; item_num is the number entered there.
     */
    int all_num;
    double all_money;
    int item_num;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_cg_gooddetail);
    }

    @Override
    public void initView() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(CGGoodDetailActivity.this));
        // The same head image stands in while loading, for an empty URI and on failure; images are
        // cached in memory and on disc and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_head)
                .showImageForEmptyUri(R.drawable.img_head)
                .showImageOnFail(R.drawable.img_head)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Both extras are optional; when GOODMODEL is absent, model stays null and showInfo leaves
        // the product views unfilled.
        if (getIntent().hasExtra("GOODMODEL")) {
            model = (ShopSearchModel) getIntent().getSerializableExtra("GOODMODEL");

        }
        if (getIntent().hasExtra("SHOP")) {
            shop = (CGModel) getIntent().getSerializableExtra("SHOP");
        }
        entities = new ArrayList<>();
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_good_detail = findViewById(R.id.img_good_detail);
        tv_good_name = findViewById(R.id.tv_good_name);
        tv_type = findViewById(R.id.tv_type);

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
        tv_detail_btn.setOnClickListener(this);
        tv_stock = findViewById(R.id.tv_stock);
        showInfo(model);
        // The DAO must be set before the watcher below is registered, because every text change
        // calls updateBottomBar, which queries it.
        cgCarInfoDao = CGCarInfoDao.getInstance(this);
        // Each setText on the quantity view, including those in the click handlers, re-derives the
        // bottom bar from the stored cart rows.
        goodsdetai_shuliang.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateBottomBar();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

        // Finds this product's stored row among the shop's cart rows by matching entityId with
        // model.id; count stays at its previous value, 0 on first run, when no row matches.
        entities = cgCarInfoDao.queryData(shop.id);
        if (entities != null) {
            if (entities.size() > 0) {

                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).entityId.equals(model.id)) {
                        count = entities.get(i).num;
                        break;
                    }
                }
            }
        }
        // The larger of the stored count and a number already in the quantity view wins: stored 2
        // and text "5" show 5; empty text leaves countET at its previous value.
        if (!goodsdetai_shuliang.getText().toString().equals("")) {
            countET = Integer.parseInt(goodsdetai_shuliang.getText().toString());
        }

        if (countET > count) {
            count = countET;
            goodsdetai_shuliang.setText(count + "");
        } else {
            goodsdetai_shuliang.setText(count + "");
        }
        updateBottomBar();

    }



    /**
     * Fills the product views only when a model is given; the image goes through the shared loader
     * with the placeholder options from initView.
     */
    public void showInfo(ShopSearchModel  model) {
        if (model != null) {
            imageLoader.displayImage(model.headPic, img_good_detail, options);
            goodsdetai_money.setText("￥" + model.price);
            tv_good_name.setText(model.name);
            tv_stock.setText("库存:" + model.stockCount);
            tv_type.setText("规格：" + model.spec);
        }

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                finish();
                break;
            // Minus: first totals every cart row of the shop, e.g. rows 2 × 3.50 and 1 × 10.0 give
            // totalNum 3 and totalMoney 17.0.
            case R.id.goodsdetai_jian:
                totalNum = 0;
                totalMoney = 0;
                entities = cgCarInfoDao.queryData(shop.id);
                if (entities != null) {
                    if (entities.size() > 0) {
                        goodNum = entities.size();
                        for (int i = 0; i < entities.size(); i++) {
                            totalNum = entities.get(i).num + totalNum;
                            double price = entities.get(i).price;
                            totalMoney = entities.get(i).num * price + totalMoney;
                        }
                    }
                }
                // As on first display, the count used is the larger of the stored quantity and the
                // number shown in the quantity view.
                count = cgCarInfoDao.queryNum2EntityId(model.id).num;
                countET = Integer.parseInt(goodsdetai_shuliang.getText().toString());
                if (countET > count) {
                    count = countET;
                } else {
                    count = cgCarInfoDao.queryNum2EntityId(model.id).num;
                }
                // Only a positive count is decremented and written back, and one unit price leaves
                // the running total: 17.0 with price 3.50 becomes 13.5.
                if (count > 0) {
                    count--;
                    totalNum--;
                    cgCarInfoDao.updata(model.spec, model.headPic, "", model.name, count, model.price + "", model.id, shop.id);
                    totalMoney = totalMoney - Double.parseDouble(model.price);

                }
                // A count of zero removes this product's row by its id instead of storing a zero
                // quantity.
                if (count <= 0) {
                    cgCarInfoDao.deleData(model.id);
                }
                entities = cgCarInfoDao.queryData(shop.id);
                if (entities != null && entities.size() > 0) {
                    goodNum = entities.size();
                } else {
                    // cart is empty now, leave the detail page
                    finish();
                }
                // This setText fires the watcher and updateBottomBar first; the lines below then
                // repaint the bar from this handler's totals, so those are what stay shown.
                goodsdetai_shuliang.setText(count + "");
                // Below the start price the button shows the start price on goods_line_color;
                // otherwise it shows the submit text on caigou_main_color.
                if (totalMoney < Double.parseDouble(shop.startPrice)) {
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥" + shop.startPrice + "起送");
                } else {
                    tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                }
                // The total always adds the distribution price and is rounded by getNum; only the
                // piece-count text switches to zeros when totalMoney is not positive.
                if (totalMoney > 0) {
                    tv_good_num.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选" + goodNum + "种商品共计" + totalNum + "件");
                } else {
                    tv_good_num.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选0种商品共计0件");
                }
                break;
            case R.id.goodsdetai_shuliang:
                showSLDialog();
                break;
            // Plus: count is derived as in minus, while totalNum and totalMoney go on from
            // whatever the last handler or updateBottomBar left in the fields.
            case R.id.goodsdetai_jia:
                count = cgCarInfoDao.queryNum2EntityId(model.id).num;
                countET = Integer.parseInt(goodsdetai_shuliang.getText().toString());
                if (countET > count) {
                    count = countET;
                } else {
                    count = cgCarInfoDao.queryNum2EntityId(model.id).num;

                }
                count++;
                totalNum++;
                totalMoney = totalMoney + Double.parseDouble(model.price);
                // The incremented count is checked against stock: with stockCount "5" and count
                // now 6, a toast shows and the handler leaves without writing the DAO or
                // repainting.
                if (count > Integer.parseInt(model.stockCount)) {
                    Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // An existing row with an entityId is updated in place; otherwise a new row is
                    // added for this product and shop.
                    DataBaseEntity entity = cgCarInfoDao.queryNum2EntityId(model.id);
                    if (entity != null&&entity.entityId!=null) {
                        cgCarInfoDao.updata(model.spec, model.headPic, "", model.name, count, model.price + "", model.id, shop.id);
                    } else {
                        cgCarInfoDao.addData(model.spec, model.headPic, "", model.name, count, model.price, model.id, shop.id);
                    }
                }
                // goodNum is refreshed only when rows exist; with none it keeps its old value.
                entities = cgCarInfoDao.queryData(shop.id);
                if (entities != null) {
                    if (entities.size() > 0) {
                        goodNum = entities.size();
                    }
                }
                goodsdetai_shuliang.setText(count + "");
                if (totalMoney < Double.parseDouble(shop.startPrice)) {
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥" + shop.startPrice + "起送");
                } else {
                    tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                }
                if (totalMoney > 0) {
                    tv_good_num.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选" + goodNum + "种商品共计" + totalNum + "件");
                } else {
                    tv_good_num.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选0种商品共计0件");
                }

                break;
            case R.id.tv_detail_btn:
                // This list, queried by the shop id, is what is handed to the order screen as
                // SHOPENTITY.
                ArrayList<DataBaseEntity> list = (ArrayList<DataBaseEntity>) cgCarInfoDao.queryData(shop.id);
                // The goods total is recomputed from the DAO here, without the distribution price,
                // so the start-price check does not depend on the running fields: start price "20"
                // with rows worth 17.0 shows the toast and stays on this page.
                totalMoney = 0;
                entities = cgCarInfoDao.queryData(shop.id);
                if (entities != null) {
                    if (entities.size() > 0) {
                        for (int i = 0; i < entities.size(); i++) {
                            double price = entities.get(i).price;
                            totalMoney = entities.get(i).num * price + totalMoney;
                        }
                    }
                }

                if (totalMoney < Double.parseDouble(shop.startPrice)) {
                    Toast.makeText(this, "低于起送价钱", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // putParcelableArrayListExtra takes an ArrayList of Parcelable, hence the cast
                    // of the queried list above.
                    Intent intent = new Intent(this, CGSubmitOrderActivity.class);
                    intent.putExtra("SHOP", shop);
                    intent.putParcelableArrayListExtra("SHOPENTITY", list);
                    startActivity(intent);
                    break;
                }



        }

    }

    /**
     * Resets all three totals and rebuilds them from the shop's stored rows, so its result depends
     * only on the DAO and the shop's price fields.
     */
    public void updateBottomBar() {


        totalMoney = 0;
        totalNum = 0;
        goodNum = 0;
        entities = cgCarInfoDao.queryData(shop.id);
        if (entities != null) {
            if (entities.size() > 0) {
                goodNum = entities.size();
                for (int i = 0; i < entities.size(); i++) {
                    totalNum = entities.get(i).num + totalNum;
                    totalMoney = entities.get(i).price * entities.get(i).num + totalMoney;
                }
            }
        }


        // Same button styling rule as in the click handlers, compared against the goods total
        // without the distribution price.
        if (totalMoney < Double.parseDouble(shop.startPrice)) {
            tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("￥" + shop.startPrice + "起送");
        } else {
            tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
            tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
            tv_detail_btn.setText("提交订单");
        }


        // The shown total adds the distribution price even when the cart is empty, so an empty
        // cart shows just that price.
        if (totalMoney > 0) {
            tv_good_num.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shop.distributionPrice)));
            tv_total_num.setText("已选" + goodNum + "种商品共计" + totalNum + "件");
        } else {
            tv_good_num.setText("总计：￥" + getNum(totalMoney + Double.parseDouble(shop.distributionPrice)));
            tv_total_num.setText("已选0种商品共计0件");
        }
    }


    /**
     * Formats with two decimals using US symbols so the separator is always a dot that parseDouble
     * accepts, then parses back: 17.456 becomes "17.46" and 17.46; since a double is returned,
     * 17.5 later prints as 17.5, not 17.50.
     */
    public double getNum(double f) {
        DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(f));
    }


    /**
     * Builds a dialog for typing a quantity directly; the typed number replaces the product's
     * stored quantity rather than adding to it.
     */
    public void showSLDialog() {
        sl_dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.detail_sl_dialog, null);

        sl_dialog.show();
        // AlertDialog sets these flags when its own content holds no text field; clearing them
        // after show() lets sl_et_num take focus and bring up the soft keyboard.
        sl_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        sl_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sl_dialog.getWindow().setContentView(view);
        sl_tv_kc = view.findViewById(R.id.sl_tv_kc);
        sl_tv_kc.setText("不能超出库存值" + model.stockCount);
        sl_yes = view.findViewById(R.id.sl_yes);

        // Confirm stays disabled until the text watcher below sees a non-empty entry.
        sl_yes.setEnabled(false);
        sl_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shown quantity first, which fires updateBottomBar before the DAO write
                // below; the bar painted at the end of this listener replaces that result.
                goodsdetai_shuliang.setText(item_num + "");
                DataBaseEntity entity = cgCarInfoDao.queryNum2EntityId(model.id);
                // Adds the other products' rows from the entities field as last loaded, skipping
                // this product, onto all_num and all_money as seeded by the input watcher.
                if (entities != null) {
                    if (entities.size() > 0) {
                        goodNum = entities.size();
                        for (int i = 0; i < entities.size(); i++) {
                            if (!entities.get(i).entityId.toString().equals(model.id)) {
                                all_num = entities.get(i).num + all_num;
                                all_money = entities.get(i).price * entities.get(i).num + all_money;
                            }
                        }
                    }
                }
                // This product counts at the entered quantity: other rows 2 × 3.50 plus 4 × 10.0
                // give all_money 47.0 and all_num 6.
                all_money = item_num * Double.valueOf(model.price) + all_money;

                // Updates the existing row or adds one, passing "3" where the plus and minus
                // buttons pass an empty string.
                if (entity != null&&entity.entityId!=null) {
                    cgCarInfoDao.updata(model.spec, model.headPic, "3", model.name, item_num, model.price + "", model.id, shop.id);
                } else {
                    cgCarInfoDao.addData(model.spec, model.headPic, "3", model.name, item_num, model.price, model.id, shop.id);
                }
                if (all_money < Double.parseDouble(shop.startPrice)) {
                    tv_detail_btn.setBackgroundResource(R.color.goods_line_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("￥" + shop.startPrice + "起送");
                } else {
                    tv_detail_btn.setBackgroundResource(R.color.caigou_main_color);
                    tv_detail_btn.setTextColor(getResources().getColor(R.color.white));
                    tv_detail_btn.setText("提交订单");
                }
                if (all_money > 0) {
                    tv_good_num.setText("总计：￥" + getNum(all_money + Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选" + goodNum + "种商品共计" + all_num + "件");
                } else {
                    tv_good_num.setText("总计：￥" + getNum(all_money + Double.parseDouble(shop.distributionPrice)));
                    tv_total_num.setText("已选0种商品共计0件");
                }
                sl_dialog.dismiss();
            }
        });


        sl_et_num = view.findViewById(R.id.sl_et_num);
        sl_et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty entry disables confirm; a non-empty one enables it and caps it at
                // stock, so typing 12 with stockCount "10" replaces the text with "10", which runs
                // this watcher again.
                if (s.length() <= 0) {
                    sl_yes.setEnabled(false);
                    sl_yes.setBackgroundResource(R.drawable.sl_tv_no);
                } else {
                    sl_yes.setEnabled(true);
                    sl_yes.setBackgroundResource(R.drawable.sl_tv_yes);
                    if (Integer.valueOf(s.toString()) > Integer.valueOf(model.stockCount)) {
                        sl_et_num.setText(model.stockCount);
                        Toast.makeText(CGGoodDetailActivity.this, "超过库存量", Toast.LENGTH_SHORT).show();
                    }
                }
                // item_num is read back from the field after any cap, so it holds the capped
                // value, or 0 when the field is empty.
                if (sl_et_num.getText().toString().equals("")) {
                    item_num = 0;
                } else {
                    item_num = Integer.valueOf(sl_et_num.getText().toString());
                }
                // Each edit restarts the dialog totals with all_money at 0 and all_num seeded with
                // the entered quantity, so confirm never adds onto totals from an earlier run.
                all_money = 0;
                all_num = item_num;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

}
