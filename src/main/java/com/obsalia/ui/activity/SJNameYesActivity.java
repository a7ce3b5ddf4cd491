/*
 * Shows a user's stored verification record (name, ID number, phone, address and pictures) and
 * lets them submit it again. On start, getNameYes loads the record, masks the ID and phone
 * numbers, and fills the picture grid with the stored URLs. It also downloads each picture to
 * external storage so that it joins the upload list. New pictures come from the camera or a
 * multi-photo chooser opened through the ActionSheet; each is compressed to a file that goes into
 * files, and into picFiles under the same path the grid holds, so onWork can rebuild files after a
 * deletion. Submitting goes through a confirmation popup and the checks in submitInfo, then a
 * background upload whose reply handler handles on the main thread.
 */
package com.obsalia.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.config.AppConfig;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.HttpPostUtils;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.utils.GsonUtil;
import com.obsalia.framwork.utils.ImageUtils;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.framwork.utils.StringUtils;
import com.obsalia.ui.adapter.AddPictureAdapter;
import com.obsalia.ui.bean.AuthPicModel;
import com.obsalia.ui.bean.UserNameYesData;
import com.obsalia.ui.fragment.ActionSheet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认证信息
 */
public class SJNameYesActivity extends BaseActivity implements ActionSheet.ActionSheetListener,AddPictureAdapter.OnDeleClickListener{
    /*
     * 添加图片相关参数
     */
    private  long saveTime;
    // 初始化异步加载图片的类
    ImageLoader imageLoader;
    // 图片显示配置
    DisplayImageOptions options;
    /**
     * Set to saveTime in every download callback of getNameYes and stored with mSh.setImageA, so
     * the last callback to finish decides the stored value.
     */
    private long imageTimestamp;
    /**
     * The auth value from the last record loaded; submitInfo refuses to send anything while it
     * equals "1".
     */
    private String status;
    AddPictureAdapter adapter; // 添加图片的adapter
    private static final int CANCLE_PUBLISH_ACTIVITY = 200;
    private static final int ZHAOXIANG = 0;
    private static final int PHOTO = 1;
    /**
     * Holds 2, the same value as REQUEST_PICK_CAMAPTER.
     */
    private static final int PHOTO_CLIP = 2;
    /**
     * Camera request code. Its result is handled by reading theLargeImagePath, not the returned
     * Intent.
     */
    private static final int REQUEST_PICK_CAMAPTER = 2;
    /**
     * Gallery request code; its result carries the chosen paths in the chooser's PHOTO_PATHS
     * extra.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_PUBLISH = 3;
    // ActionSheet选取最大图片数
    int photolimit = 4;
    /**
     * Stored picture URLs t0..t9 in order, handed to the grid once by getNameYes.
     */
    List<String> picPaths;  // 添加图片的集合
    SharedPrefHelper mSh;
    ImageView mTitle_img;//返回键
    Bitmap photo;
    Bitmap photo1;
    Bitmap photo2;
    Button mSave;//保存按钮
    TextView tv_tishi;//标题提示
    Button mAddCardPhoto;//添加照片
    EditText mName;//姓名
    EditText mCardNumber;//证件号码
    EditText mPhone;//联系电话
    EditText mAddress;//地址
    TextView tv_save;
    Button mAddyyzz;//营业执照
    Button mAddqita;//其他执照
    GridView gv_picture;
    TextView nameyes_look_tv;
    /**
     * Absolute path the camera was told to write to; set just before the camera starts and read
     * when its result arrives.
     */
    String theLargeImagePath;
    PopupWindow mTypePop;//提示框
    String mid;
    String token;
    private Dialog dialog;
    /**
     * Each field holds the file written by one download callback in getNameYes: imageFile1 for t0,
     * up to imageFile10 for t9.
     */
    File imageFile1,imageFile2,imageFile3,imageFile4,imageFile5,imageFile6,imageFile7,imageFile8,imageFile9,imageFile10;
    /**
     * Set by the same callbacks; every one points at the same "/Pic" folder under external
     * storage.
     */
    File imageDir1,imageDir2,imageDir3,imageDir4,imageDir5,imageDir6,imageDir7,imageDir8,imageDir9,imageDir10;
    /**
     * Created on the main thread, so its message runs there. It closes the progress dialog; when
     * the server accepted the upload it confirms and leaves the screen, otherwise it shows the
     * server's message.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            // result is the field written by the upload thread before it sends the message, so it
            // is already set here. A retValue of 1 closes the screen; 0 or a negative value keeps
            // it open and shows the reply's message.
            Msg backMsg = GsonUtil.fromJson(result, Msg.class);
            if (backMsg.getRetValue() > 0) {
                showToast("更改成功");
                finish();
            } else {
                showToast(backMsg.getRetMessage());
            }
        };


    };
    /**
     * Files sent by submitInfo. Entries come from the gallery and camera branches of
     * onActivityResult, the download callbacks, and handler1; onWork rebuilds the list from the
     * grid.
     */
    private List<File> files = new ArrayList<File>();
    /**
     * Keys are whatever string the grid holds for a picture: the original gallery path, the
     * compressed camera path, or the download URL.
     */
    private Map<String, File> picFiles = new HashMap<String, File>(); // 网格里的图片路径 → 它的上传文件
    /**
     * Raw reply of the last upload, written on the worker thread and parsed by handler.
     */
    private String result;
    /**
     * Stays null until a record has been loaded.
     */
    private String telOnFile; // 服务器上存的联系电话

    /**
     * initView reads the user id and token through mSh, so mSh must be set here before initView
     * runs. The keyboard starts hidden.
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.nameyes_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mSh = SharedPrefHelper.getInstance();
    }

    /**
     * Binds the views and builds the loader options. Clicks on every registered view go to
     * onClickEvent. Only the back image, tv_btn_save, nameyes_bt and nameyes_look_tv have branches
     * there; the others fall to default.
     */
    @Override
    public void initView() {
        mid = mSh.getUserId();// 用户id
        token = mSh.getUserToken();// 用户token
        picPaths = new ArrayList<String>();
        // 初始化异步加载图片的类
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
        // transparency.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon) // 加载图片时的图片
                .showImageForEmptyUri(R.drawable.icon) // 没有图片资源时的默认图片
                .showImageOnFail(R.drawable.icon) // 加载失败时的图片
                .cacheInMemory(true) // 启用内存缓存
                .cacheOnDisc(true) // 启用外存缓存
                .considerExifParams(true) // 考虑EXIF参数
                .bitmapConfig(Bitmap.Config.RGB_565) // 使用的图片编码
                .build(); // 创建配置过的DisplayImageOption对象
        mSave = findViewById(R.id.nameyes_title_save);
        mSave.setOnClickListener(this);
        tv_tishi = findViewById(R.id.tv_tishi);
        /*
         * 输入框
         */
        mName = findViewById(R.id.nameyes_name);
        mCardNumber = findViewById(R.id.nameyes_cardnumber);
        mPhone = findViewById(R.id.nameyes_phonenumber);
        tv_save = findViewById(R.id.tv_btn_save);
        tv_save.setOnClickListener(this);
        mAddress = findViewById(R.id.nameyes_address);
        mAddCardPhoto = findViewById(R.id.nameyes_bt);//认证照片
        mAddCardPhoto.setOnClickListener(this);
        mTitle_img = findViewById(R.id.nameyes_title_img);//返回键
        mTitle_img.setOnClickListener(this);
        mAddyyzz = findViewById(R.id.nameyes_bt_yyzz);
        mAddyyzz.setOnClickListener(this);
        mAddqita = findViewById(R.id.nameyes_bt_qita);
        mAddqita.setOnClickListener(this);
        gv_picture = findViewById(R.id.gv_picture);
        nameyes_look_tv = findViewById(R.id.nameyes_look_tv);//留存照片
        nameyes_look_tv.setOnClickListener(this);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void dealLogicAfterInitView() {
        // The adapter must exist before getNameYes runs, because its success callback calls
        // adapter.addList.
        adapter = new AddPictureAdapter(this, this, null, true,
                null);
        gv_picture.setAdapter(adapter);

        // Positions below getItemsize are pictures. Any later position counts as the add cell and
        // opens the ActionSheet.
        gv_picture  .setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 点击已有图片之后的位置时，跳出ActionSheet添加图片
                 * */
                if (id >= 0 && position >= adapter.getItemsize()) {
                    // The grid holds at most 10 pictures. With 6 already shown, the chooser may
                    // return at most 10 - 6 = 4 more.
                    showPictureActionSheet(10 - adapter.getItemsize());
                }

            }
        });
        // Loads the stored record. Until it arrives, status and telOnFile stay null and the grid
        // is empty.
        getNameYes();
    }

    /**
     * 功能：显示选择图片的对话框
     */
    public void showPictureActionSheet(int photolimit) {
        // Only the gallery chooser receives this limit; the camera branch always adds one picture.
        this.photolimit = photolimit;
        // The other buttons are listed in order: index 0 is the camera and index 1 the gallery,
        // matching the cases in onOtherButtonClick.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册中选择").
                setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.nameyes_title_img:
                finish();
                break;
            case R.id.tv_btn_save://提交
                // An asterisk means the field still shows the mask set by getNameYes, for example
                // "1234567890****5678". The user must type the full number again before the popup
                // appears.
                if (mCardNumber.getText().toString().contains("*")) {
                    showToast("您已提交过了！");
                } else {
                    // Submission waits for the user to confirm in the popup; only its sure button
                    // calls submitInfo.
                    showTypePopup();
                }
                break;
            case R.id.nameyes_bt:
                // This button only shows a hint; pictures are added through the grid's add cell.
                Toast.makeText(SJNameYesActivity.this, "请点击图片上传", Toast.LENGTH_SHORT)
                        .show();
                break;
            case R.id.nameyes_look_tv://留存照片
                Intent look_intent = new Intent(this,LookImgActivity.class);
                // Opens the picture viewer screen without passing any data.
                startActivity(look_intent);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code, and so are codes with no
        // case below (such as 5).
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // 选择本地照片
                case REQUEST_PICK_PHOTO:
                    // The chooser returns the absolute paths of the pictures the user picked. Each
                    // readable one is compressed into AppConfig.SDFILE_IMAGE_PATH under its own
                    // file name.
                    ArrayList<String> images = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
                    for(String imagePath : images){
                        if(StringUtils.isNotBlank(imagePath)){
                            File picFile = new File(imagePath);
                            if(picFile.exists()){
                                //被选取的本地图片压缩缓存到指定路径，用于上传
                                File dir = new File(AppConfig.SDFILE_IMAGE_PATH);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                String imagePathAfterCompass = AppConfig.SDFILE_IMAGE_PATH + picFile.getName();
                                File compassFile = new File(imagePathAfterCompass);
                                ImageUtils.compressImageAndSaveToFile(imagePath,compassFile,150);
                                files.add(compassFile);
                                // Keyed by the original path because that path, not the compressed
                                // one, is what the grid receives below, so onWork can find the
                                // file again.
                                picFiles.put(imagePath, compassFile);
                            }
                        }
                    }
                    // The grid shows the original paths, while the upload uses the compressed
                    // copies.
                    adapter.addList(images);

                    break;
                case REQUEST_PICK_CAMAPTER:
                    // 相机取图片
                    if(StringUtils.isNotBlank(theLargeImagePath)){
                        try {
                            File file = new File(theLargeImagePath);
                            if(file.exists()){
                                //相机拍摄的图片压缩缓存到指定路径，用于上传
                                File dir = new File(AppConfig.SDFILE_IMAGE_PATH);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                String imagePathAfterCompass = AppConfig.SDFILE_IMAGE_PATH + file.getName();
                                File compassFile = new File(imagePathAfterCompass);
                                // This local result is the compression outcome and hides the
                                // result field that holds the server reply.
                                boolean result = ImageUtils.compressImageAndSaveToFile(theLargeImagePath,compassFile,150);
                                files.add(compassFile);
                                // Here the key is the compressed path, the same string that goes
                                // into the grid below.
                                picFiles.put(imagePathAfterCompass, compassFile);
                                // The grid gets the picture only when compression reports success;
                                // files and picFiles are updated before this check.
                                if(result){
                                    ArrayList<String> list = new ArrayList<String>();
                                    list.add(imagePathAfterCompass);
                                    adapter.addList(list);
                                }
                            }
                        }catch(Exception e) {

                        }
                    }
                    break;
            }
        }
    }


    /**
     * Asks the system crop activity for a square 150 by 150 crop of uri, returned as a bitmap in
     * the result extras. Request code 2 equals REQUEST_PICK_CAMAPTER, so its result goes to the
     * camera branch of onActivityResult, which reads theLargeImagePath.
     */
    private void photoClip(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // X方向上的比例
        intent.putExtra("aspectX", 1);
        // Y方向上的比例
        intent.putExtra("aspectY", 1);
        // 裁剪区的宽
        intent.putExtra("outputX", 150);
        // 裁剪区的高
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * 调用系统剪切功能
     *
     * @param bitmap
     */
    protected void doCropPhoto(Bitmap bitmap) {
        // Starts the crop with request code 5, which has no case in onActivityResult.
        Intent intent = getCropImageIntent(bitmap);
        startActivityForResult(intent, 5);
    }

    /**
     * Static and stateless: it puts the bitmap in the "data" extra and asks for a square 60 by 60
     * crop returned as a bitmap.
     */
    public static Intent getCropImageIntent(Bitmap bitmap) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", bitmap);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 60);
        intent.putExtra("outputY",60);
        intent.putExtra("return-data", true);
        return intent;

    }
    /*
     * 请求认证信息
     */
    public void getNameYes(){
        // Fetches the stored record. Failure, finish and empty-result callbacks only call the
        // superclass, so in those cases the form stays as initView left it.
        BusinessRequest.getNameYes(new ApiCallBack2<UserNameYesData>(){
            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
            }

            @Override
            public void onMsgSuccess(UserNameYesData result) {
                super.onMsgSuccess(result);
                // A null record leaves status, telOnFile and the grid unchanged.
                if(result != null){
                    status = result.auth;
                    // An auth value of "1" means approved. It locks every input, hides the save
                    // button, the upload button and the grid, and shows the success hint. A
                    // response without auth counts as not approved.
                    if("1".equals(result.auth)){
                        // Removing the key listener stops typing but keeps the text. tv_btn_save
                        // stays visible, and submitInfo rejects the submission through status.
                        mCardNumber.setKeyListener(null);//不允许编辑
                        mName.setKeyListener(null);
                        mPhone.setKeyListener(null);
                        mAddress.setKeyListener(null);
                        mSave.setVisibility(View.GONE);
                        mAddCardPhoto.setVisibility(View.GONE);//成功之后的页面
                        gv_picture.setVisibility(View.GONE);
                        tv_tishi.setText(getResources().getString(R.string.tishi_success));
                    }
                    // The mask keeps the first 10 characters and everything from index 14 onward.
                    // An 18-character number shows 10 characters, "****", then its last 4; a
                    // shorter one shows at most its first 10, then "****".
                    mCardNumber.setText(StringUtil.isNullOrEmpty(result.idno)?"":result.idno.substring(0,Math.min(10,result.idno.length()))+"****"+result.idno.substring(Math.min(14,result.idno.length())));//显示证件号码
                    mName.setText(result.name);//姓名
                    // Same masking for the phone number: an 11-digit number shows its first 3
                    // digits, "****", then its last 4; a shorter one shows at most its first 3,
                    // then "****". submitInfo sends telOnFile while the field shows the mask.
                    mPhone.setText(StringUtil.isNullOrEmpty(result.tel)?"":result.tel.substring(0,Math.min(3,result.tel.length()))+"****"+result.tel.substring(Math.min(7,result.tel.length())));
                    // The unmasked number, kept so submitInfo can send it while the field shows
                    // the mask.
                    telOnFile = result.tel;
                    mAddress.setText(result.address);
                    // The button texts change for every loaded record, approved or not.
                    mAddCardPhoto.setText("点击图片重新上传身份证");
                    mAddyyzz.setText("重新上传营业许可证");
                    mAddqita.setText("重新上传其他经营许可证");
                    AuthPicModel model = result.authFiles;
                    // 清除缓存
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiskCache();
                    // With no authFiles, or an empty t0, the grid stays empty, nothing is
                    // downloaded, and submitInfo will ask for four pictures.
                    if (model != null && !StringUtil.isNullOrEmpty(model.t0)) {
                        if (!StringUtil.isNullOrEmpty(model.t0)) {
                            // Entries are added in order t0..t9, at most 10, which matches the
                            // 10-picture cap of the add cell. An empty but non-null entry is still
                            // added.
                            if (model.t0 != null)
                                picPaths.add(model.t0);
                            if (model.t1 != null)
                                picPaths.add(model.t1);
                            if (model.t2 != null)
                                picPaths.add(model.t2);
                            if (model.t3 != null)
                                picPaths.add(model.t3);
                            if (model.t4 != null)
                                picPaths.add(model.t4);
                            if (model.t5 != null)
                                picPaths.add(model.t5);
                            if (model.t6 != null)
                                picPaths.add(model.t6);
                            if (model.t7 != null)
                                picPaths.add(model.t7);
                            if (model.t8 != null)
                                picPaths.add(model.t8);
                            if (model.t9 != null)
                                picPaths.add(model.t9);
                        } else {
                            picPaths.add(result.idpic1);
                            picPaths.add(result.idpic2);
                        }

                        // The grid gets the URLs themselves; the download callbacks below use
                        // those same strings as picFiles keys so onWork can match them.
                        adapter.addList(picPaths);
                        // This local options hides the field of the same name and has no
                        // placeholder images, since the bitmap only goes to a file and is never
                        // shown.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true).cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565).build();
                        // Downloads t0, or idpic1 when t0 is an empty string. On success the
                        // bitmap is written to /Pic/<millis>.png under external storage, then
                        // added to files and to picFiles under the URL.
                        ImageLoader.getInstance().loadImage(model.t0.equals("")?result.idpic1:model.t0, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir1 = new File(path3);
                                    imageDir1.mkdirs();
                                    // saveTime and imageTimestamp are shared by all ten callbacks,
                                    // so each one overwrites the value stored by the one before.
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    // The name ends in .png, but the bitmap is encoded as JPEG at
                                    // quality 100 below.
                                    imageFile1 = new File(imageDir1.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile1.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        // Added only when the stream opened. If the file cannot be
                                        // created, the exception is printed and the picture never
                                        // reaches files.
                                        files.add(imageFile1);
                                        picFiles.put(imageUri, imageFile1);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // Like t2..t9 below, an absent t1 passes null to the loader, which loads
                        // nothing for it.
                        ImageLoader.getInstance().loadImage("".equals(model.t1)?result.idpic2:model.t1, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir2 = new File(path3);
                                    imageDir2.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile2 = new File(imageDir2.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile2.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile2);
                                        picFiles.put(imageUri, imageFile2);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // Same steps as the t0 callback, for t2, writing imageDir3 and imageFile3.
                        // The callbacks for t3 to t9 below repeat them, each with the next pair of
                        // fields.
                        ImageLoader.getInstance().loadImage(model.t2, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir3 = new File(path3);
                                    imageDir3.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile3 = new File(imageDir3.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile3.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile3);
                                        picFiles.put(imageUri, imageFile3);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // t3 goes to imageDir4 and imageFile4.
                        ImageLoader.getInstance().loadImage(model.t3, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir4 = new File(path3);
                                    imageDir4.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile4 = new File(imageDir4.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile4.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile4);
                                        picFiles.put(imageUri, imageFile4);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // t4 goes to imageDir5 and imageFile5.
                        ImageLoader.getInstance().loadImage(model.t4, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir5 = new File(path3);
                                    imageDir5.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile5 = new File(imageDir5.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile5.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile5);
                                        picFiles.put(imageUri, imageFile5);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // t5 goes to imageDir6 and imageFile6.
                        ImageLoader.getInstance().loadImage(model.t5, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir6 = new File(path3);
                                    imageDir6.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile6 = new File(imageDir6.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile6.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile6);
                                        picFiles.put(imageUri, imageFile6);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // t6 goes to imageDir7 and imageFile7.
                        ImageLoader.getInstance().loadImage(model.t6, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir7 = new File(path3);
                                    imageDir7.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile7 = new File(imageDir7.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile7.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile7);
                                        picFiles.put(imageUri, imageFile7);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // t7 goes to imageDir8 and imageFile8.
                        ImageLoader.getInstance().loadImage(model.t7, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir8 = new File(path3);
                                    imageDir8.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile8 = new File(imageDir8.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile8.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile8);
                                        picFiles.put(imageUri, imageFile8);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // t8 goes to imageDir9 and imageFile9.
                        ImageLoader.getInstance().loadImage(model.t8, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir9 = new File(path3);
                                    imageDir9.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile9 = new File(imageDir9.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile9.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile9);
                                        picFiles.put(imageUri, imageFile9);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // t9 goes to imageDir10 and imageFile10, the last of the ten slots.
                        ImageLoader.getInstance().loadImage(model.t9, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                if (loadedImage != null) {
                                    String path3 = Environment.getExternalStorageDirectory().getPath() + "/Pic";
                                    imageDir10 = new File(path3);
                                    imageDir10.mkdirs();
                                    saveTime = System.currentTimeMillis();
                                    imageTimestamp = saveTime;
                                    mSh.setImageA(imageTimestamp);
                                    imageFile10 = new File(imageDir10.toString()+"/"+saveTime+".png");
                                    try {
                                        OutputStream os = new FileOutputStream(imageFile10.getPath());
                                        if (loadedImage != null)
                                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                        files.add(imageFile10);
                                        picFiles.put(imageUri, imageFile10);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        });
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onResultNullOrEmptyList(ApiResult<UserNameYesData> apiResult) {
                super.onResultNullOrEmptyList(apiResult);
            }
        });
    }
    /**
     * Like doCropPhoto but with a URI: a square 60 by 60 crop returned as a bitmap, under request
     * code 5, which onActivityResult has no case for.
     */
    public void startPhotoZoom(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // X方向上的比例
        intent.putExtra("aspectX", 1);
        // Y方向上的比例
        intent.putExtra("aspectY", 1);
        // 裁剪区的宽
        intent.putExtra("outputX", 60);
        // 裁剪区的高
        intent.putExtra("outputY", 60);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 5);
    }

    /**
     * Nothing happens when the sheet closes; photolimit keeps its last value.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        Intent intent;

        switch (index) {
            // 本地相册
            case 1:
                // Opens the multi-photo chooser through its custom action. Its result arrives
                // under REQUEST_PICK_PHOTO with the paths in the PHOTO_PATHS extra.
                intent = new Intent(
                        "com.ns.mutiphotochoser.huatian.action.CHOSE_PHOTOS");
                intent.putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT",
                        photolimit);
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
                break;

            // 照相
            case 0:
                // savePath stays empty when external storage is not mounted; the check below then
                // shows a toast and returns without starting the camera.
                String savePath = "";
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+AppConfig.SDFILE_IMAGE_PATH;
                    File savedir = new File(savePath);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                }
                if(StringUtils.isEmpty(savePath)){
                    Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                    return ;
                }
                // A name such as c_ followed by 14 digits and .jpg has one-second resolution, so
                // two photos taken within the same second share a name.
                String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                String fileName = "c_" + timeStamp+".jpg";// 照片命名
                File out = new File(savePath, fileName);
                Uri uri = Uri.fromFile(out);
                // This string equals the File built above only when savePath ends in a separator,
                // because File(savePath, fileName) adds one and plain concatenation does not.
                theLargeImagePath = savePath+fileName;// 该照片的绝对路径

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera writes the full-size photo to that file; the
                // camera branch of onActivityResult reads the file, not the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_PICK_CAMAPTER);
                break;
            default:
                break;
        }
    }
    /**
     * 显示提交提示框
     */
    public void showTypePopup() {
        // A new full-screen popup is built on every call. Cancel only closes it; sure closes it
        // and then starts submitInfo.
        mTypePop = new PopupWindow(this);
        View view = View.inflate(this, R.layout.sh_ts_popup, null);
        mTypePop.setContentView(view);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypePop.dismiss();
            }
        });
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTypePop.dismiss();
                submitInfo();
            }
        });
        mTypePop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mTypePop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mTypePop.setAnimationStyle(R.style.AnimBottom);
        // The anchor view only supplies the window to attach to; Gravity.CENTER with zero offsets
        // places the popup.
        mTypePop.showAtLocation(mAddCardPhoto, Gravity.CENTER, 0, 0);
    }
    @Override
    public void onWork(int position) {
        /*
         * 删除按钮: the grid has already dropped the picture, and its position need not match
         * files, so files is rebuilt from the pictures still in the grid.*/

        files.clear();
        for (String path : adapter.getAllItem()) {
            if (picFiles.containsKey(path)) {
                files.add(picFiles.get(path));
            }
        }
    }

    /*
     * 提交信息
     */
    public void submitInfo(){
        mSh.getUserId();// 用户id
        mSh.getUserToken();// 用户token
        String name = mName.getText().toString();
        // Sent as typed. onClickEvent has already refused a value that still contains the mask
        // asterisk.
        final String idno = mCardNumber.getText().toString();
        // While the phone field still shows the mask from getNameYes, the stored number is sent.
        final String tel = telOnFile != null && mPhone.getText().toString().contains("*") ? telOnFile : mPhone.getText().toString();
        String address = mAddress.getText().toString();
        // Once the record is approved no field is checked and nothing is sent.
        if(status != null && status.equals("1")){
            showToast("已通过审核，无法更改");
        }else {
            // Checks run in order and only the first failing one shows a toast.
            if (name.equals("")) {
                showToast("请您输入姓名");
            } else if (StringUtil.isNullOrEmpty(idno)) {
                showToast("身份证格式错误");
            } else if (tel.equals("")) {
                showToast("请您输入电话号码");
            } else if (address.equals("")) {
                showToast("请您输入地址");
            } else if (adapter.getItemsize() < 4) {
                showToast("至少上传四张照片");
            } else {
                showProgressDialog("正在保存信息...");
                // The upload runs off the main thread. The server's answer goes to handler; when
                // sjUpLoadCard returns null the dialog is dismissed and a network error shown.
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        // HttpPostUtils.sjUpLoadCard runs on this worker thread; the activity is
                        // passed in as its context.
                        result = HttpPostUtils.sjUpLoadCard(SJNameYesActivity.this, name, files, idno, tel, address);
                        if (result != null) {
                            // An empty message is enough because handler reads the reply from the
                            // result field.
                            handler.sendEmptyMessage(0);
                        } else {
                            // The failure path skips handler, so result keeps its previous value
                            // and only the dialog and a toast are handled, on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    showToast("网络连接失败，请稍后重试");
                                }
                            });
                        }
                    }
                };
                // A plain thread with no handle kept, so it cannot be cancelled if the user leaves
                // the screen.
                new Thread(runnable).start();
            }
        }

    }
    /**
     * Receives the bitmap from returnBitMap on the main thread. A null bitmap (failed download)
     * adds nothing; a write failure is only printed. Every save uses the fixed name "fileName", so
     * each call overwrites one file and adds another entry for it.
     */
    private Handler handler1=new Handler(){
        public void handleMessage(android.os.Message msg) {
            try {
                if(msg.obj!=null){
                    File file = saveFile((Bitmap)msg.obj, "fileName");
                    files.add(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        };};

    /**
     * Downloads url on a new thread with HttpURLConnection and decodes it. A bad URL or I/O error
     * leaves bitmap null, and the message is still sent so handler1 can skip it.
     */
    public void returnBitMap(final String url) {

        new Thread(new Runnable() {
            Bitmap bitmap=null;

            @Override
            public void run() {
                try {
                    URL myFileUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.obj=bitmap;
                handler1.sendMessage(msg);
            }


        }).start();
    }

    /**
     * When external storage is not mounted, sdDir stays null and toString throws
     * NullPointerException.
     */
    public static String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir.toString();

    }

    /**
     * Writes bm as JPEG at quality 80 into the revoeye folder on external storage. mkdir creates
     * only that last folder level, and the stream is flushed and closed before the file is
     * returned.
     */
    public File saveFile(Bitmap bm, String fileName) throws IOException {
        String path = getSDPath()+"/revoeye/";
        File dirFile = new File(path);
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path +fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        return myCaptureFile;
    }
}
