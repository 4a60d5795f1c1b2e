/*
 * Checks a remote update service for a newer app version and opens UpgradeActivity when one should
 * be offered. The constructor checks the notification icon and title, stores them in static
 * fields, then loads endpoint configuration. startUpgradeCheck looks at the cached VersionInfo
 * first and launches a forced upgrade straight from the cache when the installed version is older.
 * Otherwise it runs FetchVersionTask, which builds encrypted request parameters off the main
 * thread, parses the JSON reply with Gson and caches successful offers. checkVersion runs
 * CheckVersionTask, which reports through UpdateCallback instead of opening any screen.
 */
package com.quavivik.framework.automaticupdate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.network.CryptoHelper;
import com.quavivik.framework.automaticupdate.support.AppPackageUtils;
import com.quavivik.framework.automaticupdate.support.UpdatePreferences;

public class AutoUpdater {

    private Context context;
    private UpdatePreferences updatePreferences;
    private String appAlias;
    private VersionInfo versionInfo;
    /**
     * These are static, so the title and icon from the most recently constructed instance apply to
     * every instance.
     */
    public static CharSequence notificationTitle =  null;
    public static int notificationIconResId;
    private UpdateCallback callback;

    public AutoUpdater(Context context, int notificationIconResId, CharSequence notificationTitle) {
        this.context = context;
        updatePreferences = new UpdatePreferences(context);
        // The icon id must be positive and the title non-null; a failed check throws after
        // UpdatePreferences has already been created.
        if(notificationIconResId <= 0){
            throw new IllegalArgumentException("invalid notificationIconResId");
        }
        if(notificationTitle == null){
            throw new IllegalArgumentException("invalid notificationTitle");
        }

        this.notificationIconResId = notificationIconResId;
        this.notificationTitle = notificationTitle;

        initConfig();
    }

    private void initConfig(){
        // applyEnvironment runs before the broadcast response is read, and any exception from
        // either step is swallowed, so construction does not fail here.
        try {
            UpgradeConfig.applyEnvironment();
            UpgradeConfig.serverResponse = AppPackageUtils.getUpgradeBroadcast(context);
        }catch (Exception ex){}
    }

    public void checkVersion(String appAlias, UpdateCallback callback) {
        // The callback is kept on the instance, and each task captures the one current when it is
        // created.
        this.callback = callback;
        CheckVersionTask task = new CheckVersionTask();
        task.execute(new String[]{appAlias});
    }

    public void startUpgradeCheck(String appAlias) {
        this.appAlias = appAlias;
        // Example: cached data with force_upgrade and ver 12, with an installed version code of
        // 10, opens UpgradeActivity at once with no network call. At version code 12 or higher, or
        // when the cache is empty or not forced, a fresh fetch runs instead.
        versionInfo = updatePreferences.getCachedVersionInfo();
        if (versionInfo != null && versionInfo.data != null) {
            int currentVer = AppPackageUtils.getVersionCode(context);
            if (versionInfo.data.force_upgrade) {
                if (currentVer >= versionInfo.data.ver) {
                    FetchVersionTask task = new FetchVersionTask();
                    task.execute(new String[]{appAlias});
                } else {
                    // The true flag marks a launch driven by cached data; launches after a fresh
                    // fetch pass false.
                    launchUpgradeActivity(versionInfo, true);
                }
            } else {
                FetchVersionTask task = new FetchVersionTask();
                task.execute(new String[]{appAlias});
            }
        } else {
            FetchVersionTask task = new FetchVersionTask();
            task.execute(new String[]{appAlias});
        }
    }

    public void launchUpgradeActivity(VersionInfo versionInfo, boolean isKV) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        // This flag lets the activity be started from a non-Activity context, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // appAlias is only set by startUpgradeCheck, so it is null here unless that method was
        // called earlier on this instance.
        intent.putExtra("app_alias", appAlias);
        intent.putExtra("is_update_url", isKV);
        intent.putExtra("version", versionInfo);
        context.startActivity(intent);
    }

    public class CheckVersionTask extends FetchVersionTask {
        private final UpdateCallback callback = AutoUpdater.this.callback;

        @Override
        protected void onPostExecute(Object versionInfo) {
            handleVersionResult((VersionInfo) versionInfo);
        }

        @Override
        protected void handleVersionResult(VersionInfo versionInfo) {
            if(callback != null){
                if(versionInfo ==null || versionInfo.data == null || versionInfo.status != 0)
                    callback.onResult(true,versionInfo);
                else if(versionInfo.data.ver == 0)//没有新版本返回0
                    callback.onResult(true, versionInfo);
                else{
                    try {
                        int currentVer = AppPackageUtils.getVersionCode(context);
                        if (currentVer == versionInfo.data.ver) {
                            callback.onResult(true,versionInfo);
                        } else {
                            callback.onResult(false,versionInfo);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public class FetchVersionTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            // This runs on the AsyncTask background thread, so the network request stays off the
            // main thread.
            return fetchVersion((String[]) params);
        }

        @Override
        protected void onPostExecute(Object versionInfo) {
            handleVersionResult((VersionInfo) versionInfo);
        }

        protected VersionInfo fetchVersion(String... params) {
            VersionInfo versionInfo = null;
            // With no alias supplied, null is returned and the post-execute handler ignores it.
            if (params.length == 0) {
                return versionInfo;
            }

            String appName = params[0];
            String version = "" + AppPackageUtils.getVersionCode(context);
            String channel = AppPackageUtils.getChannel(context);
            String upGradeParams = CryptoHelper.buildParams(context, appName, version, channel);
            String encryptedParams = CryptoHelper.encryptParams(upGradeParams);
            String response = CryptoHelper.requestServer(context.getApplicationContext(), UpgradeConfig.upgradeApiUrl, encryptedParams);
            try {
                Gson gson = new Gson();
                versionInfo = gson.fromJson(response, new TypeToken<VersionInfo>() {
                }.getType());
                // Only a successful reply that offers a non-zero version is written to the cache;
                // failed, empty or ver 0 replies leave the cache untouched.
                if (versionInfo != null && versionInfo.status == 0 && versionInfo.data != null && versionInfo.data.ver != 0 ) {
                    updatePreferences.saveResponse(response);
                }
            } catch (Exception ex) {
            }
            return versionInfo;
        }

        protected void handleVersionResult(VersionInfo versionInfo) {
            //1.接口调用失败——不给出提示
            //2.接口调用成功—- 需要升级——无论强制较新非强制升级都给出升级提示
            if ( (versionInfo==null )|| (versionInfo.data == null) || (versionInfo.status != 0)) {
                return;
            }

            // Example: with installed version 18 and ver 20, a forced upgrade always opens
            // UpgradeActivity, while an optional one opens it only if the stored cached version
            // differs from 20. With ver 18 or lower, nothing is shown.
            int currentVer = AppPackageUtils.getVersionCode(context);
            if (versionInfo.data.ver != 0 && versionInfo.data.ver > currentVer) {//  有新版本且大于当前版本的则直接给出提示
                //强制升级时不判断缓存。一定要通知到用户
                if(versionInfo.data.force_upgrade ) {
                    launchUpgradeActivity(versionInfo, false);
                }else if (updatePreferences.getCachedVersion() != versionInfo.data.ver) {
                    launchUpgradeActivity(versionInfo, false);
                }
            }
        }
    }

    public interface UpdateCallback{
        public void onResult(boolean isLatestVersion, VersionInfo versionInfo);
    }
}
