/*
 * Turns a barcode into an add-goods screen. The code comes either from a gallery image decoded
 * with zxing or from text typed by the user. The image path goes onActivityResult → loadBitmap →
 * onBitmap → decode. Both the image path and the typed path meet in onScanned, which looks the
 * code up for the shop from the SHOPID extra. toAddGoods then opens AddGoodsActivity and closes
 * this screen, whether or not the lookup found a product.
 */
package com.obsalia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.obsalia.R;
import com.obsalia.framwork.activity.BaseActivity;
import com.obsalia.framwork.network.BusinessRequest;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.ui.bean.SMModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码添加商品：从一张图片（相册选择，或调用 decode/onBitmap 传进来的 Bitmap）里识别条形码，
 * 也可以手动输入条形码。识别到码后到商品库里查这个码，
 * 带着 SHOPID、BARCODE（查到时还有 GOODINFO）打开添加商品页。
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Key for the barcode extra given to AddGoodsActivity; the same key is written for decoded and
     * typed codes.
     */
    public static final String EXTRA_BARCODE = "BARCODE";
    /**
     * Request code that onActivityResult matches to tell the gallery pick apart from other
     * results.
     */
    private static final int PICK_IMAGE = 1;

    private ImageView img_back, img_preview;
    private TextView tv_pick, tv_sure, tv_tip;
    private EditText et_code;
    /**
     * Shop id from the SHOPID extra; it is sent with the product lookup and passed on again to the
     * add-goods screen.
     */
    private String shopid;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void dealLogicBeforeInitView() {
        shopid = getIntent().getStringExtra("SHOPID");
    }

    @Override
    public void initView() {
        img_back = findViewById(R.id.capture_back);
        img_preview = findViewById(R.id.capture_img);
        tv_pick = findViewById(R.id.capture_pick);
        tv_sure = findViewById(R.id.capture_sure);
        tv_tip = findViewById(R.id.capture_tip);
        et_code = findViewById(R.id.capture_code);
        img_back.setOnClickListener(this);
        tv_pick.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.capture_back:
                finish();
                break;
            case R.id.capture_pick:
                // Opens an image picker; the chosen image comes back to onActivityResult under
                // PICK_IMAGE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
                break;
            case R.id.capture_sure:
                // Input is trimmed, so spaces alone count as empty and only show a toast; any
                // other text takes the same path as a decoded image.
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入条形码");
                } else {
                    onScanned(code);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri is dropped with no message; only a Uri that
        // fails to load shows the read-failure toast.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadBitmap(data.getData());
            if (bitmap == null) {
                showToast("图片读取失败");
            } else {
                onBitmap(bitmap);
            }
        }
    }

    /**
     * 显示这张图片并识别；识别到了就当作扫码成功，返回识别出的文字，否则返回 null
     */
    public String onBitmap(Bitmap bitmap) {
        // The preview is set before decoding, so the user still sees the image when no code is
        // found and the tip asks for another one.
        img_preview.setImageBitmap(bitmap);
        String code = decode(bitmap);
        if (code == null) {
            tv_tip.setText("未识别到条形码，请换一张图片或手动输入");
            showToast("未识别到条形码");
        } else {
            onScanned(code);
        }
        // Returns the decoded text, or null when nothing was found; by then the lookup has already
        // started for a non-null code.
        return code;
    }

    /**
     * 用 zxing 识别图片里的条形码（商品常用的 EAN/UPC、Code 128，也认二维码），识别不到返回 null
     */
    public String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, e.g. a 1000x750 bitmap needs 750,000 ints copied out before zxing can
        // read luminance from them.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.QR_CODE);
        // The format list limits which readers are tried, and TRY_HARDER lets them spend more time
        // on each image.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        MultiFormatReader reader = new MultiFormatReader();
        // Hints are set once here; decodeWithState reuses the readers they configured for both
        // binarizer attempts below.
        reader.setHints(hints);
        try {
            // The first attempt thresholds the image with HybridBinarizer; only on
            // NotFoundException is the same source retried with GlobalHistogramBinarizer, and null
            // is returned if both fail.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                return result.getText();
            } catch (NotFoundException e1) {
                return null;
            }
        } finally {
            // Runs on every exit, including the returns inside try and catch, so the reader's
            // state is cleared after each decode.
            reader.reset();
        }
    }

    /**
     * 扫到条形码：到商品库里查这个码；查到了带着商品信息（ISSM 为“是”、GOODINFO）
     * 去添加商品，查不到只带条形码
     */
    private void onScanned(final String code) {
        // Both callbacks end in toAddGoods, so a code always moves on to the add-goods screen; a
        // failed lookup only drops the product info.
        BusinessRequest.getSMGood(code, shopid, new ApiCallBack2<SMModel>() {
            @Override
            public void onMsgSuccess(SMModel model) {
                super.onMsgSuccess(model);
                toAddGoods(code, model);
            }

            @Override
            public void onMsgFailure(String errMsg) {
                super.onMsgFailure(errMsg);
                toAddGoods(code, null);
            }
        });
    }

    private void toAddGoods(String code, SMModel model) {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("SHOPID", shopid);
        // ISSM tells the add-goods screen whether a product was found ("是") or not ("否"); GOODINFO
        // is added only in the found case.
        intent.putExtra("ISSM", model == null ? "否" : "是");
        if (model != null) {
            intent.putExtra("GOODINFO", model);
        }
        intent.putExtra(EXTRA_BARCODE, code);
        startActivity(intent);
        // Closing here means going back from the add-goods screen does not return to this capture
        // screen.
        finish();
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream in = null;
        try {
            // Two passes: the first reads only the image size, the second decodes pixels with a
            // sample size chosen from that size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass has consumed the stream, so it is closed and a fresh stream is
            // opened for the real decode.
            in.close();
            int maxSize = Math.max(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            // Sample doubles until both sides fit the longer screen side. For example, a 4000x3000
            // photo on a 1080x1920 screen gives maxSize 1920: 4000/1 and 4000/2 are too large,
            // 4000/4 = 1000 fits, so sample is 4.
            int sample = 1;
            while (options.outWidth / sample > maxSize || options.outHeight / sample > maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any failure, such as a Uri that cannot be opened, becomes null, and onActivityResult
            // shows the read-failure toast for it.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
