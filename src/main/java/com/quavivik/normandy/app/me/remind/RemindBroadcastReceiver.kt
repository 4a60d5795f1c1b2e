/*
 * Receives two broadcasts. Boot completion hands the context to ReminderHammer.init. The
 * study-reminder action posts a notification that opens the scheme URL from SchemeActivity. The
 * notification's text is a random entry of the remind_title array, and it clears itself when
 * tapped. The action string is built lazily from the application's package name, so it can be read
 * only once AppEnvironment holds the application.
 */
package com.quavivik.normandy.app.me.remind

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.NotificationCompat
import com.quavivik.common.util.Logger
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsibusiness.reminder.ReminderHammer
import com.quavivik.normandy.R
import com.quavivik.normandy.app.scheme.SchemeActivity
import java.util.Random

class RemindBroadcastReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context, intent: Intent) {
        Logger.log("RemindBroadcastReceiver", "onReceive + ${intent.action}")
        // Any other action is logged and otherwise ignored.
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            ReminderHammer.init(context)
        } else if (ACTION_REMIND_STUDY_NOTIFICATION == intent.action) {
            showRemindNotification(context)
        }
    }

    private fun showRemindNotification(context: Context) {
        val uri = SchemeActivity.getNotificationSchemeUrl()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(uri)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // intent, rather than creating a new one per reminder.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val mBuilder = NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(getRemindTitle(context))
                .setAutoCancel(true)
        mBuilder.setContentIntent(pendingIntent)

        val nManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 0 is fixed, so a new reminder replaces one that is still showing instead of stacking.
        nManager.notify(0, mBuilder.build())
    }

    private fun getRemindTitle(context: Context): String? {
        val remindTitle = context.resources.getStringArray(R.array.remind_title)
        // Picks uniformly among the array entries; an empty array makes nextInt(0) throw
        // IllegalArgumentException.
        return remindTitle[Random().nextInt(remindTitle.size)]
    }

    companion object {

        /**
         * Read on first use (setting the alarm, receiving it), when AppEnvironment holds the
         * application; the receiver itself may be made before that (Robolectric makes the
         * manifest's receivers before the Application starts).
         */
        private val appPackageName by lazy { AppEnvironment.getInstance().application.packageName }
        /**
         * The action is the package name plus ".REMIND_STUDY_NOTIFICATION"; for a package "a.b" it
         * is "a.b.REMIND_STUDY_NOTIFICATION".
         */
        val ACTION_REMIND_STUDY_NOTIFICATION by lazy { "$appPackageName.REMIND_STUDY_NOTIFICATION" }
    }

}
