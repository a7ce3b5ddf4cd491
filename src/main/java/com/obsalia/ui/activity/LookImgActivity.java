/*
 * Shows the last certification image saved on the device, found by the timestamp stored in
 * SharedPrefHelper.getImageA. When there is no timestamp, no file, or the file cannot be decoded,
 * it shows the empty-state text instead of the image.
 */
package com.obsalia.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;

import java.io.File;

/**
 * 留存照片：显示认证页最近一次保存到本地的认证图片。
 * 调用方（SJNameYesActivity）不传 extras；认证页把下载的图片存成 外部存储/Pic/<时间戳>.png，
 * 并用 SharedPrefHelper.setImageA 记下最后一次的时间戳，这里按它找到文件。
 */
public class LookImgActivity extends BaseActivity {

    private ImageView title_img;
    private TextView title_tv;
    private ImageView look_img;
    private TextView look_empty_tv;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_look_img);
    }

    @Override
    public void dealLogicBeforeInitView() {
    }

    @Override
    public void initView() {
        title_img = findViewById(R.id.head_title_img);
        title_img.setOnClickListener(this);
        title_tv = findViewById(R.id.head_title_tv);
        title_tv.setText("留存照片");
        look_img = findViewById(R.id.look_img);
        look_empty_tv = findViewById(R.id.look_empty_tv);
    }

    @Override
    public void dealLogicAfterInitView() {
        // The file name is built from the stored timestamp, e.g. 12345 gives <external
        // storage>/Pic/12345.png.
        long time = SharedPrefHelper.getInstance().getImageA();
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Pic/" + time + ".png");
        Bitmap bitmap = null;
        // A timestamp of zero or less means nothing was recorded, so no file is opened; a missing
        // file also leaves the bitmap null.
        if (time > 0 && file.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 halves each side, e.g. a 2000x1500 image is decoded at 1000x750,
            // using a quarter of the memory.
            opts.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        }
        // Exactly one of the image and the empty text is visible; a null bitmap, including a
        // failed decode, shows the empty text.
        if (bitmap != null) {
            look_img.setImageBitmap(bitmap);
            look_img.setVisibility(View.VISIBLE);
            look_empty_tv.setVisibility(View.GONE);
        } else {
            look_img.setVisibility(View.GONE);
            look_empty_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.head_title_img:
                finish();
                break;
            default:
                break;
        }
    }
}
