/*
 * Reads the system developer setting that destroys every activity as soon as the user leaves it,
 * and warns the user with a two-button dialog when that setting is on. The left button tries to
 * open the developer settings screen and shows a toast if that fails. Both buttons dismiss the
 * dialog. The method returns whether the setting is on, so the caller can decide what to do next;
 * the dialog is shown before that value is returned.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.common.util.ToastUtils;

/**
 * 检测开发者选项中的“不保留活动”设置
 */
public class AlwaysFinishChecker {

    /**
     * “不保留活动”已开启
     */
    public static final int STATE_ENABLED  = 1;

    /**
     * “不保留活动”未开启
     */
    public static final int STATE_DISABLED = 0;

    /**
     * A null context returns false and shows no dialog.
     */
    public static boolean checkAlwaysFinishActivities(final Context context) {
        boolean flag = false;
        if (context != null) {
            int state = STATE_DISABLED;
            // Below API 17 the global setting is not read, so state stays STATE_DISABLED and the
            // method returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Only a stored value of exactly 1 counts as on; a missing key yields the default
                // 0.
                state = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, STATE_DISABLED);
            }
            if (state == STATE_ENABLED) {
                final CommonAlertDialog dialog = new CommonAlertDialog(context);
                dialog.setFirstDescription(context.getString(R.string.hj_account_always_finish_activities_message));
                dialog.setLeftButton(context.getString(R.string.hj_account_always_finish_activities_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from starting the settings activity, such as no activity
                        // handling the intent, is caught and reported with a toast instead of
                        // crashing the click.
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.show(context, context.getString(R.string.hj_account_open_setting_option_fail));
                            e.printStackTrace();
                        }
                        // Runs whether or not the settings screen opened.
                        dialog.dismiss();
                    }
                });
                dialog.setRightButton(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            flag = (state == STATE_ENABLED);
        }
        return flag;
    }
}
