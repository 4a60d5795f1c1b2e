package com.quavivik.permissiondispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Permissions already held answer at once; the missing ones are
 * asked through PermissionRequestActivity, and the listener hears the user's answer.
 */
public class PermissionManager {

    private final Context mContext;

    private PermissionManager(Context context) {
        mContext = context;
    }

    public static PermissionManager getInstance(Context context) {
        return new PermissionManager(context);
    }

    public void requestPermission(PermissionItem item, PermissionListener listener) {
        String[] missing = missingPermissions(mContext, item.permissions);
        if (missing.length == 0) {
            listener.permissionGranted();
            return;
        }
        int requestId = PermissionRequestActivity.register(listener);
        Intent intent = new Intent(mContext, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, missing);
        intent.putExtra(PermissionRequestActivity.EXTRA_REQUEST_ID, requestId);
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * The permissions of the list that the app does not hold yet.
     */
    public static String[] missingPermissions(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                        && !missing.contains(permission)) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }
}
