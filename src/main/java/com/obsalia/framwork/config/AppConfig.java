/*
 * Reads the AppConfig.json asset into an AppInfo and holds host URLs and external-storage cache
 * paths. getAppConfigInfo opens the asset and passes it to parse, which reads every byte, parses
 * the JSON and fills five fields. Any exception is printed and null is returned instead.
 */
package com.obsalia.framwork.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.obsalia.framwork.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * @ClassName: AppConfig
 */
public final class AppConfig
{

    /**测试的URL*/
    public static final String HOST_URL = "https://api.shopbackend.example/interface/";
    /**发布的URL*/
    public static final String HOST_URL1 = " https://sellerapi.shopbackend.example/interface/";


    /**
     * Built once at class load from the external storage directory; all cache folders sit under
     * one shared parent.
     */
    public static final String SDFILE_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/floralCache/image/";// 获取图片
    public static final String SDFILE_IMAGE_TEMP_PATH = Environment.getExternalStorageDirectory() + "/floralCache/temp/";// 获取图片

    public static final String SDFILE_CAPTURE_PATH = Environment.getExternalStorageDirectory() + "/floralCache/capture/";// 拍摄图像与视频
    public static final String CACHE_VOICE_FILE_PATH = Environment.getExternalStorageDirectory() + "/floralCache/voice/";// 语音保存路径

    /* * 错误日志URL */
    public static final String ERROR_LOG = Environment.getExternalStorageDirectory() + "/floralCache/error/";

    private static AppInfo appInfo = null;

    private AppConfig()
    {
    }

    public static AppInfo getAppConfigInfo(Context context)
    {
        AssetManager assetManager = context.getAssets();
        AppInfo appInfo = null;
        try
        {
            InputStream inputStream = assetManager.open(Constants.APP_CONFIG_FILE_NAME);
            appInfo = parse(inputStream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return appInfo;
    }

    /* 解析AppInfo信息 */
    private static AppInfo parse(InputStream inputStream) throws Exception
    {
        // Overwrites the static appInfo on every parse, so it always holds the last result.
        appInfo = new AppInfo();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int datasource = 0;

        // Reads one byte at a time until read returns -1 at the end of the stream.
        while ((datasource = inputStream.read()) != -1)
        {
            byteArrayOutputStream.write(datasource);
        }

        // Decodes the bytes with the platform default charset.
        String appInfoText = byteArrayOutputStream.toString();
        JSONObject node = new JSONObject(appInfoText);

        // getString throws if a key is missing; getAppConfigInfo catches that and returns null.
        appInfo.baseUrl = node.getString("base_url");
        // serverAddress starts out equal to base_url.
        appInfo.serverAddress = appInfo.baseUrl;
        appInfo.appKey = node.getString("app_key");
        appInfo.ver = node.getString("ver");
        appInfo.os = node.getString("os");
        byteArrayOutputStream.close();
        inputStream.close();
        return appInfo;
    }
}
