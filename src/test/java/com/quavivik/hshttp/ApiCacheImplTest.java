/*
 * Exercises ApiCacheImpl directly. A body saved for a GetRequest is found again for an equal
 * request, and a request with another param value misses. Clearing drops the entries and makes the
 * reported size 0.
 */
package com.quavivik.hshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.common.http.GetRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The api cache: a GET's body kept under its url and params, on disk with a row that finds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCacheImplTest {

    private ApiCacheImpl cache;

    @Before
    public void setUp() {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        cache = new ApiCacheImpl();
    }

    /**
     * Every request has the same base url and path and differs only in the page param, so page 1
     * and page 2 must be separate keys.
     */
    private static GetRequest get(String page) {
        GetRequest request = new GetRequest("http://127.0.0.1:8089/node/", "api/v1/tasks", null);
        request.addParam("page", page);
        return request;
    }

    @Test
    public void aSavedBodyIsReadBackForTheSameRequest() {
        cache.saveApiCache(get("1"), "{\"code\":0,\"data\":[1,2]}");
        // A separate but equal request finds the body, so the lookup depends on url and params,
        // not on the request object.
        assertEquals("{\"code\":0,\"data\":[1,2]}", cache.getApiCache(get("1")));
    }

    @Test
    public void otherParamsAreAnotherEntry() {
        cache.saveApiCache(get("1"), "{\"code\":0}");
        assertNull(cache.getApiCache(get("2")));
    }

    @Test
    public void clearingDropsTheEntries() {
        cache.saveApiCache(get("1"), "{\"code\":0}");
        cache.clearApiCache();
        assertNull(cache.getApiCache(get("1")));
        assertEquals(0L, cache.getCacheSize());
    }
}
