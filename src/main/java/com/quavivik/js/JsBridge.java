/*
 * Exposes native actions to page JavaScript: each @JavascriptInterface method pairs a JSON
 * parameter string and a JS callback name with a model and a handler, then calls runJSEvent.
 * runJSEvent parses the JSON with Gson and keeps the default model for an empty string. When
 * parsing yields null it replies with status -1; otherwise it posts the handler to the main
 * thread. Several entry points first ask PermissionManager for runtime permissions and send the
 * same failure reply on denial. Replies reach the page through the callJSMethod family, which
 * passes a JSCallbackScript to the JSCallbackContext from setJSCallback; registerContext supplies
 * the Context that queued work needs.
 */
package com.quavivik.js;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.action.BIEventHandler;
import com.quavivik.js.action.BusinessEmitHandler;
import com.quavivik.js.action.ChooseImageHandler;
import com.quavivik.js.action.DeviceInfoHandler;
import com.quavivik.js.action.DeviceMicVolumeHandler;
import com.quavivik.js.action.DeviceShakeHandler;
import com.quavivik.js.action.DeviceVolumeHandler;
import com.quavivik.js.action.EventEmitHandler;
import com.quavivik.js.action.FileDownloadHandler;
import com.quavivik.js.action.FileStartPlayHandler;
import com.quavivik.js.action.FileUploadHandler;
import com.quavivik.js.action.FinishActivityHandler;
import com.quavivik.js.action.JSModelHandler;
import com.quavivik.js.action.LoadingHandler;
import com.quavivik.js.action.NavigatorAction;
import com.quavivik.js.action.NavigatorTitleHandler;
import com.quavivik.js.action.NetworkRequestHandler;
import com.quavivik.js.action.NetworkStatusHandler;
import com.quavivik.js.action.OpenUrlHandler;
import com.quavivik.js.action.PausePlayHandler;
import com.quavivik.js.action.PreviewImageHandler;
import com.quavivik.js.action.StartRecordHandler;
import com.quavivik.js.action.StopMediaPlayHandler;
import com.quavivik.js.action.StopMicVolumeHandler;
import com.quavivik.js.action.StopRecordHandler;
import com.quavivik.js.action.StopShakeHandler;
import com.quavivik.js.action.StorageGetHandler;
import com.quavivik.js.action.StorageRemoveHandler;
import com.quavivik.js.action.StorageSetHandler;
import com.quavivik.js.action.SuccessHandler;
import com.quavivik.js.action.UIConfirmHandler;
import com.quavivik.js.action.UIToastHandler;
import com.quavivik.js.action.UploadAudioHandler;
import com.quavivik.js.action.UploadImageAction;
import com.quavivik.js.model.BIEvent;
import com.quavivik.js.model.BusinessEmit;
import com.quavivik.js.model.CloseWindowData;
import com.quavivik.js.model.DeviceInfo;
import com.quavivik.js.model.DeviceStartShakeData;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;
import com.quavivik.js.model.DeviceStopShakeData;
import com.quavivik.js.model.DeviceStopWatchMicVolumeData;
import com.quavivik.js.model.DeviceVolumeData;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.FileChooseImageData;
import com.quavivik.js.model.FileDownloadData;
import com.quavivik.js.model.FilePausePlayData;
import com.quavivik.js.model.FilePreviewImageData;
import com.quavivik.js.model.FileStartPlayData;
import com.quavivik.js.model.FileStartRecordData;
import com.quavivik.js.model.FileStopPlayData;
import com.quavivik.js.model.FileStopRecordData;
import com.quavivik.js.model.FileUploadAudioData;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.JsLogEntry;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorTitle;
import com.quavivik.js.model.NetworkReachability;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.js.model.OpenURLResult;
import com.quavivik.js.model.StorageGetData;
import com.quavivik.js.model.StorageRemoveData;
import com.quavivik.js.model.StorageSetData;
import com.quavivik.js.model.UIAlert;
import com.quavivik.js.model.UIConfirm;
import com.quavivik.js.model.UILoading;
import com.quavivik.js.model.UIToast;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.PermissionListener;
import com.quavivik.permissiondispatcher.PermissionManager;
import com.quavivik.restvolley.GsonUtils;

/**
 * Js - Android method
 */
public class JsBridge {

    /**
     * js执行成功回调
     */
    public static final String SUCCESS = "success";

    /**
     * js执行失败回调
     */
    public static final String FAIL = "fail";

    /**
     * 原生调用Js方法成功
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * 原生调用Js方法失败
     */
    public static final int STATUS_FAIL = -1;

    /**
     * 取消
     */
    public static final int STATUS_CANCEL = -2;

    /**
     * Gson
     */
    private Gson mGson = GsonUtils.getGson();

    /**
     * context
     */
    protected Context mContext;

    /**
     * 实际调用回调的jscallback控制类
     */
    protected JSCallbackContext mJSCallback;

    /**
     * 主线程handler
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the Context used for permission requests, resource strings and every handler call.
     * Queued runnables read it only when they run on the main thread, so a Context set before they
     * run is still picked up, and a null Context at that moment makes them skip the work.
     */
    public void registerContext(Context context) {
        mContext = context;
    }

    /**
     * 注册JsCallback
     *
     * @param context
     */
    public void setJSCallback(JSCallbackContext context) {
        // Sets the JSCallbackContext through which replies are executed. The handler-based
        // runJSEvent overloads read mJSCallback inside the posted runnable and see the value
        // current on the main thread, while onNoPermissionCallback reads it immediately; a null
        // value makes callJSMethod only log an error.
        mJSCallback = context;
    }

    /**
     * js调用 - setNavigatorTitle
     *
     * @param param    param
     * @param callback callback
     */
    @JavascriptInterface
    public void navigator_setTitle(final String param, final String callback) {
        // With an empty param the handler receives this freshly built NavigatorTitle unchanged.
        // With non-empty JSON the text is parsed into a new NavigatorTitle instead, and the
        // supplied object is discarded.
        runJSEvent(param, callback, new NavigatorTitle(), new NavigatorTitleHandler());
    }

    /**
     * js调用 - setNavigatorAction
     *
     * @param param    param
     * @param callback callback
     */
    @JavascriptInterface
    public void navigator_setAction(final String param, final String callback) {
        // Same dispatch as navigator_setTitle, with NavigatorActionData as the parameter model and
        // NavigatorAction doing the work.
        runJSEvent(param, callback, new NavigatorActionData(), new NavigatorAction());
    }

    /**
     * js调用 - setOpenUrl
     *
     * @param param    param
     * @param callback callback
     */
    @JavascriptInterface
    public void navigator_openURL(final String param, final String callback) {
        // OpenURLResult serves as the parameter model here; OpenUrlHandler receives the parsed or
        // default instance on the main thread.
        runJSEvent(param, callback, new OpenURLResult(), new OpenUrlHandler());
    }

    /**
     * js调用 - setEventEmit
     *
     * @param param    param
     * @param callback callback
     */
    @JavascriptInterface
    public void event_emit(final String param, final String callback) {
        // EventEmitHandler gets an EventEmitResult, the same model type that
        // JsEventDispatcher.dispatchEmitEvent passes to its listeners.
        runJSEvent(param, callback, new EventEmitResult(), new EventEmitHandler());
    }

    /**
     * js调用 - ui_loading
     *
     * @param loading Object
     */
    @JavascriptInterface
    public void ui_loading(final String loading) {
        // Passes an empty callback name, so any reply for this call that is routed through
        // callJSMethod is dropped by checkCallbackLegal after logging "callback is empty.".
        ui_loading(loading, "");
    }

    /**
     * js调用 - ui_loading
     *
     * @param loading  Object
     * @param callback callback
     */
    @JavascriptInterface
    public void ui_loading(final String loading, final String callback) {
        // Both ui_loading overloads share this path, and the UILoading model is parsed from the
        // loading argument.
        runJSEvent(loading, callback, new UILoading(), new LoadingHandler());
    }

    /**
     * js调用 - ui_alert
     *
     * @param alert    Object
     * @param callback callback
     */
    @JavascriptInterface
    public void ui_alert(final String alert, final String callback) {
        // Alerts have no dedicated handler: SuccessHandler processes the UIAlert model.
        runJSEvent(alert, callback, new UIAlert(), new SuccessHandler());
    }

    /**
     * js调用 - ui_confirm
     *
     * @param confirm  Object
     * @param callback callback
     */
    @JavascriptInterface
    public void ui_confirm(final String confirm, final String callback) {
        // UIConfirmHandler receives the Context, the parsed UIConfirm, the callback name and
        // mJSCallback, the same four arguments every handler gets.
        runJSEvent(confirm, callback, new UIConfirm(), new UIConfirmHandler());
    }

    /**
     * js调用 - ui_toast
     *
     * @param param    Object
     * @param callback callback
     */
    @JavascriptInterface
    public void ui_toast(final String param, final String callback) {
        // No permission gate applies; the toast parameters go straight to UIToastHandler.
        runJSEvent(param, callback, new UIToast(), new UIToastHandler());
    }

    /**
     * js调用 - device_info
     *
     * @param param    Object
     * @param callback callback
     */
    @JavascriptInterface
    public void device_info(String param, String callback) {
        // Any param JSON is parsed into DeviceInfo; an empty param gives DeviceInfoHandler a
        // default DeviceInfo.
        runJSEvent(param, callback, new DeviceInfo(), new DeviceInfoHandler());
    }

    /**
     * js调用 - file_chooseImage
     *
     * @param param    选择图片
     * @param callback callback
     */
    @JavascriptInterface
    public void file_chooseImage(final String param, final String callback) {
        // Unlike the other permission-gated entry points, this one checks mContext first. With no
        // Context, nothing is requested and the callback never receives a reply.
        if (mContext != null) {
            // Storage and camera are requested together in one PermissionItem; the listener then
            // either runs the chooser or sends a failure reply.
            PermissionManager.getInstance(mContext)
                    .requestPermission(new PermissionItem(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA), new PermissionListener() {
                        @Override
                        public void permissionGranted() {
                            // runJSEvent is called from the permission callback and still posts
                            // the handler to the main thread, so the chooser runs only after this
                            // callback returns.
                            runJSEvent(param, callback, new FileChooseImageData(), new ChooseImageHandler());
                        }

                        @Override
                        public void permissionDenied() {
                            // Denial replies to the callback with status -1 and the localized
                            // no_permission message.
                            onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                        }
                    });
        }
    }

    /**
     * 权限不足
     *
     * @param callback callback
     * @param message  message
     */
    private void onNoPermissionCallback(String callback, String message) {
        // Logs the message first and then replies. Despite the name, runJSEvent also uses it when
        // parameter JSON cannot be parsed.
        Logger.debug(message);
        // With only status and message set, build yields JSON holding status -1, the message and
        // an empty data object {}, because payloadMap is still empty.
        String responseAction = JsResultBuilder.create()
                .setStatus(STATUS_FAIL)
                .setMessage(message).build();
        // Uses the static callJSMethod with the current mJSCallback, so an empty callback name or
        // a null callback context means the page gets nothing.
        callJSMethod(mJSCallback, callback, responseAction);
    }

    /**
     * js调用 - file_uploadImage
     *
     * @param param    上传图片参数
     * @param callback callback
     */
    @JavascriptInterface
    public void file_uploadImage(final String param, final String callback) {
        // Requests only write access to external storage before UploadImageAction runs. The
        // permission result decides whether the upload or the failure reply happens.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new FileUploadImageData(), new UploadImageAction());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - file_previewImage
     *
     * @param param    预览图片参数
     * @param callback callback
     */
    @JavascriptInterface
    public void file_previewImage(String param, String callback) {
        runJSEvent(param, callback, new FilePreviewImageData(), new PreviewImageHandler());
    }

    /**
     * js调用 - file_startRecord
     *
     * @param param    开始录音
     * @param callback callback
     */
    @JavascriptInterface
    public void file_startRecord(final String param, final String callback) {
        // Recording is gated on RECORD_AUDIO; on grant, StartRecordHandler runs with the parsed
        // FileStartRecordData.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.RECORD_AUDIO)
                        , new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new FileStartRecordData(), new StartRecordHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - file_stopRecord
     *
     * @param param    停止录音
     * @param callback callback
     */
    @JavascriptInterface
    public void file_stopRecord(final String param, final String callback) {
        // Stopping a recording requests RECORD_AUDIO again, so a denial at this point sends the
        // failure reply instead of running StopRecordHandler.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.RECORD_AUDIO)
                        , new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new FileStopRecordData(), new StopRecordHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - file_uploadAudio
     *
     * @param param    上传录音
     * @param callback callback
     */
    @JavascriptInterface
    public void file_uploadAudio(final String param, final String callback) {
        // Uploading recorded audio needs storage write access only.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new FileUploadAudioData(), new UploadAudioHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - file_startPlay
     *
     * @param param    播放录音
     * @param callback callback
     */
    @JavascriptInterface
    public void file_startPlay(final String param, final String callback) {
        // Playback entry points are gated on storage write permission, not on audio permission.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new FileStartPlayData(), new FileStartPlayHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - file_pause_play
     *
     * @param param    暂停播放
     * @param callback callback
     */
    @JavascriptInterface
    public void file_pausePlay(final String param, final String callback) {
        // Uses the same storage gate and the same denial reply as file_startPlay.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new FilePausePlayData(), new StopMediaPlayHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });

    }

    /**
     * js调用 - file_stopPlay
     *
     * @param param    停止播放
     * @param callback callback
     */
    @JavascriptInterface
    public void file_stopPlay(final String param, final String callback) {
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new FileStopPlayData(), new PausePlayHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - device_volume
     *
     * @param param    音量相关
     * @param callback callback
     */
    @JavascriptInterface
    public void device_volume(String param, String callback) {
        // Volume reading runs without any permission request.
        runJSEvent(param, callback, new DeviceVolumeData(), new DeviceVolumeHandler());
    }

    /**
     * js调用 - device_startWatchMicVolume
     *
     * @param param    动态音量获取
     * @param callback callback
     */
    @JavascriptInterface
    public void device_startWatchMicVolume(final String param, final String callback) {
        // Watching microphone volume is gated on RECORD_AUDIO before DeviceMicVolumeHandler runs.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.RECORD_AUDIO),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback,
                                        new DeviceStartWatchMicVolumeData(), new DeviceMicVolumeHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });

    }

    /**
     * js调用 - device_stopWatchMicVolume
     *
     * @param param    停止动态音量获取
     * @param callback callback
     */
    @JavascriptInterface
    public void device_stopWatchMicVolume(final String param, final String callback) {
        // Stopping the watch requests RECORD_AUDIO again. On denial the failure reply is sent and
        // StopMicVolumeHandler does not run.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.RECORD_AUDIO),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback,
                                        new DeviceStopWatchMicVolumeData(), new StopMicVolumeHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - device_start_shake
     *
     * @param param    开始摇一摇接口
     * @param callback callback
     */
    @JavascriptInterface
    public void device_startShake(final String param, final String callback) {
        // BODY_SENSORS exists from API 20 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // On API 20 and later BODY_SENSORS is requested before DeviceShakeHandler runs, and
            // denial sends the status -1 reply.
            PermissionManager.getInstance(mContext).requestPermission(new PermissionItem(Manifest.permission.BODY_SENSORS),
                    new PermissionListener() {
                        @Override
                        public void permissionGranted() {
                            runJSEvent(param, callback, new DeviceStartShakeData(), new DeviceShakeHandler());
                        }

                        @Override
                        public void permissionDenied() {
                            onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                        }
                    });
        } else {
            // Below API 20 the handler runs directly, with the same model and handler as the
            // granted branch.
            runJSEvent(param, callback, new DeviceStartShakeData(), new DeviceShakeHandler());
        }

    }

    /**
     * js调用 - device_stop_shake
     *
     * @param param    停止摇一摇接口
     * @param callback callback
     */
    @JavascriptInterface
    public void device_stopShake(final String param, final String callback) {
        // BODY_SENSORS exists from API 20 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Mirrors device_startShake: StopShakeHandler is gated on BODY_SENSORS from API 20 and
            // runs directly on older platforms.
            PermissionManager.getInstance(mContext).requestPermission(new PermissionItem(Manifest.permission.BODY_SENSORS),
                    new PermissionListener() {
                        @Override
                        public void permissionGranted() {
                            runJSEvent(param, callback, new DeviceStopShakeData(), new StopShakeHandler());
                        }

                        @Override
                        public void permissionDenied() {
                            onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                        }
                    });
        } else {
            runJSEvent(param, callback, new DeviceStopShakeData(), new StopShakeHandler());
        }
    }

    /**
     * js调用 - file_download
     *
     * @param param    下载文件接口
     * @param callback callback
     */
    @JavascriptInterface
    public void file_download(String param, String callback) {
        // File downloads run without a storage permission request, unlike file_startPlay and
        // network_upload.
        runJSEvent(param, callback, new FileDownloadData(), new FileDownloadHandler());
    }

    /**
     * js调用 - device_captureVideo
     *
     * @param param    录制视频接口
     * @param callback callback
     */
    @JavascriptInterface
    public void device_captureVideo(String param, String callback) {
        // Only a toast is shown: param is ignored and nothing is ever sent to callback.
        showUnImplementToast();
    }

    /**
     * 提示当前方法未实现
     */
    private void showUnImplementToast() {
        // Skipped entirely when no Context has been registered. It is called directly rather than
        // posted through mHandler like the handler-based paths.
        if (mContext != null) {
            ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
        }
    }

    /**
     * js调用 - bi_onEvent
     *
     * @param param    BI事件参数
     * @param callback ""
     */
    @JavascriptInterface
    public void bi_onEvent(String param, String callback) {
        // Logs param and callback joined with no separator, then dispatches a BIEvent to
        // BIEventHandler like any other action.
        Logger.debug(param + callback);
        runJSEvent(param, callback, new BIEvent(), new BIEventHandler());
    }

    /**
     * js调用 -fileTransfer_upload
     *
     * @param param    上传接口
     * @param callback callback
     */
    @JavascriptInterface
    public void fileTransfer_upload(String param, String callback) {
        // Behaves like device_captureVideo: a toast appears and the callback gets no reply.
        showUnImplementToast();
    }

    /**
     * js调用 - fileTransfer_download
     *
     * @param param    下载接口
     * @param callback callback
     */
    @JavascriptInterface
    public void fileTransfer_download(String param, String callback) {
        showUnImplementToast();
    }

    /**
     * js调用 - fileTransfer_abort
     *
     * @param param    停止上传下载
     * @param callback callback
     */
    @JavascriptInterface
    public void fileTransfer_abort(String param, String callback) {
        showUnImplementToast();
    }

    /**
     * js调用 - network_reachability
     *
     * @param param    获取网络状态
     * @param callback callback
     */
    @JavascriptInterface
    public void network_reachability(String param, String callback) {
        // Reachability is reported by NetworkStatusHandler; no permission is requested here.
        runJSEvent(param, callback, new NetworkReachability(), new NetworkStatusHandler());
    }

    /**
     * js调用 - network_request
     *
     * @param param    GET or POST请求
     * @param callback callback
     */
    @JavascriptInterface
    public void network_request(String param, String callback) {
        // This method returns as soon as the work is posted, and NetworkRequestHandler then runs
        // on the main thread with the parsed NetworkRequestData.
        runJSEvent(param, callback, new NetworkRequestData(), new NetworkRequestHandler());
    }

    /**
     * js调用 - network_upload
     *
     * @param param    上传参数
     * @param callback callback
     */
    @JavascriptInterface
    public void network_upload(final String param, final String callback) {
        // Uploads need storage write permission; FileUploadHandler runs with NetworkUploadData
        // only on grant.
        PermissionManager.getInstance(mContext)
                .requestPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                runJSEvent(param, callback, new NetworkUploadData(), new FileUploadHandler());
                            }

                            @Override
                            public void permissionDenied() {
                                onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
                            }
                        });
    }

    /**
     * js调用 - storage_set
     *
     * @param param    storage value set
     * @param callback callback
     */
    @JavascriptInterface
    public void storage_set(String param, String callback) {
        // The three storage_* entry points request no permission and differ only in their model
        // and handler.
        runJSEvent(param, callback, new StorageSetData(), new StorageSetHandler());
    }

    /**
     * js调用 - storage_get
     *
     * @param param    storage value get
     * @param callback callback
     */
    @JavascriptInterface
    public void storage_get(String param, String callback) {
        runJSEvent(param, callback, new StorageGetData(), new StorageGetHandler());
    }

    /**
     * js调用 - storage_remove
     *
     * @param param    storage value remove
     * @param callback callback
     */
    @JavascriptInterface
    public void storage_remove(String param, String callback) {
        runJSEvent(param, callback, new StorageRemoveData(), new StorageRemoveHandler());
    }

    /**
     * js调用 - bussiness_emit
     *
     * @param param    发送事件
     * @param callback callback
     */
    @JavascriptInterface
    public void bussiness_emit(String param, String callback) {
        // BusinessEmitHandler receives the BusinessEmit model. Page scripts reach this method by
        // its exact name, bussiness_emit.
        runJSEvent(param, callback, new BusinessEmit(), new BusinessEmitHandler());
    }

    /**
     * js调用 - navigator_closeWindow
     *
     * @param param    参数
     * @param callback callback
     */
    @JavascriptInterface
    public void navigator_closeWindow(String param, String callback) {
        // FinishActivityHandler receives the CloseWindowData; an empty param gives it the default
        // instance.
        runJSEvent(param, callback, new CloseWindowData(), new FinishActivityHandler());
    }

    /**
     * js调用 - navigator_closeWindow
     */
    @JavascriptInterface
    public void navigator_closeWindow() {
        // Passes empty strings, so the default CloseWindowData is used and any reply through
        // callJSMethod is skipped for lack of a callback name.
        navigator_closeWindow("", "");
    }

    /**
     * 关闭窗口
     */
    public void closeWindow() {
        // Native code closes the window through the same posted path, so the close still happens
        // on the main thread after this method returns.
        navigator_closeWindow();
    }

    /**
     * 调用JS方法
     *
     * @param jsCallback     jsCallback
     * @param callbackHandle 方法
     * @param info           参数
     */
    public static void callJSMethod(JSCallbackContext jsCallback, String callbackHandle, String info) {
        // Checks the callback context first, then the callback name; the script is executed and
        // logged only when both are present.
        if (jsCallback != null) {
            if (!checkCallbackLegal(callbackHandle)) {
                // buildCallback wraps the callback name and info into a script that
                // JSCallbackContext.executeScript runs.
                jsCallback.executeScript(new JSCallbackScript(callbackHandle, info)
                        .buildCallback());
                // The script is built a second time for the debug log instead of reusing the
                // executed string.
                Logger.debug(new JSCallbackScript(callbackHandle, info).buildCallback());
            }
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 调用JS方法
     *
     * @param jsCallback     jsCallback
     * @param callbackHandle 方法
     * @param info           参数
     * @param isShowLog      boolean型的log
     */
    public static void callJSMethod(JSCallbackContext jsCallback, String callbackHandle, String info, boolean isShowLog) {
        // Same as the three-argument form except that isShowLog is passed to buildCallback. The
        // debug log line always uses the no-argument buildCallback.
        if (jsCallback != null) {
            if (!checkCallbackLegal(callbackHandle)) {
                jsCallback.executeScript(new JSCallbackScript(callbackHandle, info)
                        .buildCallback(isShowLog));
                Logger.debug(new JSCallbackScript(callbackHandle, info).buildCallback());
            }
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 检查callback是否合法
     *
     * @param callbackHandle 方法
     * @return 是否不合法
     */
    private static boolean checkCallbackLegal(String callbackHandle) {
        // Returns true when the handle is null or empty, meaning the call must be skipped; every
        // caller here acts only on false.
        boolean isIllegal = false;

        if (TextUtils.isEmpty(callbackHandle)) {
            isIllegal = true;
            Logger.debug("callback is empty.");

            // An empty handle is also reported to the log listener of the JSBridge singleton, at
            // DEBUG level with the value 1 used by each JsLogEntry here.
            JSBridge.LogListener listener = JSBridge.getInstance().getLogListener();

            if (listener != null) {
                listener.onLog(new JsLogEntry("callback is empty.", HJLogType.DEBUG, 1));
            }

        }

        return isIllegal;
    }

    /**
     * 调用JS方法
     *
     * @param callbackHandle 方法
     * @param info           参数
     */
    protected void callJSMethod(String callbackHandle, String info) {
        // Instance shortcut that reads mJSCallback at call time.
        callJSMethod(mJSCallback, callbackHandle, info);
    }

    /**
     * 调用JS方法
     *
     * @param jsCallback          jsCallback
     * @param callbackHandle      方法
     * @param secondJSonParameter jsonParameter
     */
    public static void callOriginalJSMethod(JSCallbackContext jsCallback, String callbackHandle, String secondJSonParameter) {
        // Executes the script from buildOriginalCallback, while the debug log shows the
        // buildCallback form of the same arguments.
        if (jsCallback != null) {
            if (!checkCallbackLegal(callbackHandle)) {
                jsCallback.executeScript(new JSCallbackScript(callbackHandle, secondJSonParameter)
                        .buildOriginalCallback());
                Logger.debug(new JSCallbackScript(callbackHandle, secondJSonParameter).buildCallback());
            }
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 调用JS方法
     *
     * @param callbackHandle      方法
     * @param secondJSonParameter jsonParameter
     */
    protected void callOriginalJSMethod(String callbackHandle, String secondJSonParameter) {
        callOriginalJSMethod(mJSCallback, callbackHandle, secondJSonParameter);
    }

    /**
     * 调用JS方法
     *
     * @param callbackHandle      方法
     * @param secondJSonParameter jsonParameter
     */
    @Deprecated
    public static void callOriginalJSMethodByNoQuotationOutsideOfArgument(JSCallbackContext jsCallback,
                                                                          String callbackHandle,
                                                                          String secondJSonParameter) {
        // Uses buildNoQuotationCallback for the executed script; the null and empty-handle checks
        // match callJSMethod.
        if (jsCallback != null) {
            if (!checkCallbackLegal(callbackHandle)) {
                jsCallback.executeScript(new JSCallbackScript(callbackHandle, secondJSonParameter)
                        .buildNoQuotationCallback());
                Logger.debug(new JSCallbackScript(callbackHandle, secondJSonParameter).buildCallback());
            }
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * 调用JS方法，参数外不带引号
     *
     * @param callbackHandle      方法
     * @param secondJSonParameter jsonParameter
     */
    protected void callOriginalJSMethodByNoQuotationOutsideOfArgument(String callbackHandle, String secondJSonParameter) {
        callOriginalJSMethodByNoQuotationOutsideOfArgument(mJSCallback, callbackHandle, secondJSonParameter);
    }

    /**
     * Fire Event
     *
     * @param jsCallback          jsCallback
     * @param callbackHandle      方法
     * @param secondJSonParameter jsonParameter
     */
    public static void callJSFireEvent(JSCallbackContext jsCallback, String callbackHandle, String secondJSonParameter) {
        // Executes the script from buildFireEvent for callbackHandle and the JSON argument, with
        // the same null and empty checks as callJSMethod.
        if (jsCallback != null) {
            if (!checkCallbackLegal(callbackHandle)) {
                jsCallback.executeScript(new JSCallbackScript(callbackHandle, secondJSonParameter)
                        .buildFireEvent());
                Logger.debug(new JSCallbackScript(callbackHandle, secondJSonParameter).buildCallback());
            }
        } else {
            Logger.error("jsCallback can not be null.");
        }
    }

    /**
     * Fire Event
     *
     * @param callbackHandle      方法
     * @param secondJSonParameter jsonParameter
     */
    protected void callJSFireEvent(String callbackHandle, String secondJSonParameter) {
        callJSFireEvent(mJSCallback, callbackHandle, secondJSonParameter);
    }

    /**
     * 无需事先注册
     *
     * @param json     params
     * @param callback cb
     * @param model    model
     */
    protected <D extends JSEventModel> void runJSEvent(final String json, final String callback, final D model) {
        // Overload for models that process themselves: data.process receives the Context, the
        // model itself and the callback, but no JSCallbackContext. The log text is assembled
        // before posting, so it records the raw param.
        final String logMessage = "method:" + model.getClass().getSimpleName() + ",param\uff1a" + json + ",callback:" + callback;
        final JSEventModel data;
        // Null or empty json keeps the supplied model; anything else is parsed into the model's
        // runtime class.
        if (!TextUtils.isEmpty(json)) {
            data = fromJson(json, model.getClass());
            // A null result covers malformed JSON, because fromJson swallows JsonSyntaxException,
            // and the literal null. The caller then gets the status -1 reply and nothing is
            // posted.
            if (data == null) {
                onNoPermissionCallback(callback, "js invoke native arg of json was null.");
                return;
            }
        } else {
            data = model;
        }
        // When mHandler is null nothing runs and no reply is sent.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The Context is checked on the main thread at run time; in this overload a
                    // null Context drops the event without a log line.
                    if (mContext != null) {
                        data.process(mContext, data, callback);
                        // The log listener is notified only after process returns.
                        JSBridge.LogListener listener = JSBridge.getInstance().getLogListener();
                        if (listener != null) {
                            listener.onLog(new JsLogEntry(logMessage, HJLogType.DEBUG, 1));
                        }
                    }
                }
            });
        }
    }

    /**
     * 构建无参Model
     *
     * @param json      json
     * @param callback  callback
     * @param model     the class of data
     * @param jsHandler the ActionHandler
     */
    protected <D extends BaseJSModelData, T extends JSModelHandler> void runJSEvent(final String json, final String callback, final Class<D> model, final T jsHandler) {
        // Class-based overload: it parses even an empty json and builds a default instance by
        // reflection when needed.
        final String logMessage = "method:" + model.getSimpleName() + ",param\uff1a" + json + ",callback:" + callback;
        // Gson returns null for null or empty input, so data is null both for an empty param and
        // for unparseable JSON.
        final BaseJSModelData data = fromJson(json, model);
        // Only a null result from non-empty json counts as a failure. For example, json "{bad"
        // replies status -1, while json "" falls through with data null.
        if (!TextUtils.isEmpty(json) && data == null) {
            onNoPermissionCallback(callback, "js invoke native arg of json was null.");
        } else {
            // A one-element array lets the anonymous Runnable replace the value, since a captured
            // local cannot be reassigned.
            final BaseJSModelData[] dataHolder = new BaseJSModelData[1];
            dataHolder[0] = data;
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null) {
                            // A missing model is created with newInstance, which needs an
                            // accessible no-argument constructor. If that throws, the stack trace
                            // is printed and the handler receives null.
                            if (dataHolder[0] == null) {
                                try {
                                    dataHolder[0] = model.newInstance();
                                } catch (InstantiationException e1) {
                                    e1.printStackTrace();
                                } catch (IllegalAccessException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // The handler gets mJSCallback as it stands when the runnable runs.
                            jsHandler.process(mContext, dataHolder[0], callback, mJSCallback);
                            JSBridge.LogListener listener = JSBridge.getInstance().getLogListener();
                            if (listener != null) {
                                listener.onLog(new JsLogEntry(logMessage, HJLogType.DEBUG, 1));
                            }
                        } else {
                            Logger.error("context is null");
                        }
                    }
                });
            }
        }
    }

    /**
     * 填入参数Model
     *
     * @param json   json
     * @param cb     callback
     * @param before default params model
     * @param action js action handler
     */
    protected <D extends BaseJSModelData, T extends JSModelHandler> void runJSEvent(final String json, final String cb, final D before, final T action) {
        // Instance overload used by the entry points above. Example: navigator_setTitle("", "cb")
        // passes the new NavigatorTitle straight to the handler. navigator_setTitle("{bad", "cb")
        // instead replies to cb with status -1 and the null-JSON message, and posts nothing.
        final String logMessage = "method:" + before.getClass().getSimpleName() + ",param\uff1a" + json + ",callback:" + cb;
        final BaseJSModelData data;
        if (!TextUtils.isEmpty(json)) {
            // Parsing uses before.getClass(), so the result has the default model's exact runtime
            // type and the default object itself is discarded.
            data = fromJson(json, before.getClass());
            if (data == null) {
                onNoPermissionCallback(cb, "js invoke native arg of json was null.");
                return;
            }
        } else {
            data = before;
        }
        // The handler runs later on the main thread, after this method has already returned to the
        // JavaScript caller's thread.
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null Context at run time logs an error and skips the handler, so no reply
                    // is sent.
                    if (mContext != null) {
                        action.process(mContext, data, cb, mJSCallback);
                        JSBridge.LogListener listener = JSBridge.getInstance().getLogListener();
                        if (listener != null) {
                            listener.onLog(new JsLogEntry(logMessage, HJLogType.DEBUG, 1));
                        }
                    } else {
                        Logger.error("context is null");
                    }
                }
            });
        }
    }

    /**
     * 解析成对象
     *
     * @param json        json
     * @param <D>         Model 泛指
     * @param parameterRM class
     * @return D
     */
    public <D> D fromJson(String json, Class<D> parameterRM) {
        // Only JsonSyntaxException is caught; it is printed and turned into null, which callers
        // cannot tell apart from Gson returning null.
        D data = null;
        try {
            data = mGson.fromJson(json, parameterRM);
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        }
        return data;
    }
}
