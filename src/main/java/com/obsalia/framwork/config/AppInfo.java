package com.obsalia.framwork.config;

/**
 * @ClassName: AppInfo
 */
public class AppInfo
{
    public String baseUrl;
    public String logAddress;
    public String serverAddress;
    /**
     * Empty until set after login.
     */
    public String baseMd5;          //登录成功后获取的md5加密串
    public String ver;              //版本号
    public String os;
    public String osVersion;
    public String appKey;           //app的key值
    /**
     * Not filled by AppConfig.parse.
     */
    public String imei;             //标记当前设备的唯一值
    /**
     * Not filled by AppConfig.parse, so it stays 0 unless assigned elsewhere.
     */
    public int appVersionCode;      //app 的版本code 当前值的大小很小
}
