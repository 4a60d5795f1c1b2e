/*
 * Adds hidden-trigger gestures to a View: a run of quick taps or a long press, each counted only
 * inside a fixed pixel box near the top of the view. State lives in the listener closures, and
 * since each method calls setOnTouchListener, applying both to one view keeps only the later
 * listener. Both listeners return false, so the view's own touch handling still runs.
 */
package com.quavivik.browser.helper2;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.common.util.Logger;

/**
 * 可以给某个View增加特定手势的触发器
 */
public class TouchGestures {

    /**
     * 为指定控件增加一个连续点击手势监听器
     * @param triggerTimes 触发时点击次数
     * @param callback 触发回调
     */
    @SuppressLint({"ClickableViewAccessibility","UseValueOf"})
    public static void setMultiTapListener(View view, final int triggerTimes, final TouchCallback callback) {
        // Single-element arrays give the anonymous listener mutable counters that persist across
        // touch events.
        final int[] tapCount = {0};
        final long[] lastTapTime = {0};

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.log("rkk-touch"+event.getX()+event.getY());
                // 只响应顶部固定区域内的抬起事件
                if (event.getY()>0&&event.getY()<100&&event.getX()>350&&event.getX()<750&&event.getAction() == MotionEvent.ACTION_UP) {
                    // A gap over 500 ms since the last counted tap starts a new run with this tap
                    // as number one.
                    if (System.currentTimeMillis() - lastTapTime[0] > 500) {
                        lastTapTime[0] = 0;
                        tapCount[0] = 0;
                        lastTapTime[0] = System.currentTimeMillis();
                        tapCount[0]++;
                    } else {
                        if (lastTapTime[0] > 0) {
                            tapCount[0]++;
                            lastTapTime[0] = System.currentTimeMillis();

                            // With triggerTimes 3, releases at 0, 300 and 600 ms count 1, 2, 3 and
                            // fire here; releases at 0, 300 and 900 ms restart the count at 1 on
                            // the third.
                            if (tapCount[0] == triggerTimes) {
                                if (callback != null) {
                                    callback.onTriggered();
                                    Logger.log("rkk-touch complete");
                                }
                                lastTapTime[0] = 0;
                                tapCount[0] = 0;
                            }
                        } else {
                            lastTapTime[0] = 0;
                            tapCount[0] = 0;
                        }
                    }
                }
                // Returning false lets the event continue to the view's normal handlers.
                return false;
            }
        });
    }

    /**
     * 为指定控件增加一个长按手势监听器
     * @param triggerPressTime 触发时长按秒数
     * @param callback 触发回调
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setLongPressListener(View view, final int triggerPressTime, final TouchCallback callback) {
        view.setOnTouchListener(new View.OnTouchListener() {

            // One timer per listener, replaced on each new press inside the box.
            private CountDownTimer timer;

            @SuppressWarnings("all")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 只响应顶部固定区域内的触摸
                if (event.getY()>0&&event.getY()<100&&event.getX()>350&&event.getX()<750) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        // Lasts triggerPressTime seconds; the one-second interval only drives the
                        // empty onTick.
                        timer = new CountDownTimer(triggerPressTime * 1000, 1000) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                if (callback != null) {
                                    callback.onTriggered();
                                }
                            }
                        };

                        timer.start();
                    } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && timer != null) {
                        // Lifting the finger or a cancelled gesture before the countdown ends cancels
                        // it. The callback therefore fires only for a hold of the full duration.
                        timer.cancel();
                        timer = null;
                    }
                } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && timer != null) {
                    timer.cancel();
                    timer = null;
                }

                return false;
            }
        });
    }

    public interface TouchCallback {
        void onTriggered();
    }
}
