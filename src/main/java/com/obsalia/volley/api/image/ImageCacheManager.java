/*
 * Creates one shared instance lazily on the first getInstance call; init accepts cache settings,
 * but its body is empty, so nothing is kept.
 */
package com.obsalia.volley.api.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片缓存：SoftApplication 启动时初始化；页面的图片由各自的 ImageLoader 缓存，这里不保存内容
 */
public class ImageCacheManager {
    public enum CacheType {
        MEMORY
    }

    private static ImageCacheManager mInstance;

    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
    }
}
