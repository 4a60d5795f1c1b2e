/*
 * Streams a multipart/form-data body in three phases: a prebuilt header holding the text and mode
 * form fields plus the voice part's headers, then the bytes of the caller's voice stream as they
 * arrive, then a closing boundary trailer. Comparing bytesRead with headerLength decides when the
 * header phase ends. Setting voiceStream to null marks the switch to the trailer once the voice
 * stream reports its end. Skip and reset throw and mark does nothing, so the body can be read only
 * once, front to back.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import com.altemex.edu.oraleval.sdk.sep15.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 构造Multipart请求体样式
 */
public class MultipartBodyStream extends InputStream {
    static final String TAG = "HttpBody";
    /**
     * Line separator for multipart headers and boundaries.
     */
    static final String CRLF = new String(new byte[]{13, 10});
    private final String boundary;
    /**
     * Starts with CRLF because appendFormField writes the field content with no trailing line
     * break; boundary "abc" gives CRLF + "--abc" + CRLF.
     */
    private final String boundaryLine;
    private final ByteArrayInputStream headerStream;
    private final long headerLength;
    private final ByteArrayInputStream trailerStream;
    private final long trailerLength;
    private InputStream voiceStream;
    private long bytesRead;
    /**
     * Counts voice bytes passed through; only available() reads it.
     */
    private long voiceBytesRead = 0;

    public MultipartBodyStream(String boundary, String text, String mode, InputStream voiceStream) {
        this.voiceStream = voiceStream;
        this.boundary = boundary;
        this.boundaryLine = CRLF + "--" + this.boundary + CRLF;

        StringBuilder b = new StringBuilder();
        appendFormField(b, "text", text);
        appendFormField(b, "mode", mode);
        b.append(boundaryLine);
        b.append("Content-Disposition: form-data; name=\"voice\"; filename=\"opus.bin\"");
        b.append(CRLF);
        b.append("Content-Type: application/octet-stream");
        b.append(CRLF);
        b.append(CRLF);

        // Converted with the platform default charset; headerLength is the byte count, so the
        // phase test in read() works in bytes, not characters.
        byte[] headerBytes = b.toString().getBytes();
        headerLength = headerBytes.length;
        headerStream = new ByteArrayInputStream(headerBytes);

        byte[] trailerBytes = (CRLF + "--" + this.boundary + "--" + CRLF).getBytes();
        trailerStream = new ByteArrayInputStream(trailerBytes);
        trailerLength = trailerBytes.length;
        bytesRead = 0;
    }

    private void appendFormField(StringBuilder b, String name, String content) {
        b.append(boundaryLine);
        b.append("Content-Disposition: form-data; name=\"");
        b.append(name);
        b.append("\"");
        b.append(CRLF);
        b.append(CRLF);
        b.append(content);
    }

    @Override
    public int available() throws IOException {
        // Reports only what is left of the current phase, not of the whole body.
        if (bytesRead < headerLength) {
            return headerStream.available();
        }
        if (voiceStream != null) {
            return voiceStream.available();
        } else if (bytesRead <= headerLength + voiceBytesRead + trailerLength) {
            return trailerStream.available();
        } else {
            return 0;
        }
    }

    @Override
    public int read() throws IOException {
        // Delegates to the buffered read; masking with 0xFF turns a signed byte into 0 to 255, so
        // a 0xFF byte is not mistaken for the -1 end marker.
        byte[] b = new byte[1];
        int i = read(b, 0, 1);
        if (i == 1) {
            return b[0] & 0xFF;
        } else {
            return i;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = 0;
        // A call never crosses a phase boundary, so callers can get short reads where the header
        // ends and where the voice ends.
        if (bytesRead < headerLength) {
            n = headerStream.read(b, off, len);
            Logger.instance.log(TAG, "read " + n + "@" + len + " before voice");
        } else if (voiceStream != null) {
            n = voiceStream.read(b, off, len);
            // Zero bytes is treated like end of stream: the voice stream is closed and dropped,
            // and the same call returns trailer bytes, so callers see no end marker between voice
            // and trailer.
            if (n <= 0) {
                voiceStream.close();
                voiceStream = null;
                n = trailerStream.read(b, off, len);
                Logger.instance.log(TAG, "read " + n + "@" + len + " after voice");
            } else {
                Logger.instance.log(TAG, "read " + n + "@" + len + " in voice");
                voiceBytesRead += n;
            }
        } else {
            // Once the trailer is used up this returns -1, the end of the whole body.
            n = trailerStream.read(b, off, len);
            Logger.instance.log(TAG, "read " + n + "@" + len + " after voice");
        }
        // A -1 result is not added to the running count.
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        throw new IOException("not supported skip");
    }

    @Override
    public synchronized void mark(int readLimit) {
        // do nothing
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("not supported reset");
    }

    @Override
    public void close() throws IOException {
        // Closes only the voice stream; the header and trailer are in-memory byte arrays.
        if (voiceStream != null) {
            voiceStream.close();
            voiceStream = null;
        }
    }
}
