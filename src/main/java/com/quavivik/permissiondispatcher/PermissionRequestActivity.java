package com.quavivik.permissiondispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

/**
 * A window-less activity that shows the system permission dialog for PermissionManager and hands
 * the answer to the waiting listener.
 */
public class PermissionRequestActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST_ID = "request_id";

    private static final SparseArray<PermissionListener> LISTENERS = new SparseArray<>();
    private static int sNextRequestId = 1;

    private int mRequestId;

    static synchronized int register(PermissionListener listener) {
        // Request codes must fit in the lower 16 bits.
        int requestId = sNextRequestId;
        sNextRequestId = sNextRequestId % 0xffff + 1;
        LISTENERS.put(requestId, listener);
        return requestId;
    }

    private static synchronized PermissionListener take(int requestId) {
        PermissionListener listener = LISTENERS.get(requestId);
        LISTENERS.remove(requestId);
        return listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (savedInstanceState == null) {
            if (permissions == null || permissions.length == 0) {
                deliver(true);
            } else {
                ActivityCompat.requestPermissions(this, permissions, mRequestId);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        deliver(granted);
    }

    private void deliver(boolean granted) {
        PermissionListener listener = take(mRequestId);
        finish();
        if (listener != null) {
            if (granted) {
                listener.permissionGranted();
            } else {
                listener.permissionDenied();
            }
        }
    }
}
