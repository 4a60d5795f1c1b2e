package com.quavivik.normandy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start as a device makes it, for a first-time user: `mvn -B test -Pstart` (not part of `mvn -B test`).
 * OnServer plays the app manager (env_changed to alpha + dev) and starts the server stand-in on the hosts' port;
 * this opens the launcher, SplashActivity, lets each screen run and follows the screen it opens, printing what each
 * shows: its visible texts and controls. No assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun extends OnServer {

    @Test
    public void start() throws Exception {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (next != null) {
            Activity screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    /** Each shown view that has a size and a text, or takes a tap: its class, id name and words. */
    private static void print(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (view.hasOnClickListeners() || text != null && text.length() > 0) {
            String id = view.getId() >>> 24 != 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println((view.hasOnClickListeners() ? "  [control] " : "  [text] ")
                    + view.getClass().getSimpleName() + id + (text == null ? "" : " \"" + text + "\""));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
