/*
 * Carries an offered version from the launching intent through a dialog to the download. onCreate
 * reads the extras, showDialog builds the dialog, and its confirm button leads to onConfirm while
 * any other button records the declined version. onConfirm either calls startDownload directly or
 * first fetches a fresh version. The decline and download paths both dismiss the dialog, and its
 * dismiss listener finishes the activity; with no network a toast shows and the dialog stays open.
 */
package com.quavivik.framework.automaticupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.framework.automaticupdate.support.UpdatePreferences;

/**
 * Offers the version in the "version" extra in an UpgradeDialog over a transparent screen.
 * "Update" starts VersionService on the version's APK url; declining a version that is not a
 * forced upgrade keeps it from being offered again by the automatic check. A forced upgrade has
 * the one button and cannot be dismissed. With "is_update_url" (a version read from the cache),
 * the server is asked again for the version under "app_alias" and its url is taken when it
 * gives one.
 */
public class UpgradeActivity extends Activity {

    /**
     * Set once in onCreate; its url is the fallback when the fresh fetch yields none.
     */
    private VersionInfo versionInfo;
    private String appAlias;
    private boolean isUpdateUrl;
    /**
     * Kept in a field because both the click listener and startDownload dismiss it.
     */
    private UpgradeDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_activity);
        Intent intent = getIntent();
        versionInfo = (VersionInfo) intent.getSerializableExtra("version");
        appAlias = intent.getStringExtra("app_alias");
        isUpdateUrl = intent.getBooleanExtra("is_update_url", false);
        // With no version data there is nothing to show, so the activity ends at once; the return
        // keeps showDialog from reading null.
        if (versionInfo == null || versionInfo.data == null) {
            finish();
            return;
        }
        showDialog(versionInfo.data);
    }

    private void showDialog(final VersionInfo.Content content) {
        // force picks the single-button style and the must-update texts, and is passed to
        // configureCancelable.
        boolean force = content.force_upgrade;
        dialog = new UpgradeDialog(this,
                force ? UpgradeDialog.STYLE_SINGLE_BUTTON : UpgradeDialog.STYLE_DOUBLE_BUTTON,
                new UpgradeDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Any button other than BUTTON_CONFIRM is treated as a decline.
                        if (which == UpgradeDialog.BUTTON_CONFIRM) {
                            onConfirm();
                        } else {
                            new UpdatePreferences(UpgradeActivity.this).saveCachedVersion(content.ver);
                            dialog.dismiss();
                        }
                    }
                },
                textOr(content.title, getString(force ? R.string.update_must_title : R.string.version_update_title)),
                textOr(content.desc, getString(R.string.update_dialog_message)),
                textOr(content.txtconfirm, getString(force ? R.string.update_must_button_ok : R.string.version_update_update_now)),
                textOr(content.txtcancel, getString(R.string.version_update_ignore)));
        dialog.configureCancelable(force);
        // Finishing on dismiss ties the activity to the dialog, including the dismiss done by
        // startDownload.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    private void onConfirm() {
        // The dialog is left open here so the user can press the button again once the network is
        // back.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.upgrade_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // All three conditions must hold for a refetch; for example, isUpdateUrl true with a null
        // appAlias downloads the cached url directly.
        if (isUpdateUrl && appAlias != null && AutoUpdater.notificationIconResId > 0) {
            AutoUpdater updater = new AutoUpdater(getApplicationContext(), AutoUpdater.notificationIconResId, AutoUpdater.notificationTitle);
            // FetchVersionTask is an inner class of AutoUpdater, so it is created through the
            // updater instance.
            updater.new FetchVersionTask() {
                @Override
                protected void handleVersionResult(VersionInfo fresh) {
                    // A null reply, missing data or an empty url falls back to the url from the
                    // intent extra.
                    boolean hasUrl = fresh != null && fresh.data != null && !TextUtils.isEmpty(fresh.data.url);
                    startDownload(hasUrl ? fresh.data.url : versionInfo.data.url);
                }
            }.execute(new String[]{appAlias});
        } else {
            startDownload(versionInfo.data.url);
        }
    }

    /**
     * The service receives only the url.
     */
    private void startDownload(String url) {
        Intent service = new Intent(this, VersionService.class);
        service.putExtra(VersionService.EXTRA_DOWNLOAD_URL, url);
        startService(service);
        dialog.dismiss();
    }

    /**
     * Both null and "" take the fallback.
     */
    private static String textOr(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}
