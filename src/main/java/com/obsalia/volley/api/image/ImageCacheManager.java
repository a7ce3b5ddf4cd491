package com.obsalia.volley.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存：MEMORY 为内存 LRU 缓存（DISK 未使用）
 */
public class ImageCacheManager
{
    public enum CacheType
    {
        DISK, MEMORY
    }

    private static ImageCacheManager mInstance;
    private LruCache<String, Bitmap> mMemoryCache;

    public static ImageCacheManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat, int quality, CacheType type)
    {
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return value.getByteCount();
            }
        };
    }
}
