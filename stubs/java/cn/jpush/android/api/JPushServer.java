// A stand-in for the JPush service's side (its servers and the push connection), which is not served here:
// deliver hands a custom message to the app on this device as the service does, a MESSAGE_RECEIVED
// broadcast with JPush's extras and the app's package as category; nothing arrives while push is stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushServer {

    /**
     * Delivers a custom message: its title, text and extras (a JSON object as text). Returns false when push is
     * stopped on the device and nothing is delivered.
     */
    public static boolean deliver(Context context, String title, String message, String extras) {
        if (context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .getBoolean("stopped", false)) {
            return false;
        }
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_TITLE, title);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(System.currentTimeMillis()));
        context.sendBroadcast(intent);
        return true;
    }
}
