/*
 * Calls PayHelper's purchase check directly against a canned groups endpoint and records each
 * callback as one line of text. Both the reported answer and the query the server received can
 * then be compared as plain strings. As the expected strings show, the callback's id argument is
 * the sub-task ids joined by commas.
 */
package com.quavivik.hstask.lesson.pay;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.LoopbackApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The purchase check before a paid lesson opens: the server's answer for the lesson's first known
 * unit decides, and a lesson the server no longer lists counts as dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class PayHelperTest {

    private LoopbackApi api;
    /**
     * One entry per onResult call, in call order; tests read entry 0 right after the call with no
     * looper step, so they rely on the callback having run by then.
     */
    private final List<String> results = new ArrayList<>();
    private final PayHelper.OnCheckTaskPaidCallback callback = new PayHelper.OnCheckTaskPaidCallback() {
        @Override
        public void onResult(String subTaskId, boolean hasPaid, boolean hasLessonDropped, String errorMsg) {
            // Flattens the four arguments into one line, e.g. "st1 paid=false dropped=false
            // error=busy" for a refused check.
            results.add(subTaskId + " paid=" + hasPaid + " dropped=" + hasLessonDropped + " error=" + errorMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void anUnpaidUnitStaysLocked() {
        // st1 is unpaid and st2 paid; the expected result is paid=false, the answer for st1, the
        // first id passed in.
        api.answer("GET", "/api/v1/tasks/t1/groups",
                "{\"status\":0,\"data\":[{\"id\":\"st1\",\"is_paid\":false},{\"id\":\"st2\",\"is_paid\":true}]}");

        PayHelper.INSTANCE.checkTaskIfPaid("t1", Arrays.asList("st1", "st2"), callback);

        // The ids are sent comma-joined and URL-encoded, the comma as %2C, next to filter=all.
        assertEquals("filter=all&subtaskIds=st1%2Cst2", api.last().query);
        assertEquals("st1,st2 paid=false dropped=false error=null", results.get(0));
    }

    @Test
    public void aRefusedCheckIsNotTakenAsPaid() {
        // A non-zero status carrying a message: the message comes back as errorMsg while paid and
        // dropped both stay false.
        api.answer("GET", "/api/v1/tasks/t1/groups", "{\"status\":-1,\"message\":\"busy\"}");

        PayHelper.INSTANCE.checkTaskIfPaid("t1", Arrays.asList("st1"), callback);

        assertEquals("st1 paid=false dropped=false error=busy", results.get(0));
    }
}
