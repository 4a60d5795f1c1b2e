/*
 * Checks how ApiErrorHandler.onStatusChanged treats a reply's code together with the HTTP status,
 * using the codes mapped in status_code.json, which the handler loads in the background. A known
 * code puts its text into the message and shows it as a toast, and code 0 is rewritten. An unknown
 * code is left alone and not handled, and HTTP 400 toasts the token resource string instead.
 */
package com.quavivik.hshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsimpl.JSONParserImpl;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.json.JSONHammer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The API error codes: status_code.json's descriptions reach the reply, and the codes it rewrites. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiErrorHandlerTest {

    /**
     * A bare AbsRequestData, not a BaseRequestData, holding only a code and a message.
     */
    static class Reply extends AbsRequestData {
        int code;
        String message;

        Reply(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override public int getCode() { return code; }
        @Override public void setCode(int code) { this.code = code; }
        @Override public String getMessage() { return message; }
        @Override public void setMessage(String message) { this.message = message; }
    }

    private ApiErrorHandler handler;

    @Before
    public void setUp() throws Exception {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
        JSONHammer.INSTANCE.inject(new JSONParserImpl());
        handler = new ApiErrorHandler("status_code.json");
        // status_code.json is read on a background task: wait until a known code gets its text.
        for (int i = 0; i < 100; i++) {
            Reply probe = new Reply(-2, "");
            handler.onStatusChanged(probe, 200);
            if ("服务器没有响应".equals(probe.getMessage())) {
                break;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void knownCodeGetsItsDescriptionAndAToast() {
        Reply reply = new Reply(-2, "server said something");
        // true means handled; the server's message is replaced rather than kept, and the same text
        // is toasted.
        assertTrue(handler.onStatusChanged(reply, 200));
        assertEquals("服务器没有响应", reply.getMessage());
        assertEquals("服务器没有响应", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeZeroIsReportedAsUnknownFailure() {
        Reply reply = new Reply(0, "");
        handler.onStatusChanged(reply, 200);
        // Code 0 is rewritten to -1 and gets the unknown-failure text.
        assertEquals(-1, reply.getCode());
        assertEquals("获取数据失败", reply.getMessage());
    }

    @Test
    public void unknownCodeKeepsTheServerMessageAndIsNotDispatched() {
        Reply reply = new Reply(4711, "quota used up");
        // Not a BaseRequestData and no status_code.json entry: nothing is shown.
        assertEquals(false, handler.onStatusChanged(reply, 200));
        assertEquals("quota used up", reply.getMessage());
    }

    @Test
    public void http400IsATokenErrorWhateverTheCode() {
        Reply reply = new Reply(-2, "");
        // With HTTP 400 the code -2 is not looked up: the message stays empty and the toast shows
        // the token_valid string.
        assertTrue(handler.onStatusChanged(reply, 400));
        assertEquals("", reply.getMessage());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_valid), ShadowToast.getTextOfLatestToast());
    }
}
