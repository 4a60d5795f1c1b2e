/*
 * Base for observables that hold observers through weak references, so registering does not keep
 * an observer alive. Events are delivered through a Handler. Subclasses define onEvent;
 * notifyObservers posts one task per observer, and each task calls onEvent only if the observer
 * still exists when it runs.
 */
package com.quavivik.league.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @category 以弱引用方式管理观察者的抽象类，作为观察者模式的参考。注意实现类要考虑去除对Observer的直接引用，
 *           以免无法被垃圾回收。
 */
public abstract class WeakObservable<T> {

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the observable, and events run on that thread.
     */
    Handler handler = new Handler();

    protected List<WeakReference<T>> observers = new ArrayList<WeakReference<T>>();

    /**
     * @category 增加观察者
     */
    public synchronized void addObserver(T observer) {

        if (observer != null) {
            for (WeakReference<T> ref : observers) {
                // Duplicates are found by identity, not equals; a null observer is not added.
                if (ref != null && observer == ref.get()) {
                    return;
                }
            }
        } else {
            return;
        }

        WeakReference<T> observerRef = new WeakReference<T>(observer);
        observers.add(observerRef);
    }

    /**
     * @category 删除观察者
     */
    public synchronized void removeObserver(T observer) {

        if (observer != null) {
            for (WeakReference<T> ref : observers) {
                if (ref != null && observer == ref.get()) {
                    observers.remove(ref);
                    // Stops after the first removal, so the for-each iterator is not advanced over
                    // the changed list.
                    break;
                }
            }
        }
    }

    /**
     * @category 通知观察者更新
     */
    public synchronized void notifyObservers(final int eventType,
            final Object... args) {

        for (final WeakReference<T> reference : observers) {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    // Checked again at run time because the observer may have been collected
                    // between post and run.
                    if (reference != null && reference.get() != null) {
                        onEvent(reference.get(), eventType, args);
                    }
                }
            });
        }
    }

    /**
     * @category 子类实现该方法实现类似观察者的update()发放
     */
    public abstract void onEvent(T obeserver, int eventType,
            Object... paramVarArgs);

    /**
     * 清除观察者
     */
    public synchronized void clear() {
        if (observers != null) {
            observers.clear();
        }
    }
}
