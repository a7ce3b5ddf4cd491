// Stand-in for the AMap location SDK (a device): reports a fix only where a test sets one.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位客户端。没有真实定位设备：只在测试通过 setTestLocation 设置了结果时，在主线程把当前设置的结果
 * 回调给监听器；一次定位（setOnceLocation(true)）报告一次，连续定位按 setInterval 的间隔一直报告，
 * 直到 stopLocation。
 */
public class AMapLocationClient {

    private static AMapLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Only a fix set by setTestLocation is reported, and with none the listener hears
            // nothing, whereas the SDK locates the device and reports failures through the error
            // code.
            if (testLocation != null && listener != null) {
                listener.onLocationChanged(testLocation);
            }
            if (option != null && !option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** 测试用：设置定位设备此后报告的结果，传 null 则不报告。 */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
