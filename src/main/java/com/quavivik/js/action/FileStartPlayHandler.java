/*
 * Plays audio for the page, using a local file looked up by its local id in KeyValueStore when
 * possible and a URL otherwise. playMedia resumes the player if that same source is paused;
 * otherwise it starts a new playback whose listeners report completion and errors to the page's
 * callbacks. In both cases it then replies success to callbackId. getPlayErrorMessage turns a
 * player error code into a localized message.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.R;
import com.quavivik.js.network.KeyValueStore;
import com.quavivik.js.device.audio.AudioPlayer;
import com.quavivik.js.model.FileStartPlayData;

import java.io.File;

/**
 * 播放语音.
 *
 */
public class FileStartPlayHandler implements JSModelHandler {

    @Override
    public void process(final Context context, BaseJSModelData data, String callbackId, final JSCallbackContext callbackContent) {
        final FileStartPlayData playData = (FileStartPlayData) data;
        String localid = playData.getLocalid();
        String url = playData.getUrl();

        // 如果有返回localid，则使用localid，否则使用url播放
        if (!TextUtils.isEmpty(localid) && !TextUtils.isEmpty(KeyValueStore.get(localid))) {
            // 播放本地音乐
            playMedia(context, playData, callbackId, callbackContent, KeyValueStore.get(localid), true);
        } else if (!TextUtils.isEmpty(url)) {
            // 播放网络音乐
            playMedia(context, playData, callbackId, callbackContent, url, false);
        } else {
            // This branch is reached only when neither source can be used, so the failure goes to
            // callbackId with status -1 and nothing is played.
            String result = JsResultBuilder.create()
                    .setStatus(-1)
                    .setMessage("localid can not be found and url is empty")
                    .build();
            JsBridge.callJSMethod(callbackContent, callbackId, result);
        }
    }

    /**
     * The localAudio flag chooses the File overload of play for stored paths and the String
     * overload for URLs.
     */
    private void playMedia(final Context context, final FileStartPlayData playData, String callbackId, final JSCallbackContext callbackContent,
                     final String dataSource, boolean localAudio) {

        MediaPlayer.OnPreparedListener playPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        };

        MediaPlayer.OnCompletionListener onPlayCompleteListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                String result = JsResultBuilder.create()
                        .setStatus(0)
                        .setMessage("success")
                        .build();
                JsBridge.callJSMethod(callbackContent, playData.getCompleteCallback(), result);
            }
        };

        // Only the first error code picks the message text sent with status -1 to the error
        // callback.
        AudioPlayer.PlaybackErrorCallback errorCallback = new AudioPlayer.PlaybackErrorCallback() {
            @Override
            public void onPlayError(int what, int extra) {
                String result = JsResultBuilder.create()
                        .setStatus(-1)
                        .setMessage(getPlayErrorMessage(context, what))
                        .build();
                JsBridge.callJSMethod(callbackContent, playData.getErrorCallback(), result);
            }
        };

        // 判断是否是暂停，如果是则resume播放
        if (AudioPlayer.getInstance(context).isPausedUrl(dataSource)) {
            // resume play
            AudioPlayer.getInstance(context).resume();
        } else {
            if (localAudio) {
                AudioPlayer.getInstance(context).play(new File(dataSource), playPreparedListener, onPlayCompleteListener, errorCallback);
            } else {
                AudioPlayer.getInstance(context).play(dataSource, playPreparedListener, onPlayCompleteListener, errorCallback);
            }
        }

        // This success only confirms the request, and the playback outcome arrives later through
        // the complete or error callback.
        String result = JsResultBuilder.create().setStatus(0)
                .setMessage("success")
                .build();
        JsBridge.callJSMethod(callbackContent, callbackId, result);
    }

    /**
     * Maps codes 0 to 4 to their own string resources and any other code to the unknown-error
     * string; for example, 3 gives the invalid-URL text and 99 gives the unknown text. With a null
     * context no resource can be read, so a fixed English message is returned.
     */
    private String getPlayErrorMessage(Context context, int errorCode) {
        String msg;
        if (null != context) {
            switch (errorCode) {
                case 0:
                    msg = context.getString(R.string.js_sdk_error_code_media_invalid);
                    break;
                case 1:
                    msg = context.getString(R.string.js_sdk_error_code_media_not_exist);
                    break;
                case 2:
                    msg = context.getString(R.string.js_sdk_error_code_path_invalid);
                    break;
                case 3:
                    msg = context.getString(R.string.js_sdk_error_code_url_invalid);
                    break;
                case 4:
                    msg = context.getString(R.string.js_sdk_error_code_network_error);
                    break;
                default:
                    msg = context.getString(R.string.js_sdk_error_code_unknown_error);
                    break;
            }
        } else {
            msg = "unknown error, play failed.";
        }

        return msg;
    }
}
