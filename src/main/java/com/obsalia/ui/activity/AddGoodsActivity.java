/*
 * Runs one form for adding or editing a goods item. Intent extras choose the mode. With ISSM "是"
 * the form is filled from a scanned SMModel. With FLAG "是" the item is edited and loaded from the
 * local GoodsListData by ENTITYID on the first resume. Otherwise it is a plain add with an
 * optional BARCODE. The category comes from a two-level dialog that getGoodImg fills from
 * BusinessRequest.getTKGoods. The picture comes from the camera or gallery, is cropped, and is
 * saved under external storage /Pic. On submit the form fields are copied, HttpPostUtils.AddGoods
 * runs on a new thread, and the handler reacts to the result on the thread that built the
 * activity.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.dbean.dao.GoodsListData;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.HttpPostUtils;
import com.obsalia.framwork.utils.GsonUtil;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.adapter.MyTKRightAdapter;
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.bean.ImgTypeModel;
import com.obsalia.ui.bean.SMModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddGoodsActivity extends BaseActivity {

    /**
     * Request code for the camera capture. The gallery pick and the crop use the literal codes 100
     * and 5 instead.
     */
    private static final int ZHAOXIANG = 0;
    private static final int PHOTO = 1;// 相册
    private static final int PHOTO_CLIP = 2;
    private static final int LOCATIONADDRESS = 3;
    TextView tv_fl, tv_picture;
    /**
     * Top-level categories from the last category response. GVAdapter reads this field directly,
     * so replacing it and notifying the adapter refreshes the first grid.
     */
    private List<ImgTypeModel.GoodsTypesBean> childList;
    /**
     * Children of the top-level category tapped last in the dialog. GV2Adapter reads it.
     */
    private List<ImgTypeModel.ChildModel> childList1;
    GVAdapter adapter;
    GV2Adapter adapter2;
    /**
     * str holds the name of the tapped top-level category, later joined with a child name into the
     * "parent/child" label.
     */
    String str, headPicPath;
    SharedPrefHelper mSh;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * shopcatid is the id of the chosen child category sent on submit. It is set by the category
     * dialog or, when editing, by showInfo.
     */
    String shopid, shopcatid;
    private String entityId, barcode;
    private GoodsListData dbdata;
    ImageView img_title, img_picture, img_picture1;
    TextView tv_titel, tv_empty;
    EditText et_name, et_price, et_gg, et_shuoming;
    /**
     * Copied from the form on submit before the worker thread starts; the worker reads these
     * fields. img is only set from a scan of a local item, as a comma-joined list.
     */
    String name, price, spec, description, img, code;
    /**
     * file is the /Pic directory; f is the saved picture file passed to AddGoods. It stays null
     * until a picture result is saved in this activity.
     */
    File file, f;
    Bitmap photo1;
    private long photoTime, savedPhotoTime;
    /**
     * "1" means listed and "-1" means not listed. It is kept in step with the two radio buttons
     * and defaults to listed.
     */
    String status = "1";
    Button bt_submit;
    RadioButton addgoods_sj, addgoods_xj; // 是否上架选择 1 是 -1 否
    /**
     * result and backMsg are written by the worker thread before it posts to the handler. isXG "是"
     * means edit mode and isSM "是" means scan prefill.
     */
    private String result, isXG = "否", isSM = "否";
    /**
     * Makes showInfo run only once, on the first resume in edit mode.
     */
    private boolean infoShown;
    String natures;
    private Msg backMsg;
    AlertDialog dialog_fl, dialog_kw;
    LinearLayout picture_linear;
    EditText et;
    Dialog dialog;

    GridView gv1, gv2;
    private SMModel smModel;
    LinearLayout dialog_linear;
    LinearLayout addgoods_linear_kcl, addgoods_linear_yjz, addgoods_linear_code;
    private EditText addgoods_code, addgoods_kcl, addgoods_yjz;
    /**
     * Parsed from the stock and warning fields on submit and sent with the request. In edit mode
     * they are also written to the local store.
     */
    private int stockCount = 0;
    private int warning = 0;


    /**
     * Joins the scanned image URLs in showInfoBySm.
     */
    private StringBuilder sb;
    /**
     * Created with null here. It is used only for its page number, when getGoodImg is called with
     * isReflash false.
     */
    private MyTKRightAdapter tkRightAdapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_addgoods);
    }

    @Override
    public void initView() {
        // Loading, empty and failed images all show default_header. Images are cached in memory
        // and on disk and decoded as RGB_565.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_header)
                .showImageForEmptyUri(R.drawable.default_header).showImageOnFail(R.drawable.default_header)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mSh = SharedPrefHelper.getInstance();
        // Each extra is read only when present. ISSM and FLAG fall back to "否", so the later
        // equals("是") checks never see null.
        if (getIntent().hasExtra("ISSM")) {
            isSM = getIntent().getStringExtra("ISSM");
        } else {
            isSM = "否";
        }
        if (getIntent().hasExtra("GOODINFO")) {//扫码带过来的商品信息
            smModel = (SMModel) getIntent().getSerializableExtra("GOODINFO");
        }
        if (getIntent().hasExtra("SHOPID")) {
            shopid = getIntent().getStringExtra("SHOPID");
        } else {
            // When no SHOPID extra is given, the shop id comes from the logged-in user's stored
            // shop id.
            shopid = mSh.getUserShopId();
        }
        if (getIntent().hasExtra("ENTITYID")) {
            entityId = getIntent().getStringExtra("ENTITYID");
        }
        if (getIntent().hasExtra("FLAG")) {
            isXG = getIntent().getStringExtra("FLAG");
        } else {
            isXG = "否";
        }
        if (getIntent().hasExtra("BARCODE")) {
            barcode = getIntent().getStringExtra("BARCODE");
        }

        // Local goods store. showInfo reads an item from it and the edit handler writes the item
        // back.
        dbdata = GoodsListData.getInstance(this);
        childList = new ArrayList<>();
        childList1 = new ArrayList<>();
        img_title = findViewById(R.id.addgoods_title_img);
        img_title.setOnClickListener(this);
        tv_titel = findViewById(R.id.addgoods_title_tv);
        tv_empty = findViewById(R.id.addgoods_title_empty);
        tv_empty.setOnClickListener(this);
        et_name = findViewById(R.id.addgoods_name);
        et_price = findViewById(R.id.addgoods_price);
        et_gg = findViewById(R.id.addgoods_gg);
        et_shuoming = findViewById(R.id.addgoods_jieshao);
        tv_fl = findViewById(R.id.addgoods_fl);
        tv_fl.setOnClickListener(this);
        addgoods_code = findViewById(R.id.addgoods_code);
        addgoods_kcl = findViewById(R.id.addgoods_kcl);
        addgoods_yjz = findViewById(R.id.addgoods_yjz);
        picture_linear = findViewById(R.id.addgoods_linear_picture);
        picture_linear.setOnClickListener(this);
        img_picture = findViewById(R.id.addgoods_picture1);
        img_picture.setOnClickListener(this);
        tv_picture = findViewById(R.id.addgoods_picture_tv);
        img_picture1 = findViewById(R.id.addgoods_picture);
        bt_submit = findViewById(R.id.addgoods_submit);
        bt_submit.setOnClickListener(this);
        addgoods_kcl = findViewById(R.id.addgoods_kcl);
        addgoods_yjz = findViewById(R.id.addgoods_yjz);
        addgoods_linear_kcl = findViewById(R.id.addgoods_linear_kcl);
        addgoods_linear_yjz = findViewById(R.id.addgoods_linear_yjz);
        addgoods_linear_code = findViewById(R.id.addgoods_linear_code);
        // 如果是供货商 库存量和预警值显示，条形码隐藏；否则条形码显示。
        if (mSh.getStoreRole().toString().equals("供货商")) {
            addgoods_linear_kcl.setVisibility(View.VISIBLE);
            addgoods_linear_yjz.setVisibility(View.VISIBLE);
            addgoods_linear_code.setVisibility(View.GONE);
        } else {
            addgoods_linear_code.setVisibility(View.VISIBLE);
        }
        addgoods_sj = findViewById(R.id.addgoods_sj);
        // Both listeners write status. Checking one button and unchecking the other both yield the
        // same value, so the order in which the two callbacks fire does not change the result.
        addgoods_sj.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    status = "1";
                } else {
                    status = "-1";
                }
            }
        });

        addgoods_xj = findViewById(R.id.addgoods_bsj);
        addgoods_xj.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    status = "-1";
                } else {
                    status = "1";
                }
            }
        });

        // Category requests from the label always pass isReflash true, so this adapter's page is
        // not read on that path.
        tkRightAdapter = new MyTKRightAdapter(this, null);
        // Scan mode takes all its prefill from smModel. Other modes only put the BARCODE extra
        // into the code field; edit mode overwrites it later in showInfo.
        if (isSM.equals("是")) {//判断是不是扫码过来 是的话用扫码带过来的信息填充
            showInfoBySm(smModel);
        } else {
            addgoods_code.setText(barcode);
        }
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // While editing, the form is filled from the local store only on the first resume, so
        // unsaved typing and a new picture survive, for example after the user comes back from
        // the camera.
        if (isXG.equals("是") && !infoShown) {
            // Set before showInfo so that later resumes, such as returning from the camera or
            // crop, skip the reload.
            infoShown = true;
            showInfo();  //做修改处理
        }
    }

    public void showInfo() {
        // Loads the stored item by entityId and copies it into every field. The picture is loaded
        // from the stored headPic URL through the image loader.
        GoodItemModel model = dbdata.qureyByEntityId(entityId);
        et_name.setText(model.name);
        et_price.setText(model.price);
        et_gg.setText(model.spec);
        tv_fl.setText(model.cat_name);
        addgoods_code.setText(model.barcode);
        img_picture.setVisibility(View.VISIBLE);
        img_picture1.setVisibility(View.GONE);
        tv_picture.setVisibility(View.GONE);
        imageLoader.displayImage(model.headPic, img_picture, options);
        et_shuoming.setText(model.description);
        addgoods_kcl.setText(model.stockCount);
        addgoods_yjz.setText(model.warning);
        // Keeps the stored category id, so a submit without opening the category dialog sends the
        // same category.
        shopcatid = model.shopcatid;
        // Only "1" counts as listed; any other stored status shows and sends "-1".
        if (model.status.toString().equals("1")) {
            status = "1";
            addgoods_sj.setChecked(true);
            addgoods_xj.setChecked(false);
        } else {
            status = "-1";
            addgoods_sj.setChecked(false);
            addgoods_xj.setChecked(true);
        }

    }

    //扫码过来的添加信息赋值
    public void showInfoBySm(SMModel model) {
        // The first scanned image URL is shown. With no images, displayImage(null) makes the
        // loader show its empty-URI image, default_header.
        sb = new StringBuilder();
        et_name.setText(model.name);
        et_price.setText(model.price);
        et_gg.setText(model.spec);
        addgoods_code.setText(model.barcode);
        img_picture.setVisibility(View.VISIBLE);
        img_picture1.setVisibility(View.GONE);
        tv_picture.setVisibility(View.GONE);
        if (model.img != null && model.img.size() > 0) {
            imageLoader.displayImage(model.img.get(0), img_picture, options);
        } else {
            imageLoader.displayImage(null, img_picture, options);
        }

        // For local items (islocal 1) every image URL is joined with commas and the trailing comma
        // is cut off. For example, ["a","b"] builds "a,b," and gives img = "a,b".
        if (model.islocal == 1) {
            if (model.img != null && model.img.size() > 0) {
                for (int i = 0; i < model.img.size(); i++) {
                    sb.append(model.img.get(i) + ",");
                }
                img = sb.toString().substring(0, sb.toString().length() - 1);
            }
        }

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.addgoods_title_img:
                finish();
                break;

            case R.id.addgoods_fl:
                // Always asks for page 1 of the categories. The label is disabled so that repeated
                // taps cannot open several dialogs; the dialog's dismiss listener, or an answer
                // without categories, enables it again.
                getGoodImg(mSh.getUserShopId(), "1", true);
                tv_fl.setEnabled(false);
                break;

            // The empty picture area and the shown picture both open the same chooser.
            case R.id.addgoods_linear_picture:
                showPicture();
                break;
            case R.id.addgoods_picture1:
                showPicture();
                break;
            case R.id.addgoods_submit:
                // The form values are copied into fields here, before any thread starts, because
                // the worker thread reads these fields rather than the views.
                name = et_name.getText().toString();
                code = addgoods_code.getText().toString();
                price = et_price.getText().toString();
                spec = et_gg.getText().toString();
                description = et_shuoming.getText().toString();
                // Checks run in order and stop at the first failure: name, price, spec, a drawable
                // on the picture, stock present, stock below 10000, warning present, warning not
                // above stock. The picture check only needs some drawable, and the loader's
                // placeholder also gives one.
                if (StringUtil.isNullOrEmpty(name)) {
                    showToast("请输入商品名称");
                } else if (StringUtil.isNullOrEmpty(price)) {
                    showToast("请输入商品价格");
                } else if (StringUtil.isNullOrEmpty(spec)) {
                    showToast("请输入商品规格");
                } else if (img_picture.getDrawable() == null) {
                    showToast("请选择商品图片");
                } else if (StringUtil.isNullOrEmpty(addgoods_kcl.getText().toString())) {
                    showToast("请输入库存量");
                } else if (Integer.parseInt(addgoods_kcl.getText().toString()) < 10000) {
                    stockCount = Integer.valueOf(addgoods_kcl.getText().toString());
                    if (StringUtil.isNullOrEmpty(addgoods_yjz.getText().toString())) {
                        showToast("请输入库存量预警值");
                    } else {
                        warning = Integer.valueOf(addgoods_yjz.getText().toString());
                        // The warning value may equal the stock. For example, stock 50 with
                        // warning 50 is sent, while warning 60 shows the "not above stock" toast.
                        if (Integer.parseInt(addgoods_yjz.getText().toString()) > Integer.parseInt(addgoods_kcl.getText().toString())) {
                            showToast("预警值不能大于库存量");
                        } else {
                            // Edit sends entityId and parses the reply as Msg<GoodItemModel>, so
                            // the handler can read the new headPic. Add sends an empty entity id
                            // and parses a plain Msg.
                            if (isXG.equals("是")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        result = HttpPostUtils.AddGoods(shopid, name, shopcatid, price, spec, natures, f, description,
                                                status, entityId, img, stockCount, warning, code);
                                        Log.e("修改商品返回的数据", result + "");
                                        backMsg = GsonUtil.fromJson(result, new TypeToken<Msg<GoodItemModel>>() {
                                        });
                                        // The handler is only told when a response string came
                                        // back; with a null result no message is posted.
                                        if (result != null) {
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                }).start();
                            } else {
                                new Thread(new Runnable() {
                                    public void run() {
                                        Log.e("预警值", warning + "***");
                                        // The add branch reads the shop id from the SHOPID extra
                                        // itself, not from the shopid field.
                                        result = HttpPostUtils.AddGoods(getIntent().getStringExtra("SHOPID"), name, shopcatid, price, spec,
                                                natures, f, description, status, "", img, stockCount, warning, code);
                                        backMsg = GsonUtil.fromJson(result, Msg.class);
                                        if (result != null) {
                                            handler.sendEmptyMessage(2);
                                        }

                                    }
                                }).start();
                            }
                        }
                    }

                } else {
                    showToast("最大库存量是9999");

                }
                break;
            default:
                break;
        }
    }


    // 查看跟换分类
    public void showDialogFL() {
        // A new dialog and new adapters are built on every call. A top-level tap stores its name
        // and children and highlights that cell. A child tap sets the label, for example
        // "Drinks/Tea", stores the child id, and closes the dialog.
        dialog_fl = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_fl, null);
        gv1 = view.findViewById(R.id.dialog_fl_gv1);
        dialog_linear = view.findViewById(R.id.dialog_linear);
        adapter = new GVAdapter();
        adapter2 = new GV2Adapter();
        gv1.setAdapter(adapter);
        gv1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                str = childList.get(i).name;
                dialog_linear.setVisibility(View.VISIBLE);
                // The field is replaced by reference; adapter2 reads the field on every call, so
                // notifying it is enough to show the new children.
                childList1 = childList.get(i).childs;
                adapter2.notifyDataSetChanged();
                adapter.setSeclection(i);
                adapter.notifyDataSetChanged();
            }
        });

        gv2 = view.findViewById(R.id.dialog_fl_gv2);
        gv2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_fl.setText(str + "/" + childList1.get(i).name);
                adapter2.notifyDataSetChanged();
                adapter2.setSeclection(i);
                adapter2.notifyDataSetChanged();
                dialog_fl.dismiss();
                // The category id is taken from childList1, which still holds the tapped parent's
                // children after the dismiss.
                shopcatid = childList1.get(i).id;
            }
        });
        // The dismiss listener enables the label again, whether the dialog closed by picking a
        // child or by cancelling.
        dialog_fl.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                tv_fl.setEnabled(true);
            }
        });
        gv2.setAdapter(adapter2);
        dialog_fl.show();
        // The custom layout is set after show(), once the AlertDialog's window has been built, so
        // that it replaces the dialog's default content.
        dialog_fl.setContentView(view);


    }

    /**
     * Shows the top-level names from childList. index is the highlighted position, and -1
     * highlights nothing.
     */
    class GVAdapter extends BaseAdapter {
        List list;
        GVHolder vh = null;

        public void setSeclection(int position) {
            index = position;
        }

        int index = -1;

        @Override
        public int getCount() {
            // A null or empty childList gives zero cells. getItem and getItemId are not used by
            // the click handlers, which index childList by position.
            return childList != null && childList.size() > 0 ? childList.size() : 0;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                vh = new GVHolder();
                view = View.inflate(AddGoodsActivity.this, R.layout.dialog_fl_item, null);
                vh.tv = view.findViewById(R.id.dialog_fl_tv);
                view.setTag(vh);
            } else {
                vh = (GVHolder) view.getTag();
            }
            // The selected cell gets the selection shape with blue text; every other cell gets the
            // plain shape with grey text. Both branches set colours, because recycled views may
            // keep the old style.
            if (index == i) {
                vh.tv.setBackgroundResource(R.drawable.dz_select_shap);
                vh.tv.setTextColor(Color.rgb(0, 136, 204));
            } else {
                vh.tv.setBackgroundResource(R.drawable.dialog_fl_item_shape);
                vh.tv.setTextColor(Color.rgb(204, 204, 204));
            }
            vh.tv.setText(childList.get(i).name);
            return view;
        }
    }

    /**
     * Shows the names in childList1; the count is zero while it is null or empty.
     */
    class GV2Adapter extends BaseAdapter {

        public void setSeclection(int position) {
            index = position;

        }

        int index = -1;

        @Override
        public int getCount() {
            // This is re-read on each notify, so swapping childList1 changes the grid.
            return childList1 != null && childList1.size() > 0 ? childList1.size() : 0;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            GVHolder vh;
            if (view == null) {
                vh = new GVHolder();
                view = View.inflate(AddGoodsActivity.this, R.layout.dialog_fl_item, null);
                vh.tv = view.findViewById(R.id.dialog_fl_tv);
                view.setTag(vh);
            } else {
                vh = (GVHolder) view.getTag();
            }

            vh.tv.setText(childList1.get(i).name);

            return view;
        }
    }

    /**
     * Caches the text view of a grid cell in the view's tag, so recycled cells skip findViewById.
     */
    class GVHolder {
        TextView tv;
    }


    /**
     * Both buttons only dismiss the dialog. Like showDialogFL, the layout is set after show().
     */
    public void showDialogKW() {
        dialog_kw = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.dialog_kw, null);
        dialog_kw.show();
        dialog_kw.setContentView(view);
        et = view.findViewById(R.id.dialog_kw_et);
        TextView cancel = view.findViewById(R.id.dialog_kw_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_kw.dismiss();

            }
        });
        TextView yes = view.findViewById(R.id.dialog_kw_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_kw.dismiss();

            }
        });
        // Clearing these flags lets the dialog's EditText take focus, and the soft input mode
        // opens the keyboard when the dialog appears.
        dialog_kw.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog_kw.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }


    /**
     * A bottom sheet for choosing a picture source. Both sources lead to onActivityResult, which
     * starts the crop.
     */
    public void showPicture() {
        //创建dialog
        View view = getLayoutInflater().inflate(R.layout.head_diaolog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full screen height places the window at the bottom edge, and the
        // match-parent width spans the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        Button bt = dialog.findViewById(R.id.bt_cancel);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button bt_zhaoxiang = dialog.findViewById(R.id.head_dialog_zhaoxiang);
        bt_zhaoxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(i, ZHAOXIANG);
                dialog.dismiss();
            }
        });
        Button bt_tuku = dialog.findViewById(R.id.head_dialog_tuku);
        bt_tuku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
                intent.setType("image/*");
                startActivityForResult(intent, 100);
                Environment.getExternalStorageState();
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. The camera (0) and gallery (100) results each start
        // a crop on their image.
        if (resultCode == RESULT_OK) {
            if (requestCode == ZHAOXIANG) {
                File pictur = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                // 剪切图片
                startPhotoZoom(Uri.fromFile(pictur));
            }
            if (requestCode == 100) {
                startPhotoZoom(data.getData());
            }
            // This runs for every successful result. When data or its "data" extra is absent, the
            // exception is caught and the picture is left unchanged. The crop result asks for
            // return-data, so it carries the bitmap that gets shown and saved.
            try {
                photo1 = (Bitmap) data.getExtras().get("data");
                img_picture.setImageBitmap(photo1);
                img_picture.setVisibility(View.VISIBLE);
                tv_picture.setVisibility(View.GONE);
                img_picture1.setVisibility(View.GONE);
                String path = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                file = new File(path);
                file.mkdirs();// 创建文件夹
                // The file is named after the current milliseconds, <millis>.png. f then points to
                // it for the next submit, and the bitmap is written at quality 100.
                photoTime = System.currentTimeMillis();
                savedPhotoTime = photoTime;
                f = new File(file.toString() + "/" + photoTime + ".png");// 定义文件名称
                OutputStream out = new FileOutputStream(f.getPath());// 创建输出流
                headPicPath = f.getAbsolutePath();// 将头像地址赋给自定义变量
                photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);

            } catch (Exception e) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the crop activity for a square 1:1 crop scaled to 200 by 200 and returned as a bitmap
     * in the "data" extra. Request code 5 has no branch of its own and is read by the shared
     * bitmap step.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的图片剪切页面可以进行剪切
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框宽的比例
        intent.putExtra("aspectY", 1);// 裁剪框高的比例
        intent.putExtra("outputX", 200);// 设置输出的分辨率
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 5);
    }


    /**
     * isReflash true always asks for page 1; otherwise tkRightAdapter supplies the page. The page
     * size is 15.
     */
    public void getGoodImg(String shopid, String showgoods, boolean isReflash) {
        BusinessRequest.getTKGoods(isReflash ? 1 : tkRightAdapter.getPage(), shopid, showgoods, 15, new ApiCallBack2<ImgTypeModel>() {
            @Override
            public void onMsgSuccess(ImgTypeModel param) {
                super.onMsgSuccess(param);
                // The dialog only opens when the response has at least one top-level category;
                // childList is replaced first so that the new adapters show it.
                if (param != null) {//获取分类数据
                    if (param.goods_types != null && param.goods_types.size() > 0) {
                        childList = param.goods_types;
                        showDialogFL();
                        if (param.goods_types.get(0) != null && param.goods_types.get(0).childs != null && param.goods_types.get(0).childs.size() > 0) {
                            Log.e("分类数据", childList1.toString());
                        }

                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Without categories no dialog opens, so the label is enabled again here.
                if (dialog_fl == null || !dialog_fl.isShowing()) {
                    tv_fl.setEnabled(true);
                }
            }
        });
    }


    /**
     * Built in a field initializer, so it is tied to the looper of the thread that creates the
     * activity. It receives 1 after an edit and 2 after an add, and relies on backMsg being set
     * before the message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    dismissProgressDialog();
                    // A positive retValue means success. The local row is updated with the form
                    // values plus the headPic returned by the server, and the activity finishes
                    // with result code 23.
                    if (backMsg.getRetValue() > 0) {
                        GoodItemModel item = (GoodItemModel) backMsg.getData();
                        dbdata.updataByEntityId(spec, entityId,name,price,shopcatid,description, item.headPic, code, stockCount, warning);
                        setResult(23);
                        finish();
                    } else {
                        // On failure the server's message is shown and the form stays open for
                        // another try.
                        Toast.makeText(AddGoodsActivity.this, backMsg.getRetMessage(), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    dismissProgressDialog();
                    // An add always shows the server message and finishes with result code 12
                    // only when the server returned a positive retValue.
                    Toast.makeText(AddGoodsActivity.this, backMsg.getRetMessage(), Toast.LENGTH_SHORT).show();
                    if (backMsg.getRetValue() > 0) {
                        setResult(12);
                        finish();
                    }
                    break;

            }


        }

        ;

    };

}
