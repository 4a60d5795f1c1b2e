package com.quavivik.hjaudioplayer;

import android.os.Handler;
import android.os.Message;

/**
 * Routes control messages to the PlayControl singleton on this handler's Looper.
 */
public class PlayControlHandler extends Handler {

    public static final int MSG_PLAY = 0;

    public static final int MSG_PAUSE = 1;

    public static final int MSG_SEEK = 2;

    public static final int MSG_STOP = 3;

    public static final int MSG_POSITION = 4;

    public static final int MSG_NEXT = 5;

    public static final int MSG_PREVIOUS = 6;

    public static final int MSG_RELEASE = 7;

    public static final int MSG_REFRESH = 8;

    public static final int MSG_SET_RANGE = 9;

    public static final int MSG_CLEAR_RANGE = 10;

    public static final int MSG_SET_SOURCE = 11;

    public static final int MSG_SET_MODE = 12;
    
    public static final int MSG_SET_REPEAT = 13;
    
    public static final int MSG_SET_PROGRESS = 14; 

    @Override
    public void handleMessage(Message msg) {

        PlayControl control = PlayControl.getInstance();

        // Each code follows the mapping below, not its name. For example, MSG_PAUSE calls
        // onPrepared and MSG_SEEK calls onPause(arg1).
        switch (msg.what) {

        case MSG_CLEAR_RANGE:
            control.onReadyPlay();
            break;

        case MSG_SET_RANGE:
            // arg1 and arg2 carry the two cache progress values.
            control.onCacheProcess(msg.arg1, msg.arg2);
            break;

        case MSG_NEXT:
            control.onCompletion();
            break;

        case MSG_PAUSE:
            control.onPrepared();
            break;

        case MSG_PLAY:
            control.onStart();
            break;

        case MSG_POSITION:
            control.onProcess(msg.arg1);
            break;

        case MSG_PREVIOUS:
            control.onStartCache();
            break;

        case MSG_REFRESH:
            control.onCompleteCache();
            break;

        case MSG_RELEASE:
            control.onWaitingCache();
            break;

        case MSG_SEEK:
            control.onPause(msg.arg1);
            break;

        case MSG_STOP:
            control.onStop();
            break;

        case MSG_SET_SOURCE:
            // msg.obj must be non-null; its toString() is the failure text.
            control.onFailedCache(msg.obj.toString());
            break;

        case MSG_SET_MODE:
            control.onStartAB(msg.arg1, msg.arg2);
            break;
            
        case MSG_SET_REPEAT:
        	control.onCompleteAB(msg.arg1, msg.arg2);
        	break;
        	
        case MSG_SET_PROGRESS:
            control.onError(msg.arg1, msg.arg2);
        	break;

        // Unknown codes are ignored.
        default:
            break;
        }
    }

}
