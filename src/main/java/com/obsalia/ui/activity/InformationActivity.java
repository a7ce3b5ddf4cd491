/*
 * Collects a user's real-name identity details and three identity-card photos, and shows how far
 * verification has got. User info from BusinessRequest.getUserInfo decides through showInfo
 * whether the form is read-only (verified or pending) or editable. When it is editable, tapping a
 * card slot records the slot in clickedCardSlot, then opens a camera/gallery dialog.
 * onActivityResult decodes the returned picture at reduced size, saves it under the app files
 * directory, shows it and sets that slot's hasCard flag. Submit validates the text fields and
 * requires all three flags. A worker thread then uploads the fields and the card_f files, and the
 * main-thread handler acts on the parsed reply.
 */
package com.obsalia.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obsalia.MainActivity;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.HttpPostUtils;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.GsonUtil;
import com.obsalia.framwork.utils.VerifyCheck;
import com.obsalia.ui.bean.UserInfoModel;
import com.obsalia.ui.view.ImageFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 个人信息
 */
public class InformationActivity extends BaseActivity {

    private TextView title_tv;// 标题

    private ImageView head_title_img;// 标题栏返回按钮

    private ImageFactory imageFactory;

    /**
     * 身份证
     */
    private EditText idcard_et;

    /**
     * 电话号码
     */
    private EditText phone_et;

    /**
     * 姓名
     */
    private EditText name_et;

    /**
     * 地址
     */
    private EditText address_et;

    /**
     * Set to true only after a slot-1 picture has been decoded; nothing in this class sets it back
     * to false, and submit needs all three flags.
     */
    boolean hasCard1 = false;

    boolean hasCard2 = false;

    boolean hasCard3 = false;

    /**
     * 手持身份证上传
     */
    private ImageView card_img1;

    /**
     * 人像面上传
     */
    private ImageView card_img2;

    /**
     * 国徽面上传
     */
    private ImageView card_img3;

    /**
     * File the slot-1 picture was last written to; the upload thread reads card_f1 to card_f3 as
     * they stand when the user confirms.
     */
    File card_f1;

    File card_f2;

    File card_f3;

    /**
     * Millisecond timestamp used as the saved file's name; the matching lastCaptureTime field only
     * keeps a copy of it.
     */
    private long captureTime1;
    private long lastCaptureTime1;

    private long captureTime2;
    private long lastCaptureTime2;

    private long captureTime3;
    private long lastCaptureTime3;

    /**
     * The Pic directory under getFilesDir(); all three card_file fields end up pointing at that
     * same directory.
     */
    File card_file1;

    File card_file2;

    File card_file3;

    /**
     * Every slot and both picture sources decode into this one field, so it always holds the most
     * recently chosen picture, whichever slot it went to.
     */
    Bitmap photo1;

    Bitmap photo2;

    Bitmap photo3;

    /**
     * 示例照片
     */
    private TextView look_tv;

    /**
     * 提交审核
     */
    private TextView submit_tv;

    /**
     * 是否认证
     */
    private TextView is_tv;

    /**
     * 是否显示上传照片的LinearLaout
     */
    LinearLayout photo1_linear;

    /**
     * 对个人信息提示的TextView
     */
    TextView pho_tv;

    /**
     * Raw response string from the upload, written on the worker thread before the handler is
     * signalled.
     */
    private String result;

    /**
     * Absolute path of the most recently saved card picture, overwritten by whichever slot was
     * filled last.
     */
    private String headPicPath;

    /**
     * Request codes passed to startActivityForResult; onActivityResult's switch handles ZHAOXIANG
     * (camera) and PHOTO (gallery), while PHOTO_CLIP, used by startPhotoZoom, reaches the default
     * case.
     */
    private static final int ZHAOXIANG = 0;
    private static final int PHOTO = 1;
    private static final int PHOTO_CLIP = 2;
    /**
     * Value of the "STR" intent extra, null when the extra is absent; "1" hides the back button,
     * "2" makes back open MainActivity, and either value sends a successful upload on to
     * StoreListActivity.
     */
    private String isStr;

    private Uri uritempFile;

    /**
     * Reply parsed from result on the worker thread and read by the handler after message 0
     * arrives.
     */
    private Msg backMsg;

    /**
     * The str_ fields are copied from the EditTexts when submit is tapped, and the upload thread
     * sends exactly these copies.
     */
    private String str_idcard;

    private String str_phone;

    private String str_name;

    private String str_address;

    private SharedPrefHelper mSh;

    AlertDialog sub_dialog;

    /**
     * Which card slot ("1", "2" or "3") the next picture result belongs to; it is saved in
     * instance state so it survives if the activity is recreated while the camera or gallery is in
     * front.
     */
    private String clickedCardSlot;

    ImageLoader imageLoader;

    Dialog dialog;

    DisplayImageOptions options;

    BitmapFactory.Options bitmapOptions;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_information);
    }

    @Override
    public void initView() {

        bitmapOptions = new BitmapFactory.Options();
        // Decodes every picture at a quarter of its width and height: a 4000x3000 photo becomes a
        // 1000x750 bitmap, one sixteenth of the pixels.
        bitmapOptions.inSampleSize = 4;

        mSh = SharedPrefHelper.getInstance();

        imageLoader = ImageLoader.getInstance();
        imageFactory = new ImageFactory();
        // The loader is initialised with default settings before options, built below, can be used
        // with it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // 显示在图片中的默认图片
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_head).showImageForEmptyUri(R.drawable.img_head)
                .showImageOnFail(R.drawable.img_head).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        idcard_et = findViewById(R.id.idcard_et);
        phone_et = findViewById(R.id.phone_et);
        name_et = findViewById(R.id.name_et);
        address_et = findViewById(R.id.address_et);

        card_img1 = findViewById(R.id.card_img1);
        card_img1.setOnClickListener(this);

        card_img2 = findViewById(R.id.card_img2);
        card_img2.setOnClickListener(this);

        card_img3 = findViewById(R.id.card_img3);
        card_img3.setOnClickListener(this);

        look_tv = findViewById(R.id.look_tv);
        look_tv.setOnClickListener(this);

        submit_tv = findViewById(R.id.submit_tv);
        submit_tv.setOnClickListener(this);

        title_tv = findViewById(R.id.head_title_tv);
        title_tv.setText("个人信息");
        // Making the title focusable in touch mode lets it hold focus rather than one of the
        // EditTexts.
        title_tv.setFocusable(true);
        title_tv.setFocusableInTouchMode(true);

        head_title_img = findViewById(R.id.head_title_img);
        head_title_img.setOnClickListener(this);

        is_tv = findViewById(R.id.is_tv);

        photo1_linear = findViewById(R.id.photo1_linear);

        pho_tv = findViewById(R.id.pho_tv);

        // Only an explicit "1" hides the back button; any other value shows it, and without the
        // extra the layout's own visibility is kept.
        if (getIntent().hasExtra("STR")) {
            isStr = getIntent().getStringExtra("STR");

            if (isStr.equals("1")) {
                head_title_img.setVisibility(View.GONE);
            } else {
                head_title_img.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void dealLogicAfterInitView() {
        // Loads the current user's details; the reply decides which form state showInfo displays.
        getInfo();
    }

    @Override
    public void onClickEvent(View view) {

        switch (view.getId()) {

            case R.id.head_title_img:

                // With isStr "2", back opens MainActivity marked "1" and closes this screen; with
                // no extra it just finishes; any other value, such as "1" whose button is hidden,
                // does nothing.
                if (isStr != null) {
                    if (isStr.equals("2")) {
                        Intent itent = new Intent(InformationActivity.this, MainActivity.class);
                        itent.putExtra("STR", "1");
                        startActivity(itent);
                        finish();
                    }
                } else {
                    finish();
                }
                break;

            case R.id.card_img1:

                // The slot must be stored before the dialog opens, because onActivityResult uses
                // it to route the returned picture.
                clickedCardSlot = "1";
                showHeadDialog();

                break;

            case R.id.card_img2:

                clickedCardSlot = "2";
                showHeadDialog();

                break;

            case R.id.card_img3:

                clickedCardSlot = "3";
                showHeadDialog();

                break;

            case R.id.look_tv:

                Intent intent = new Intent(InformationActivity.this, ExamplePhotoActivity.class);
                startActivity(intent);

                break;

            case R.id.submit_tv:

                // These copies are what the upload sends, so later edits after confirming do not
                // reach the server.
                str_idcard = idcard_et.getText().toString();
                str_phone = phone_et.getText().toString();
                str_name = name_et.getText().toString();
                str_address = address_et.getText().toString();

                // Checks run in order and only the first failure is reported; name and address are
                // checked only against the empty string, so a value of spaces passes.
                if (!VerifyCheck.personIdValidation(str_idcard)) {
                    showToast("身份证格式错误");
                } else if (!VerifyCheck.isMobilePhoneVerify(str_phone)) {
                    showToast("输入的电话号码格式不正确");
                } else if (str_name.equals("")) {
                    showToast("请输入姓名");
                } else if (str_address.equals("")) {
                    showToast("请输入地址");
                } else {

                    // Each flag is set only after its slot received a decoded picture, so the
                    // confirmation dialog appears only once all three slots are filled.
                    if (hasCard1 && hasCard2 && hasCard3) {
                        showSub();
                    } else {
                        showToast("请上传三张照片");
                    }

                }
                break;

            default:
                break;
        }

    }

    public void getInfo() {

        // Only a successful, non-null reply changes the screen; failure, finish and empty-result
        // callbacks just defer to the base callback, leaving the form as the layout defined it.
        BusinessRequest.getUserInfo(new ApiCallBack2<UserInfoModel>() {

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onMsgSuccess(UserInfoModel param) {
                super.onMsgSuccess(param);

                if (param != null) {

                    showInfo(param);

                }

            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<UserInfoModel> t) {
                super.onResultNullOrEmptyList(t);
            }

        });

    }

    /**
     * Picks one of three states from model.auth: "1" shows a verified, masked, read-only form; "0"
     * shows a pending, read-only form with full values; anything else opens the editable form with
     * the photo area and submit button.
     */
    public void showInfo(UserInfoModel model) {

        if (model != null) {
            Log.e("4da468d68af4", model.auth);

            if (model.auth.toString().equals("1")) {
                photo1_linear.setVisibility(View.GONE);
                is_tv.setVisibility(View.VISIBLE);
                is_tv.setText("您已通过实名认证");

                submit_tv.setVisibility(View.GONE);

                name_et.setText(model.name);
                name_et.setEnabled(false);

                if (model.idno != null && model.idno.length() > 0) {

                    // Keeps the first 4 and the characters from index 14 on, so
                    // "123456789012345678" shows as "1234**********5678"; the ID must be at least
                    // 14 characters or substring throws.
                    idcard_et.setText(model.idno.substring(0, 4) + "**********" + model.idno.substring(14, model.idno.length()));
                    idcard_et.setEnabled(false);

                }

                if (model.mobile != null && model.mobile.length() > 0) {

                    // Keeps the first 3 and the characters from index 8 on, so "12345678901" shows
                    // as "123******901"; the number must be at least 8 characters or substring
                    // throws.
                    phone_et.setText(model.mobile.substring(0, 3) + "******" + model.mobile.substring(8, model.mobile.length()));
                    phone_et.setEnabled(false);

                }

                address_et.setText(model.address);
                address_et.setEnabled(false);

                pho_tv.setVisibility(View.GONE);

            } else if (model.auth.toString().equals("0")) {
                photo1_linear.setVisibility(View.GONE);
                is_tv.setVisibility(View.VISIBLE);
                is_tv.setText("审核中");

                submit_tv.setVisibility(View.GONE);

                name_et.setText(model.name);
                name_et.setEnabled(false);

                idcard_et.setText(model.idno);
                idcard_et.setEnabled(false);

                phone_et.setText(model.mobile);
                phone_et.setEnabled(false);

                address_et.setText(model.address);
                address_et.setEnabled(false);

                pho_tv.setVisibility(View.GONE);
            } else {
                // Any other auth value re-enables editing; null fields leave whatever text the
                // EditText already holds instead of clearing it.
                photo1_linear.setVisibility(View.VISIBLE);
                pho_tv.setVisibility(View.VISIBLE);
                is_tv.setVisibility(View.GONE);

                submit_tv.setVisibility(View.VISIBLE);

                if (model.name != null) {
                    name_et.setText(model.name);
                }
                name_et.setEnabled(true);

                if (model.idno != null) {
                    idcard_et.setText(model.idno);
                }
                idcard_et.setEnabled(true);

                if (model.mobile != null) {
                    phone_et.setText(model.mobile);
                }
                phone_et.setEnabled(true);

                if (model.address != null) {
                    address_et.setText(model.address);
                }
                address_et.setEnabled(true);
            }

        }

    }

    /**
     * 添加图片的dialog
     */
    private void showHeadDialog() {

        // Builds a full-width bottom dialog offering camera, gallery or cancel; the chosen
        // action's result comes back through onActivityResult with clickedCardSlot still set.
        View view = getLayoutInflater().inflate(R.layout.head_diaolog, null);

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        // 设置显示位置
        wl.x = 0;
        // Setting y to the full display height puts the window as low on the screen as the system
        // allows.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        // 设置宽度
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置显示
        dialog.onWindowAttributesChanged(wl);

        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        // 取消按钮
        Button bt = dialog.findViewById(R.id.bt_cancel);
        // Cancel only closes the dialog; clickedCardSlot keeps the slot just tapped.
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
                // The camera writes its full-size image to temp.jpg at the external storage root,
                // and the ZHAOXIANG branch of onActivityResult reads that same path back, so the
                // two must stay in step.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(i, ZHAOXIANG);
                dialog.dismiss();
            }

        });

        Button bt_tuku = dialog.findViewById(R.id.head_dialog_tuku);
        bt_tuku.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 照片的原始资源地址
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 设定结果返回
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picked image's URI comes back in data.getData(), which the PHOTO branch
                // opens.
                startActivityForResult(intent, PHOTO);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    @SuppressWarnings("resource")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers are ignored, so the slot keeps its previous picture and
        // flag.
        if (resultCode == RESULT_OK) {

            Log.e("--------", "**********");
            switch (requestCode) {
                case ZHAOXIANG:
                    // Same location the camera intent was told to write to.
                    File pictur = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");

                    if (clickedCardSlot.toString().equals("1")) {

                        try {
                            // Decoding goes through bitmapOptions, so the bitmap is a quarter of
                            // the photo's width and height.
                            photo1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(pictur)), null, bitmapOptions);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            photo1 = null;
                        }
                        // The temp file is deleted before the null check, so a failed decode also
                        // discards it.
                        pictur.delete();
                        // Leaves the switch with hasCard1 unchanged, so a picture that could not
                        // be decoded never counts as uploaded.
                        if (photo1 == null) {
                            break;
                        }
                        hasCard1 = true;

                        // Saved pictures go to the app's private files directory; mkdirs is
                        // harmless when Pic already exists.
                        String path = getFilesDir().getPath()
                                + "/Pic";
                        card_file1 = new File(path);
                        card_file1.mkdirs();

                        captureTime1 = System.currentTimeMillis();
                        lastCaptureTime1 = captureTime1;
                        // The file is named after the current time in milliseconds, giving paths
                        // like .../Pic/<millis>.png, although compress writes JPEG data into it.
                        card_f1 = new File(card_file1.toString() +
                                "/" + captureTime1 + ".png");
                        OutputStream out = null;
                        // open file outputstream
                        try {
                            out = new FileOutputStream(card_f1.getPath());
                            // Quality 100 keeps the downsampled bitmap's full JPEG quality; the
                            // same bitmap is then shown in the slot's ImageView.
                            photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            card_img1.setImageBitmap(photo1);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        headPicPath = card_f1.getAbsolutePath();


                    } else if (clickedCardSlot.toString().equals("2")) {

                        try {
                            photo1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(pictur)), null, bitmapOptions);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            photo1 = null;
                        }
                        pictur.delete();
                        if (photo1 == null) {
                            break;
                        }
                        hasCard2 = true;

                        String path = getFilesDir().getPath()
                                + "/Pic";
                        card_file2 = new File(path);
                        card_file2.mkdirs();

                        captureTime2 = System.currentTimeMillis();
                        lastCaptureTime2 = captureTime2;
                        card_f2 = new File(card_file2.toString() +
                                "/" + captureTime2 + ".png");
                        OutputStream out = null;
                        // open file outputstream
                        try {
                            out = new FileOutputStream(card_f2.getPath());
                            photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            card_img2.setImageBitmap(photo1);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        headPicPath = card_f2.getAbsolutePath();


                    } else if (clickedCardSlot.toString().equals("3")) {
                        try {
                            photo1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(pictur)), null, bitmapOptions);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            photo1 = null;
                        }
                        pictur.delete();
                        if (photo1 == null) {
                            break;
                        }
                        hasCard3 = true;

                        String path = getFilesDir().getPath()
                                + "/Pic";
                        card_file3 = new File(path);
                        card_file3.mkdirs();

                        captureTime3 = System.currentTimeMillis();
                        lastCaptureTime3 = captureTime3;

                        card_f3 = new File(card_file3.toString() +
                                "/" + captureTime3 + ".png");
                        OutputStream out = null;
                        // open file outputstream
                        try {
                            out = new FileOutputStream(card_f3.getPath());
                            photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            card_img3.setImageBitmap(photo1);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        headPicPath = card_f3.getAbsolutePath();


                    }

                    break;
                // Gallery results follow the camera steps but read from the returned content URI,
                // so there is no temp file to delete.
                case PHOTO:
                    if (clickedCardSlot.toString().equals("1")) {

                        try {
                            // If data or its URI is null this call fails before decoding; a
                            // FileNotFoundException instead leaves photo1 null and the slot
                            // unchanged.
                            photo1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, bitmapOptions);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            photo1 = null;
                        }
                        if (photo1 == null) {
                            break;
                        }
                        hasCard1 = true;

                        String path = getFilesDir().getPath()
                                + "/Pic";
                        card_file1 = new File(path);
                        card_file1.mkdirs();

                        captureTime1 = System.currentTimeMillis();
                        lastCaptureTime1 = captureTime1;
                        card_f1 = new File(card_file1.toString() +
                                "/" + captureTime1 + ".png");
                        OutputStream out = null;
                        // open file outputstream
                        try {
                            out = new FileOutputStream(card_f1.getPath());
                            photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            card_img1.setImageBitmap(photo1);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        headPicPath = card_f1.getAbsolutePath();


                    } else if (clickedCardSlot.toString().equals("2")) {

                        try {
                            photo1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, bitmapOptions);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            photo1 = null;
                        }
                        if (photo1 == null) {
                            break;
                        }
                        hasCard2 = true;

                        String path = getFilesDir().getPath()
                                + "/Pic";
                        card_file2 = new File(path);
                        card_file2.mkdirs();

                        captureTime2 = System.currentTimeMillis();
                        lastCaptureTime2 = captureTime2;
                        card_f2 = new File(card_file2.toString() +
                                "/" + captureTime2 + ".png");
                        OutputStream out = null;
                        // open file outputstream
                        try {
                            out = new FileOutputStream(card_f2.getPath());
                            photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            card_img2.setImageBitmap(photo1);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        headPicPath = card_f2.getAbsolutePath();


                    } else if (clickedCardSlot.toString().equals("3")) {

                        try {
                            photo1 = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()), null, bitmapOptions);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            photo1 = null;
                        }
                        if (photo1 == null) {
                            break;
                        }
                        hasCard3 = true;

                        String path = getFilesDir().getPath()
                                + "/Pic";
                        card_file3 = new File(path);
                        card_file3.mkdirs();

                        captureTime3 = System.currentTimeMillis();
                        lastCaptureTime3 = captureTime3;
                        card_f3 = new File(card_file3.toString() +
                                "/" + captureTime3 + ".png");
                        OutputStream out = null;
                        // open file outputstream
                        try {
                            out = new FileOutputStream(card_f3.getPath());
                            photo1.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            card_img3.setImageBitmap(photo1);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        headPicPath = card_f3.getAbsolutePath();


                    }

                    break;
                default:
                    break;
        }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the slot choice is saved; flags, files and bitmaps are not written to the bundle.
        outState.putString("clickedCardSlot", clickedCardSlot);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the slot so a result arriving after recreation is routed to the slot the user
        // tapped.
        clickedCardSlot = savedInstanceState.getString("clickedCardSlot");
    }

    /**
     * Asks a crop activity for a square 200x200 JPEG written to small.jpg on external storage,
     * returning under PHOTO_CLIP.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        uritempFile = Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_CLIP);
    }

    /**
     * Confirmation dialog shown once validation and the three photos pass; only "yes" starts the
     * upload.
     */
    public void showSub() {
        sub_dialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.nameyes_sub_dialog, null);
        // show() comes before setContentView on the window so the custom layout replaces the
        // content the dialog sets up when it is shown.
        sub_dialog.show();
        sub_dialog.getWindow().setContentView(view);
        TextView tv_no = view.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sub_dialog.dismiss();
            }
        });

        TextView tv_yes = view.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The network call runs on a new thread because Android does not allow network I/O
                // on the main thread; results go back through handler.
                Runnable runnable = new Runnable() {
                    public void run() {

                        // Sends the strings captured at submit time together with the three saved
                        // files.
                        result = HttpPostUtils.SJNameYes(str_name, str_idcard, str_phone, str_address, card_f1, card_f2, card_f3);

                        // With a null result no message is sent, so the user gets no toast and
                        // stays on the form.
                        if (result != null) {

                            Log.e("99999999", result);

                            backMsg = GsonUtil.fromJson(result, Msg.class);

                            handler.sendEmptyMessage(0);

                        }

                    }
                };

                new Thread(runnable).start();

                // The dialog closes at once, without waiting for the upload to finish.
                sub_dialog.dismiss();

            }
        });

    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage can touch views and start activities.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:

                    // retValue must parse as an integer; a positive value with an isStr of "1" or
                    // "2" moves on to StoreListActivity, and any other non-null isStr just
                    // finishes.
                    if (Integer.valueOf(backMsg.getRetValue()) > 0 && isStr != null) {

                        if (isStr.equals("1") || isStr.equals("2")) {
                            Intent intent = new Intent(InformationActivity.this, StoreListActivity.class);
                            intent.putExtra("STR", "1");
                            startActivity(intent);

                            finish();
                        } else {
                            finish();
                        }

                    }

                    // The server's message is shown on every reply, whether the screen stays or
                    // closes.
                    Toast.makeText(InformationActivity.this, backMsg.getRetMessage(), Toast.LENGTH_SHORT).show();

                    break;

                default:
                    break;
            }
        }
    };

}
