/*
 * Process-wide dispatcher that turns integer event codes into calls on registered listeners;
 * PlayerController is the shown sender. onDispatch receives one observer and one event, and
 * delivers the event only when the observer implements the matching sub-interface. An observer can
 * therefore implement several sub-interfaces and ignore the rest. Parameters arrive as Object
 * varargs and are cast by position, so a sender must pass the type that each case expects.
 */
package com.quavivik.content.listening.helper;

import com.quavivik.hsutils.ListenerDispatcher;

/**
 * 播放控制监听类
 *
 */
public class PlayerEvents extends ListenerDispatcher<PlayerEvents.PlayerListener> {

    /**
     * Codes run consecutively from 0 by chaining, so inserting a code in the middle shifts every
     * later value.
     */
    public static final int PLAY = 0;
    public static final int PAUSE = PLAY + 1;
    public static final int STOP = PAUSE + 1;
    public static final int SEEK = STOP + 1;
    public static final int UPDATE_PREVIOUS_ENABLE = SEEK + 1;
    public static final int UPDATE_NEXT_ENABLE = UPDATE_PREVIOUS_ENABLE + 1;
    public static final int SET_LOOP = UPDATE_NEXT_ENABLE + 1;
    public static final int RESET = SET_LOOP + 1;
    public static final int UPDATE_SEEK_BAR = RESET + 1;
    public static final int SET_PROGRESS = UPDATE_SEEK_BAR + 1;
    public static final int CLEAR = SET_PROGRESS + 1;

    /**
     * Created with double-checked locking; volatile makes the fully built instance visible to
     * other threads.
     */
    private static volatile PlayerEvents instance;

    private PlayerEvents() {

    }

    public static PlayerEvents getInstance() {
        if (instance == null) {
            synchronized (PlayerEvents.class) {
                if (instance == null) {
                    instance = new PlayerEvents();
                }
            }
        }
        return instance;
    }

    /**
     * An observer that implements none of the matching interfaces is skipped without error, and so
     * is an unknown code.
     */
    @Override
    public void onDispatch(PlayerListener observer, int event, Object... param) {
        switch (event) {
            case PLAY :
                if (observer instanceof PlayerControlListener) {
                    ((PlayerControlListener) observer).play();
                }
                break;
            case PAUSE :
                if (observer instanceof PlayerControlListener) {
                    ((PlayerControlListener) observer).pause();
                }
                break;
            case STOP:
                if (observer instanceof PlayerControlListener) {
                    ((PlayerControlListener) observer).stop();
                }
                break;
            // param[0] must be an Integer. A missing parameter throws
            // ArrayIndexOutOfBoundsException, and another type throws ClassCastException.
            case SEEK :
                if (observer instanceof PlayerControlListener) {
                    ((PlayerControlListener) observer).seekWhilePlaying((Integer) param[0]);
                }
                break;
            // param[0] is cast to Boolean and unboxed, so a null value throws
            // NullPointerException.
            case UPDATE_PREVIOUS_ENABLE:
                if (observer instanceof PlayStatusListener) {
                    ((PlayStatusListener) observer).onPlayStatusUpdatePreviousEnable((Boolean) param[0]);
                }
                break;
            case UPDATE_NEXT_ENABLE:
                if (observer instanceof PlayStatusListener) {
                    ((PlayStatusListener) observer).onPlayStatusUpdateNextEnable((Boolean) param[0]);
                }
                break;
            case SET_LOOP:
                if (observer instanceof PlayerControlListener) {
                    ((PlayerControlListener) observer).setLoopEnabled((Boolean) param[0]);
                }
                break;
            // RESET reaches only ResetListener observers, which need not implement the control or
            // status interfaces.
            case RESET:
                if (observer instanceof ResetListener) {
                    ((ResetListener) observer).onReset();
                }
                break;
            case UPDATE_SEEK_BAR:
                if (observer instanceof PlayStatusListener) {
                    ((PlayStatusListener) observer).onPlayStatusUpdateSeekBarValue((Integer) param[0]);
                }
                break;
            case SET_PROGRESS:
                if (observer instanceof PlayerControlListener) {
                    ((PlayerControlListener) observer).seekProgress((Integer) param[0]);
                }
                break;
            case CLEAR:
                if (observer instanceof PlayerControlListener) {
                    ((PlayerControlListener) observer).clearPlayer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放控制监听空接口
     */
    public interface PlayerListener {
    }

    /**
     * 播放控制
     */
    public interface PlayerControlListener extends PlayerListener {
        /**
         * Called for PLAY, PAUSE, STOP, SEEK, SET_LOOP, SET_PROGRESS and CLEAR.
         */
        void play();

        void pause();

        void stop();

        void seekWhilePlaying(int msec);

        void setLoopEnabled(boolean enable);

        void seekProgress(int progress);

        void clearPlayer();
    }

    /**
     * 播放状态监听
     */
    public interface PlayStatusListener extends PlayerListener {
        /**
         * Called for UPDATE_NEXT_ENABLE, UPDATE_PREVIOUS_ENABLE and UPDATE_SEEK_BAR.
         */
        void onPlayStatusUpdateNextEnable(boolean enable);

        void onPlayStatusUpdatePreviousEnable(boolean enable);

        void onPlayStatusUpdateSeekBarValue(int value);
    }

    /**
     * 重置监听
     */
    public interface ResetListener extends PlayerListener {
        void onReset();
    }

}
