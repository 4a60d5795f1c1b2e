/*
 * Checks how NetworkUtils classifies the active connection by planting a NetworkInfo in
 * Robolectric's shadow ConnectivityManager and reading it back through getNetworkType,
 * isMobileNetwork and isNetworkAvailable. Each test sets the active network first, so each result
 * depends only on that one planted value.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {

    /**
     * The Robolectric application context; it yields the shadowed ConnectivityManager here and is
     * passed to each NetworkUtils call, so both see the same active network.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the active network the system service reports; passing null leaves the device with
     * no active network.
     */
    private void setActive(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void wifiIsTypeTen() {
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertEquals(10, NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.isMobileNetwork(context));
    }

    @Test
    public void lteIsMobileButNotWifi() {
        // Mobile type with the LTE subtype: the subtype, not only the type, is what makes the
        // result TYPE_4G.
        setActive(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED));

        assertEquals(NetworkUtils.TYPE_4G, NetworkUtils.getNetworkType(context));
        assertTrue(NetworkUtils.isMobileNetwork(context));
    }

    @Test
    public void noActiveNetworkIsUnavailable() {
        setActive(null);

        assertFalse(NetworkUtils.isNetworkAvailable(context));
        assertEquals(NetworkUtils.TYPE_NONE, NetworkUtils.getNetworkType(context));
    }
}
