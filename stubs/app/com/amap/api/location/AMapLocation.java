// Stand-in for the AMap location SDK (a device): reports a fix only where a test sets one.
package com.amap.api.location;

import android.location.Location;

/**
 * 一次定位结果：经纬度、精度、时间来自 Location，其余为地址信息与错误码（0 表示成功）。
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;

    private int locationType = LOCATION_TYPE_GPS;
    /**
     * Fixed at success: this stub has no setter for the error code or, apart from address, the
     * address fields, which the SDK fills for each fix.
     */
    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String cityCode = "";
    private String adCode = "";
    private String aoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getLocationType() { return locationType; }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    /** 错误详情；这里与 errorInfo 相同。 */
    public String getLocationDetail() { return errorInfo; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }

    public String getStreetNum() { return streetNum; }

    public String getCityCode() { return cityCode; }

    public String getAdCode() { return adCode; }

    public String getAoiName() { return aoiName; }
}
