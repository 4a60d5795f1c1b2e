package com.quavivik.normandy.app.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.normandy.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Settings screen. Its layout supplies all content, and onCreate runs through the same permission
 * around-advice as AboutActivity.
 */
public class SettingActivity extends HSBaseActivity {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Runs once at class load. It must finish before onCreate, which reads ajc$tjp_0.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SettingActivity.java", SettingActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.setting.SettingActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 22);
    }

    /**
     * Real onCreate body, run only when SettingActivityClosure proceeds. super.onCreate must come
     * before setContentView.
     */
    static final void onCreate_aroundBody0(SettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setTitle(R.string.setting);
        activity.setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The body runs through the permission aspect woven around onCreate.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager aspect = PermissionManager.aspectOf();
            // The order activity, bundle, join point must match what SettingActivityClosure.run
            // casts.
            Object[] state = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new SettingActivityClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Started from an Activity context, so no new-task flag is needed.
     */
    public static void start(Activity from) {
        from.startActivity(new Intent(from, SettingActivity.class));
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
