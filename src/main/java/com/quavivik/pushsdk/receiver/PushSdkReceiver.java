/*
 * Passes a broadcast to the subclass's handleIntent only when its "package_name" extra equals this
 * app's package; onReceive is final, so subclasses cannot skip the check.
 */
package com.quavivik.pushsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushSdkReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // 与本app的包名相等时才执行
        if(context.getPackageName().equals(intent.getStringExtra("package_name")) ){
            handleIntent(context, intent);
        }
    }

    public abstract void handleIntent(Context context, Intent intent);
}
