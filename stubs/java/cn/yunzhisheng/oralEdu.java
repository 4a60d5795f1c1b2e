// A stand-in for cn.yunzhisheng.oralEdu, the native offline oral-evaluation engine, which is not served here.
// Only the members the SDK calls. It scores from what it is fed: the reference text is split into words, the
// 16-bit voice into as many equal slices, and each word is scored by its slice's loudness (0-10; a silent slice
// is a lost word). The result has the JSON form of the online scorers: {"lines":[{"sample","usertext","score","words"}]}.
package cn.yunzhisheng;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class oralEdu {

    static final int OK = 0;
    static final int ERR_NOT_INITIALIZED = -1;
    static final int ERR_NOT_STARTED = -2;
    static final int ERR_NO_VOICE = -3;
    static final int ERR_ENGINE = -4;

    /** RMS at which a word gets the full 10 (-20 dBFS). */
    static final double FULL_SCORE_RMS = 3277;

    private static String dataDir;
    private static String text;
    private static ByteArrayOutputStream voice;
    private static String result;

    public static synchronized int init(String dir) {
        if (dir == null || !new File(dir).isDirectory()) {
            return ERR_ENGINE;
        }
        dataDir = dir;
        return OK;
    }

    public static synchronized int start(String mode, String refText, String param) {
        if (dataDir == null) {
            return ERR_NOT_INITIALIZED;
        }
        if (refText == null || refText.trim().isEmpty()) {
            return ERR_ENGINE;
        }
        text = refText.trim();
        voice = new ByteArrayOutputStream();
        result = null;
        return OK;
    }

    public static synchronized int recognize(byte[] data, int length) {
        if (voice == null) {
            return ERR_NOT_STARTED;
        }
        voice.write(data, 0, length);
        return OK;
    }

    public static synchronized int stop() {
        if (voice == null) {
            return ERR_NOT_STARTED;
        }
        byte[] pcm = voice.toByteArray();
        voice = null;
        if (pcm.length < 2) {
            return ERR_NO_VOICE;
        }
        try {
            result = score(text, pcm);
        } catch (JSONException e) {
            return ERR_ENGINE;
        }
        return OK;
    }

    public static synchronized String getResult() {
        return result;
    }

    public static IOralEvalSDK.OfflineSDKError toOfflineError(int code) {
        switch (code) {
            case OK:
                return IOralEvalSDK.OfflineSDKError.NOERROR;
            case ERR_NOT_INITIALIZED:
                return IOralEvalSDK.OfflineSDKError.NOT_INITIALIZED;
            case ERR_NOT_STARTED:
                return IOralEvalSDK.OfflineSDKError.NOT_STARTED;
            case ERR_NO_VOICE:
                return IOralEvalSDK.OfflineSDKError.NO_VOICE;
            default:
                return IOralEvalSDK.OfflineSDKError.ENGINE_ERROR;
        }
    }

    /** The result JSON for a reference text and its 16-bit mono voice (also the server stand-in's HTTP scorer). */
    public static String score(String refText, byte[] pcm) throws JSONException {
        String[] words = refText.split("\\s+");
        int samples = pcm.length / 2;
        JSONArray wordResults = new JSONArray();
        double total = 0;
        for (int w = 0; w < words.length; w++) {
            int from = (int) ((long) samples * w / words.length);
            int to = (int) ((long) samples * (w + 1) / words.length);
            double rms = rms(pcm, from, to);
            double wordScore = Math.min(10, Math.round(rms * 100 / FULL_SCORE_RMS) / 10.0);
            int type = rms == 0 ? 1 : (wordScore >= 6 ? 2 : 3);
            total += wordScore;
            wordResults.put(new JSONObject()
                    .put("text", words[w])
                    .put("type", type)
                    .put("score", wordScore)
                    .put("volume", Math.round(rms)));
        }
        JSONObject line = new JSONObject()
                .put("sample", refText)
                .put("usertext", refText)
                .put("score", Math.round(total * 10 / words.length))
                .put("words", wordResults);
        return new JSONObject().put("lines", new JSONArray().put(line)).toString();
    }

    private static double rms(byte[] pcm, int fromSample, int toSample) {
        if (toSample <= fromSample) {
            return 0;
        }
        double sum = 0;
        for (int i = fromSample; i < toSample; i++) {
            int sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / (toSample - fromSample));
    }
}
