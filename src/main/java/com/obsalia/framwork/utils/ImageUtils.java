/*
 * Re-encodes an image file as a JPEG no larger than a byte limit and writes it to another file. It
 * first reads only the bounds to pick a power-of-two sample, then decodes the sampled bitmap. It
 * then lowers quality and shrinks the bitmap until the bytes fit or the bitmap gets too small.
 */
package com.obsalia.framwork.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

    /** 解码时长边的上限（像素），避免大图占满内存 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把 srcPath 的图片压缩成 JPEG 写入 out，文件大小不超过 maxKb 千字节。
     * 先按长边不超过 1280 像素取样解码，再逐步降低质量；质量降到 10 仍然过大时把尺寸缩小后重试。
     *
     * @return 写入成功返回 true；图片无法解码或写文件失败返回 false
     */
    public static boolean compressImageAndSaveToFile(String srcPath, File out, int maxKb) {
        if (srcPath == null || out == null) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the dimensions are filled in; non-positive values mean the
        // file could not be read as an image.
        BitmapFactory.decodeFile(srcPath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        // Example: for a 4000x3000 image, 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does
        // not, so sample is 4 and the decode gives about 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds so that the second call returns pixels.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return false;
        }

        // A maxKb of zero or less is treated as 1 KB; for example, maxKb 200 gives a limit of
        // 204800 bytes.
        long maxBytes = Math.max(1, maxKb) * 1024L;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            // Each pass restarts at quality 90 and steps down by 10 to no lower than 10, so there
            // are at most nine encodes per size.
            int quality = 90;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while (baos.size() > maxBytes && quality > 10) {
                quality -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // The loop also stops once either side is 16 px or less, and then the output can still
            // exceed maxBytes. Whatever baos holds at that point is what gets written.
            if (baos.size() <= maxBytes || bitmap.getWidth() <= 16 || bitmap.getHeight() <= 16) {
                break;
            }
            // 最低质量仍然超出，缩小到 0.8 倍再试
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8f),
                    (int) (bitmap.getHeight() * 0.8f), true);
            // createScaledBitmap may return the same instance, which must not be recycled while it
            // is still in use.
            if (smaller != bitmap) {
                bitmap.recycle();
            }
            bitmap = smaller;
        }
        // baos already holds the final bytes, so the bitmap's memory can be released before the
        // write.
        bitmap.recycle();

        File dir = out.getParentFile();
        // The result of mkdirs is not checked; if the directory is still missing, opening the
        // stream throws and the method returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            baos.writeTo(fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
