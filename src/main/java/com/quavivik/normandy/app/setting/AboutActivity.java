package com.quavivik.normandy.app.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountConfig;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.adapter.SettingListAdapter;
import com.quavivik.hsibusiness.update.HSUpdateHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the app version, an environment label and a single check-for-update row.
 */
public class AboutActivity extends HSBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Row id that onItemClick matches to start the update check.
     */
    private static final int ACTION_ID_UPDATE = 4;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    ListView mListView;
    private TextView mVersionNameTV;
    private TextView mEnvironmentTextView;
    private List<ActionItem> mList;
    private SettingListAdapter mAdapter;
    private long mPreviousTime = 0;
    private int mClickCount = 0;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the onCreate join-point descriptor once, at class load. The static block must run it
     * before any onCreate, because onCreate passes ajc$tjp_0 to makeJP.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AboutActivity.java", AboutActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.setting.AboutActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 47);
    }

    /**
     * The real onCreate body, run when AboutActivityClosure proceeds. The layout must be set
     * before findViewById, and the views must be found before initData uses them.
     */
    static final void onCreate_aroundBody0(AboutActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setTitle(R.string.about_quavivik);
        activity.setContentView(R.layout.activity_about);
        activity.mVersionNameTV = (TextView) activity.findViewById(R.id.about_quavivik_version_name);
        activity.mEnvironmentTextView = (TextView) activity.findViewById(R.id.environment);
        activity.mListView = (ListView) activity.findViewById(R.id.about_quavivik_listview);
        activity.mListView.setOnItemClickListener(activity);
        activity.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body runs through the permission aspect woven around onCreate.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager aspect = PermissionManager.aspectOf();
            // The order activity, bundle, join point must match the indexes
            // AboutActivityClosure.run reads.
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new AboutActivityClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked throwables pass through unwrapped, so callers see the original exception
            // type.
            throw rethrow$(throwable);
        }
    }

    private void initData() {

        try {
            // If the package is not found, the version view keeps its layout text.
            mVersionNameTV.setText(getPackageManager().getPackageInfo(getPackageName(),
                            0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mList = new ArrayList<>();
        ActionItem item = new ActionItem(this, ACTION_ID_UPDATE, 0,
                R.string.check_new_version);
        item.setGravity(0);
        mList.add(item);
        mAdapter = new SettingListAdapter(this);
        // Each switch writes "action_offline_task_switch". A null item still updates the
        // preference.
        mAdapter.setListener(new SettingListAdapter.SettingItemListener() {
            @Override
            public void onSwitchOn(@Nullable ActionItem actionItem) {
                if (actionItem != null) {
                    actionItem.setEnabled(true);
                }
                PreferenceStore.INSTANCE.putBoolean("action_offline_task_switch", true, true);
            }

            @Override
            public void onSwitchOff(@Nullable ActionItem actionItem) {
                if (actionItem != null) {
                    actionItem.setEnabled(false);
                }
                PreferenceStore.INSTANCE.putBoolean("action_offline_task_switch", false, true);
            }
        });
        mAdapter.setItems(mList);
        mListView.setAdapter(mAdapter);
        showEnvironment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, because the adapter was given the same list.
        switch (mList.get(position).getItemId()) {
            case ACTION_ID_UPDATE:
                EventTracker.INSTANCE.start(this, "quavivik_update").commitEvent();
                HSUpdateHammer.instance.checkVersion(this);
                break;
        }

    }

    /**
     * Only the three listed environments set text. In every case the label ends up hidden with
     * GONE.
     */
    private void showEnvironment() {
        HJEnvironment environment = AccountConfig.getInstance().getEnvironment();
        switch (environment) {
            case ENV_ALPHA:
                mEnvironmentTextView.setText(getString(R.string.current_environment, getString(R.string.alpha_environment)));
                break;
            case ENV_BETA:
                mEnvironmentTextView.setText(getString(R.string.current_environment, getString(R.string.beta_environment)));
                break;
            case ENV_RELEASE:
                mEnvironmentTextView.setText(getString(R.string.current_environment, getString(R.string.normal_environment)));
                break;
        }
        mEnvironmentTextView.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown without declaring it. The return type
     * exists only so callers can write "throw rethrow$(...)"; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static body call super.onCreate, which static code cannot reach directly.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
