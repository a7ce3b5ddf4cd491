/*
 * Asks for a set of runtime permissions and reports back with a result code. The static helper
 * starts it with the permissions in an extra. onCreate finishes at once if nothing is missing,
 * otherwise it asks the system, and onRequestPermissionsResult sets GRANTED or DENIED before
 * finishing.
 */
package com.obsalia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obsalia.R;
import com.obsalia.framwork.utils.PermissionsChecker;

/**
 * 权限申请页：全部授予时返回 PERMISSIONS_GRANTED，有被拒绝的返回 PERMISSIONS_DENIED
 */
public class PermissionsActivity extends Activity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "com.obsalia.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * The permissions go in as a String array extra; the caller gets PERMISSIONS_GRANTED or
     * PERMISSIONS_DENIED in onActivityResult under its own requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // When none of the permissions is missing, the screen sets GRANTED and closes without
        // showing a system dialog.
        if (new PermissionsChecker(this).lacksPermissions(permissions)) {
            requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else {
            setResult(PERMISSIONS_GRANTED);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // One denial is enough for DENIED; only when every entry is granted is GRANTED set, and an
        // empty results array also ends as GRANTED.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                setResult(PERMISSIONS_DENIED);
                finish();
                return;
            }
        }
        setResult(PERMISSIONS_GRANTED);
        finish();
    }
}
