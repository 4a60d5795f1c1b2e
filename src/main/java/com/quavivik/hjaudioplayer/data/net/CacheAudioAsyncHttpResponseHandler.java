/*
 * Extends the file download handler so that, while the response body is buffered in memory, each
 * chunk read is also sent as a copied byte array to onProgressData, alongside the usual byte-count
 * progress. getResponseData reads the stream in steps of up to 4096 bytes. For each chunk it sends
 * one progress-data message and one progress message. handleMessage lets the parent process every
 * message first and then dispatches PROGRESS_DATA_MESSAGE. Subclasses override onProgressData to
 * consume the bytes as they arrive.
 */
package com.quavivik.hjaudioplayer.data.net;

import android.content.Context;
import android.os.Message;

import com.quavivik.hjaudioplayer.util.TraceLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

public abstract class CacheAudioAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

    private static final String TAG = "CacheAudioAsyncHttpResponseHandler";

    /**
     * Message code carried in what for chunk data; handleMessage switches on it only after the
     * parent has seen the message.
     */
    protected static final int PROGRESS_DATA_MESSAGE = 6;

    protected boolean stopped;

    public CacheAudioAsyncHttpResponseHandler(Context context) {
        super(context);
    }

    /**
     * Sends bytes of file being downloaded.
     *
     * @param data
     */
    public final void sendProgressData(byte[] data) {
        // The array is wrapped in an Object[] so handleMessage can check the length before casting
        // element zero.
        sendMessage(obtainMessage(PROGRESS_DATA_MESSAGE, new Object[]{data}));
    }

    /**
     * Also handles PROGRESS_DATA_MESSAGE besides the default messages.
     */
    @Override
    protected void handleMessage(Message msg) {
        // The parent runs first, so its own message codes keep working; the switch only adds the
        // extra case.
        super.handleMessage(msg);
        switch (msg.what) {
            case PROGRESS_DATA_MESSAGE:
                Object[] response = (Object[]) msg.obj;
                if (response != null && response.length >= 1) {
                    try {
                        // Exceptions from an overriding callback are caught and logged, so they do
                        // not escape from message handling.
                        this.onProgressData((byte[]) response[0]);
                    } catch (Throwable t) {
                        TraceLog.error(TAG, "custom onProgressData contains an error", t);
                    }
                } else {
                    TraceLog.error(TAG, "PROGRESS_DATA_MESSAGE didn't got enough params");
                }
                break;
        }
    }

    /**
     * Method is called, when fresh response bytes are available.
     *
     * @param responseBody
     */
    public void onProgressData(byte[] responseBody) {
        TraceLog.debug(TAG, "onProgressData(byte[]) was not overriden, but callback was received");
    }

    @Override
    protected byte[] getResponseData(HttpEntity entity) throws IOException {
        byte[] responseBody = null;
        if (entity != null) {
            InputStream instream = entity.getContent();
            if (instream != null) {
                long contentLength = entity.getContentLength();
                // The length must fit an int because ByteArrayBuffer takes an int capacity; an
                // unknown length (-1) falls back to 4096 as the starting capacity, and append
                // grows the buffer beyond that.
                if (contentLength > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
                }
                if (contentLength < 0) {
                    contentLength = 4096;
                }
                try {
                    ByteArrayBuffer buffer = new ByteArrayBuffer((int) contentLength);
                    try {
                        byte[] tmp = new byte[4096];
                        int l, count = 0;
                        // The loop ends at end of stream or once the thread is interrupted; after
                        // an interrupt, whatever was appended so far becomes the body.
                        while ((l = instream.read(tmp)) != -1 && !Thread.currentThread().isInterrupted()) {
                            buffer.append(tmp, 0, l);
                            count += l;
                            // tmp is reused by every read, so each chunk is copied before sending;
                            // a final read of 1000 bytes sends a fresh 1000-byte array.
                            sendProgressData(copyRange(tmp, 0, l));
                            sendProgressMessage(count, (int) contentLength);
                        }
                    } finally {
                        // Closing in finally releases the stream even when a read throws.
                        AsyncHttpClient.silentCloseInputStream(instream);
                    }
                    responseBody = buffer.toByteArray();
                } catch (OutOfMemoryError e) {
                    // Running out of memory is turned into an IOException, so the caller sees a
                    // failed request instead of an Error.
                    System.gc();
                    throw new IOException("File too large to fit into available memory");
                }
            }
        }
        return responseBody;
    }

    /**
     * Returns a new array of length end - start holding original from start up to end; if end runs
     * past original the tail stays zero, so a length-4 array with start 2 and end 6 gives its last
     * two bytes followed by two zeros. start greater than end throws IllegalArgumentException, and
     * start outside 0..length throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyRange(byte[] original, int start, int end) throws ArrayIndexOutOfBoundsException, IllegalArgumentException, NullPointerException {
        if (start > end) {
            throw new IllegalArgumentException();
        }
        int originalLength = original.length;
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }

        int resultLength = end - start;
        int copyLength = Math.min(resultLength, originalLength - start);
        byte[] result = new byte[resultLength];

        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }

    public void stop() {
        stopped = true;
    }
}
