/*
 * Application subclass that starts shared services when the process starts. It loads AppInfo from
 * the assets config and adds the OS release to it. It then sets up the Volley request queue and
 * image cache, starts JPush with a default notification style, and starts Umeng analytics. It
 * stores itself in a static field so fragments and other code can reach the app info, auth JSON
 * builder, network helper and cached Address.
 */
package com.obsalia;

import android.app.Application;
import android.app.Notification;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Build;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.obsalia.framwork.config.AppConfig;
import com.obsalia.framwork.config.AppInfo;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.HttpRequestAsyncTask;
import com.obsalia.framwork.network.Request;
import com.obsalia.volley.api.RequestManager;
import com.obsalia.volley.api.image.ImageCacheManager;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: SoftApplication
 */
public class SoftApplication extends Application
{
    public static SoftApplication softApplication;
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes of disk cache for images.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 10;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;
    private AppInfo appInfo;
    private SharedPrefHelper mSh;
    /**
     * Held in memory only; it is lost when the process ends and is null until setAddress is
     * called.
     */
    private Address address;

    /**
     * Public flag read and written by other code; it is not changed here.
     */
    public boolean isAppUpgrading = false;// 当前app是否处于升级过程中

    @Override
    public void onCreate()
    {
        // Assigned first because initAppInfo passes this static field to AppConfig, so it must be
        // set before that call.
        softApplication = this;
        super.onCreate();
        initAppInfo();
        initRequestManager();
        initImageCache();

        // 推送信息等功能的初始化
        JPushInterface.setDebugMode(true);// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); // 初始化 JPush
        setStyleBasic();

        // 设置开启日志,发布时请关闭日志
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    // 设置通知提示方式 - 基础属性
    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                this);
        builder.statusBarDrawable = R.drawable.img_logo; // 设置notification通知栏图片
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置notification点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_LIGHTS; // 设置notification为闪灯提示
        // Registers the builder as the default, so pushes that name no custom builder use the
        // logo, auto-cancel and light settings above.
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    /* * 初始化 Volley Request Queue */
    private void initRequestManager()
    {
        RequestManager.init(this);
    }

    /* * 设置图片本地缓存 */
    private void initImageCache()
    {
        // Passes the static size, format and quality constants; the package code path is given as
        // the cache path argument, with the MEMORY cache type.
        ImageCacheManager.getInstance().init(this, this.getPackageCodePath(), DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.MEMORY);
    }

    public AppInfo getAppInfo()
    {
        return this.appInfo;
    }

    private void initAppInfo()
    {
        // parse fills only baseUrl, serverAddress, appKey, ver and os, so the OS release is added
        // on the next line.
        this.appInfo = AppConfig.getAppConfigInfo(this.softApplication);
        this.appInfo.osVersion = getOSVersion();
    }

    public String getOSVersion()
    {
        // Release string such as "8.0.0", unlike getSystemVersionCode, which returns the numeric
        // API level (26 for that release).
        return android.os.Build.VERSION.RELEASE;
    }

    public int getSystemVersionCode()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    // 得到当前应用程序的版本号
    public int getAppVersionCode()
    {
        PackageManager pm = getPackageManager();
        // Stays 0 if this package cannot be found, so callers get 0 rather than an exception.
        int versionCode = 0;
        try
        {
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 得到当前应用程序的版本名称
    public String getAppVersionName()
    {
        PackageManager pm = getPackageManager();
        // Returns an empty string when the package lookup fails.
        String versionName = "";
        try
        {
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Builds a compact JSON string with the keys app_key, imei, os, os_version and app_version,
     * read from the current appInfo at call time.
     */
    public String getAuthJsonObject(String did)
    {
        com.alibaba.fastjson.JSONObject authJsonObject = new com.alibaba.fastjson.JSONObject();
        authJsonObject.put("app_key", this.appInfo.appKey);
        authJsonObject.put("imei", this.appInfo.imei);
        authJsonObject.put("os", this.appInfo.os);
        authJsonObject.put("os_version", this.appInfo.osVersion);
        authJsonObject.put("app_version", this.appInfo.appVersionCode);
        return authJsonObject.toJSONString();
    }

    /* * 进行网络请求的时候需要调用这个方法 */
    public void requestNetWork(Request request, HttpRequestAsyncTask.OnCompleteListener onCompleteListener)
    {
        // A new task is created on every call, because an AsyncTask instance can be executed only
        // once.
        HttpRequestAsyncTask httpRequestTask = new HttpRequestAsyncTask();
        httpRequestTask.setOnCompleteListener(onCompleteListener);
        httpRequestTask.execute(request);
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
