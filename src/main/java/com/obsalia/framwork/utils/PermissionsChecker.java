/*
 * Checks runtime permissions against the application context, so no passed-in activity is
 * retained. lacksPermissions returns true at the first denied permission, and false when every
 * permission is granted or none is given.
 */
package com.obsalia.framwork.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查权限是否已授予
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            // Context.checkSelfPermission is available from API level 23.
            if (mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
