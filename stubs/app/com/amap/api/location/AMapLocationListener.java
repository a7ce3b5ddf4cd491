// Stand-in for the AMap location SDK (a device): reports a fix only where a test sets one.
package com.amap.api.location;

/**
 * 定位结果回调
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}
