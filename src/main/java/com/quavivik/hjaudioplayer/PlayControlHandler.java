/*
 * Passes player event messages to the PlayControl singleton on the looper this Handler is bound
 * to. Senders put the event code in what and its numbers in arg1 and arg2; the failed-cache
 * message carries its text in obj. Codes not listed fall through to default and are ignored.
 */
package com.quavivik.hjaudioplayer;

import android.os.Handler;
import android.os.Message;

public class PlayControlHandler extends Handler {

    /**
     * Event codes for Message.what; each one maps to a single PlayControl callback in
     * handleMessage.
     */
    public static final int MSG_START = 0;

    public static final int MSG_PREPARED = 1;

    public static final int MSG_PAUSE = 2;

    public static final int MSG_STOP = 3;

    public static final int MSG_POSITION = 4;

    public static final int MSG_COMPLETION = 5;

    public static final int MSG_START_CACHE = 6;

    public static final int MSG_WAITING_CACHE = 7;

    public static final int MSG_COMPLETE_CACHE = 8;

    public static final int MSG_CACHE_PROCESS = 9;

    public static final int MSG_READY_PLAY = 10;

    public static final int MSG_FAILED_CACHE = 11;

    public static final int MSG_START_AB = 12;
    
    public static final int MSG_COMPLETE_AB = 13;
    
    public static final int MSG_ERROR = 14; 

    @Override
    public void handleMessage(Message msg) {

        // Looked up on each message, so every message goes to whatever getInstance returns at that
        // moment.
        PlayControl control = PlayControl.getInstance();

        switch (msg.what) {

        case MSG_READY_PLAY:
            control.onReadyPlay();
            break;

        case MSG_CACHE_PROCESS:
            // arg1 and arg2 carry the two cache progress numbers in the order the sender put them.
            control.onCacheProcess(msg.arg1, msg.arg2);
            break;

        case MSG_COMPLETION:
            control.onCompletion();
            break;

        case MSG_PREPARED:
            control.onPrepared();
            break;

        case MSG_START:
            control.onStart();
            break;

        case MSG_POSITION:
            control.onProcess(msg.arg1);
            break;

        case MSG_START_CACHE:
            control.onStartCache();
            break;

        case MSG_COMPLETE_CACHE:
            control.onCompleteCache();
            break;

        case MSG_WAITING_CACHE:
            control.onWaitingCache();
            break;

        case MSG_PAUSE:
            control.onPause(msg.arg1);
            break;

        case MSG_STOP:
            control.onStop();
            break;

        case MSG_FAILED_CACHE:
            // obj holds the failure text, and toString is called on it, so the sender must set it.
            control.onFailedCache(msg.obj.toString());
            break;

        case MSG_START_AB:
            // arg1 and arg2 are the A and B points of the section.
            control.onStartAB(msg.arg1, msg.arg2);
            break;
            
        case MSG_COMPLETE_AB:
        	control.onCompleteAB(msg.arg1, msg.arg2);
        	break;
        	
        case MSG_ERROR:
            control.onError(msg.arg1, msg.arg2);
        	break;

        default:
            break;
        }
    }

}
