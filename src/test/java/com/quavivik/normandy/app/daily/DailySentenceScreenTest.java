/*
 * Robolectric tests for the daily-sentence screen. Each test registers a canned JSON answer for
 * GET /daily/sentence on a local loopback server and starts DailySentenceActivity with a date and
 * a scope extra. It then lets the main looper run for 200 ms and finds the page fragment whose
 * "date" argument matches, to check what that page shows or shares. setUp injects storage, an
 * image loader and an HTTP layer pointed at the server before any activity is built, and tearDown
 * stops the server, so each test starts with no answers and no recorded requests.
 */
package com.quavivik.normandy.app.daily;

import com.quavivik.hsbase.HSBaseApplication;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsibusiness.share.IHSShare;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.IHJImageLoaderGlobalConfig;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.imageloader.universalimageloader.HJUniversalImageLoaderImpl;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.http.IAPIStatusMonitor;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.normandy.host.HostUrls;
import com.quavivik.league.LeagueLoopback;
import com.quavivik.normandy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The daily sentence: the screen asks the default host's /sentence for the day and shows the
 * sentence, its translation and the comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class DailySentenceScreenTest {

    /**
     * Loopback server made anew for each test; its registered answers and its recorded requests
     * are what the tests check against.
     */
    private LeagueLoopback api;

    @Before
    public void setUp() throws Exception {
        // Started first because the server itself is handed to the HTTP layer further down.
        api = LeagueLoopback.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        // The page loads its cover through the image loader (this day's sentence has none).
        HJImageLoaderHammer.INSTANCE.inject(new HJUniversalImageLoaderImpl(RuntimeEnvironment.getApplication(), new IHJImageLoaderGlobalConfig() {
            // Cache sizes in bytes, 2 MiB of memory and 10 MiB of disk; they only need to be valid
            // values.
            @Override public long getMemoryCacheSize() { return 2 * 1024 * 1024; }
            @Override public long getDiskCacheSize() { return 10 * 1024 * 1024; }
        }));
        // The app joins host and path with "/", so "/sentence" goes out as "//sentence", which the
        // loopback server (unlike a front web server) can't route: the hosts get a base path here.
        final String base = HostUrls.getDefaultHost() + "/daily";
        // The status-monitor lambda answers false for every response, and the host resolver
        // returns the same base for every host type, so every request lands under /daily on the
        // default host.
        HSHttpHammer.INSTANCE.inject(api, (IAPIStatusMonitor<AbsRequestData>) (data, httpStatus) -> false, null, type -> base);
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test's setUp start a fresh one.
        api.stop();
    }

    @Test
    public void showsTheSentenceOfTheDay() {
        // The comment field carries a prefix that ends in a full-width colon, and the assertion
        // below expects only the text after it, so the page strips that prefix before showing it.
        api.answer("GET", "/daily/sentence", "{\"status\":0,\"data\":{\"title\":\"Spring\",\"sentence\":\"Every day is a new beginning.\","
                + "\"translate\":\"每一天都是新的开始。\",\"comment\":\"注释：beginning 开始\",\"audioPath\":\"\","
                + "\"coverImageUrl\":\"\",\"shareLink\":\"\"}}");
        // The pager opens on "20170301", and scope "6" is passed through unchanged to the request,
        // as the assertion below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailySentenceActivity.class)
                .putExtra("date", "20170301").putExtra("scope", "6");

        DailySentenceActivity activity = Robolectric.buildActivity(DailySentenceActivity.class, intent).setup().get();
        // The loopback answer and the page loads are delivered on the main looper, so it must
        // advance before any view has content.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // The pager opens on the given day and loads it (with its neighbours) by scope.
        LeagueLoopback.Request request = null;
        // The pager also asks for neighbouring days, so the loop keeps only a request whose
        // pubdate matches; if several match, the last one wins.
        for (LeagueLoopback.Request r : api.requests) {
            if ("20170301".equals(r.params.get("pubdate"))) {
                request = r;
            }
        }
        assertNotNull(request);
        assertEquals("6", request.params.get("scope"));
        View page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages for the neighbouring days sit in the same fragment manager, so only the one
            // whose "date" argument matches is checked.
            if (f instanceof DailySentenceFragment && "20170301".equals(f.getArguments().getString("date"))) {
                page = f.getView();
            }
        }
        assertNotNull(page);
        assertEquals("Every day is a new beginning.", ((TextView) page.findViewById(R.id.sentence)).getText().toString());
        assertEquals("每一天都是新的开始。", ((TextView) page.findViewById(R.id.translate)).getText().toString());
        assertEquals("beginning 开始", ((TextView) page.findViewById(R.id.comment)).getText().toString());
        // The day's title is shown in the activity's action bar, not on the page.
        assertEquals("Spring", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void sharesASentenceThatHasNoCover() {
        // Unlike the first test's answer, this one has no coverImageUrl field at all.
        api.answer("GET", "/daily/sentence", "{\"status\":0,\"data\":{\"title\":\"Spring\",\"sentence\":\"Every day is a new beginning.\","
                + "\"translate\":\"每一天都是新的开始。\",\"comment\":\"\",\"audioPath\":\"\",\"shareLink\":\"\"}}");
        final List<Object[]> shares = new ArrayList<>();
        // A dynamic proxy stands in for the share service: it records the arguments of each
        // seven-argument share call, and every other call is ignored and answered with null.
        HSShareHammer.INSTANCE.inject((IHSShare) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IHSShare.class}, (proxy, method, args) -> {
                    // Only the seven-argument share overload is recorded; the assertions below
                    // read argument 4 as the sentence text and argument 5 as the cover.
                    if (method.getName().equals("share") && args.length == 7) {
                        shares.add(args);
                    }
                    return null;
                }));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailySentenceActivity.class)
                .putExtra("date", "20170301").putExtra("scope", "6");

        DailySentenceActivity activity = Robolectric.buildActivity(DailySentenceActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DailySentenceFragment && "20170301".equals(f.getArguments().getString("date"))) {
                // Share is clicked on the matching page only; a click on any other page would add
                // a second record and fail the size check.
                f.getView().findViewById(R.id.share).performClick();
            }
        }

        // The sentence is shared without a cover image.
        assertEquals(1, shares.size());
        // Index 4 holds the sentence text that is shared.
        assertEquals("Every day is a new beginning.", shares.get(0)[4]);
        // Index 5 is null because the answer carried no cover.
        assertNull(shares.get(0)[5]);
    }
}
