/*
 * Keeps one record of this app's audio focus and play state and mirrors it to the system. Focus
 * goes through AudioFocusRequester, whose callbacks update audioFocus and rebroadcast through
 * RemoteEventDispatcher. Play state and track metadata go to a RemoteControlClientCompat that is
 * created on first use. registerListener and unregisterListener also fire dispatcher events, so
 * existing listeners hear a loss when another takes over and a gain when one leaves while focus is
 * still held. stopPlayback is the teardown step: it sets STOP, gives focus back, tells every
 * listener focus is lost and then empties the dispatcher.
 */
package com.quavivik.hjaudioplayer.remote;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.quavivik.hjaudioplayer.MusicIntentReceiver;
import com.quavivik.hjaudioplayer.util.TraceLog;

/**
 * 音频的远程控制管理
 */
public class AudioRemoteManager {

    private static final String TAG = AudioRemoteManager.class.getSimpleName();
    /**
     * 播放状态，在控制栏显示播放和暂停的区别
     */
    public enum PlayState {
        PLAYING, PAUSE, STOP
    }

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    private static volatile AudioRemoteManager instance;

    private Context context;

    private AudioManager audioManager;

    private RemoteControlClientCompat remoteControlClient;// 远程控制主体

    private ComponentName mediaButtonReceiver;

    /**
     * Kept even before a remote client exists; updateRemoteControl replays it to a newly created
     * client, so an earlier state is not lost.
     */
    private PlayState playState = PlayState.STOP;

    /**
     * 音频焦点状态
     */
    enum AudioFocus {
        NoFocusNoDuck,    // 没有音频focus，也不能以低音量播放
        NoFocusCanDuck,   // 没有音频focus，但可以以低音量播放
        Focused           // 有焦点
    }

    /**
     * Written both by requestFocus and abandonFocus and by the system focus callbacks; starting as
     * NoFocusNoDuck makes the first requestFocus actually ask the system.
     */
    AudioFocus audioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * Stays null below FROYO, which turns requestFocus and abandonFocus into no-ops there.
     */
    AudioFocusRequester focusRequester = null;

    /**
     * Only the context of the first call is used; later calls get the same instance whatever
     * context they pass.
     */
    public static AudioRemoteManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRemoteManager.class) {
                if (instance == null) {
                    instance = new AudioRemoteManager(context);
                }
            }
        }
        return instance;
    }

    public AudioRemoteManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.mediaButtonReceiver = new ComponentName(context, MusicIntentReceiver.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Keeps audioFocus in step with what the system reports and forwards each change to
            // every dispatcher listener; a duck loss is stored here as NoFocusCanDuck, but the
            // dispatcher passes canDuck false to its listeners.
            this.focusRequester = new AudioFocusRequester(context, new AudioFocusCallback() {
                @Override
                public void onFocusGained() {
                    audioFocus = AudioFocus.Focused;
                    RemoteEventDispatcher.getInstance().notifyFocusGained();
                }

                @Override
                public void onFocusLost(boolean canDuck) {
                    // 标记焦点为已失去
                    audioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
                    RemoteEventDispatcher.getInstance().notifyFocusLost();
                }
            });
        } else {
            // 标记焦点，2.2以下系统无法监听焦点变化，只能单方面处理
            audioFocus = AudioFocus.Focused;
        }
    }

    /**
     * 请求音频Focus，如果当前app已经取得Focus，不会进行任何操作
     */
    public void requestFocus() {
        // The system is asked only when focus is not already held and a requester exists; a denied
        // request leaves audioFocus unchanged.
        if (audioFocus != AudioFocus.Focused && focusRequester != null && focusRequester.requestFocus()) {
            audioFocus = AudioFocus.Focused;
        }
    }

    /**
     * 放弃音频Focus，如果app已经没有Focus，不会进行任何操作
     */
    public void abandonFocus() {
        // After a successful abandon the state is NoFocusNoDuck, so the next requestFocus asks the
        // system again.
        if (audioFocus == AudioFocus.Focused && focusRequester != null && focusRequester.abandonFocus()) {
            audioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * 播放结束或者销毁播放器的时候调用，告诉系统音乐停止播放，通知外部焦点丢失，并清除所有监听器
     */
    public void stopPlayback() {
        // Order matters: listeners must be told of the loss before clear() drops them, otherwise
        // nobody receives the final event.
        setPlayState(PlayState.STOP);
        abandonFocus();
        RemoteEventDispatcher.getInstance().notifyFocusLost();
        RemoteEventDispatcher.getInstance().clear();
    }

    /**
     * 注册音频状态改变监听器
     */
    public void registerListener(AudioFocusCallback callback) {
        // Example: when focus is held and a listener registers, it is first removed so the loss
        // event reaches only the other listeners (the service pauses on it), then added back;
        // without focus, focus is requested first and no event is sent.
        if (audioFocus == AudioFocus.Focused) {
            removeListener(callback);
            RemoteEventDispatcher.getInstance().notifyFocusLost();
            addListener(callback);
        } else {
            requestFocus();
            addListener(callback);
        }
    }

    /**
     * 注册监听器，详见{@link #registerListener(AudioFocusCallback)}
     */
    public void registerListener() {
        registerListener(null);
    }

    /**
     * 退注册状态改变监听器
     */
    public void unregisterListener(AudioFocusCallback callback) {
        // The gain event goes only to listeners left after removal and only while focus is held,
        // so a listener paused by a takeover can resume.
        removeListener(callback);
        if (audioFocus == AudioFocus.Focused) {
            RemoteEventDispatcher.getInstance().notifyFocusGained();
        }
    }

    /**
     * 退注册状态改变监听器，详见{@link #unregisterListener(AudioFocusCallback)}
     */
    public void unregisterListener() {
        unregisterListener(null);
    }

    /**
     * 添加焦点状态监听器
     */
    public void addListener(AudioFocusCallback callback) {
        // Unlike registerListener, this neither requests focus nor sends any event.
        RemoteEventDispatcher.getInstance().addListener(callback);
    }

    /**
     * 移除焦点状态监听器
     */
    public void removeListener(AudioFocusCallback callback) {
        RemoteEventDispatcher.getInstance().removeListener(callback);
    }

    /**
     * 设置播放状态，并同步到远程控制栏
     */
    public void setPlayState(PlayState playState) {
        TraceLog.debug(TAG, "buildRemoteController: " + playState);
        // Stored even without a remote client, so updateRemoteControl can replay it once the
        // client is created.
        this.playState = playState;
        if (remoteControlClient != null) {
            switch (playState) {
                case PLAYING:
                    // 播放中
                    remoteControlClient.setPlaybackState(3);
                    break;
                case PAUSE:
                    // 已暂停
                    remoteControlClient.setPlaybackState(2);
                    break;
                case STOP:
                default:
                    // 已停止
                    remoteControlClient.setPlaybackState(1);
                    break;
            }
        }
    }

    /**
     * 更新远程播放控制页面显示
     */
    public void updateRemoteControl(String artist, String title, String album, long duration) {
        TraceLog.debug(TAG, "buildRemoteController");
        try {
            // 监听系统按键
            MediaButtonHelper.registerMediaButtonReceiver(audioManager, mediaButtonReceiver);
            // The client is built once; its PendingIntent sends ACTION_MEDIA_BUTTON to
            // MusicIntentReceiver, so button presses from the system controls arrive there.
            if (remoteControlClient == null) {
                Intent remote = new Intent(Intent.ACTION_MEDIA_BUTTON);
                remote.setComponent(mediaButtonReceiver);
                remoteControlClient = new RemoteControlClientCompat(PendingIntent.getBroadcast(context, 0, remote, 0));
                // 通知系统控制栏控制对象变更
                RemoteControlHelper.registerClient(audioManager, remoteControlClient);
                // Replays the stored state so the new client shows the right play state at once.
                setPlayState(playState);
            }
            // 设置按键：上一首、播放、暂停、停止、下一首
            remoteControlClient.setTransportControlFlags(181);
            // 设置显示信息：2 艺术家，1 专辑，7 标题，9 时长
            remoteControlClient.editMetadata(true)
                    .putString(2, artist)
                    .putString(1, album)
                    .putString(7, title)
                    .putLong(9, duration)
                    .apply();
        } catch (Exception e) {
            // Any failure, including in reflection or client creation, is only printed, so callers
            // never see it and the remote display may stay stale.
            e.printStackTrace();
        }
    }

    /**
     * Reflects only the last setPlayState call, not the player itself.
     */
    public boolean isPlaying() {
        return playState == PlayState.PLAYING;
    }

    /**
     * Asks for transient focus with no listener, bypassing AudioFocusRequester, so neither
     * audioFocus nor any dispatcher listener learns of the change.
     */
    public static void requestAudioFocus(Context context) {
      AudioManager audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }


    /**
     * Abandons with the same null listener used by requestAudioFocus.
     */
    public static void abandonAudioFocus(Context context){
        AudioManager audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }
}
