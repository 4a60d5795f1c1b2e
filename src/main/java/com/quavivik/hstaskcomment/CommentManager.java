package com.quavivik.hstaskcomment;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.hstaskcomment.api.model.CommentChangeLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that show comment counts (lesson cards, article pages) that a comment was
 * added or deleted. Listeners are called on the main thread.
 */
public class CommentManager {

    private static final CommentManager INSTANCE = new CommentManager();

    private final CopyOnWriteArrayList<OnCommentChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CommentManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(OnCommentChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterListener(OnCommentChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * @param action the kind of change (0 for every change sent so far)
     * @param logs   the CommentChangeLog(s) saying which comment parent changed and by how much;
     *               callers pass one log or an array holding it, and each log reaches every
     *               listener
     */
    public void notifyChange(int action, final Object... logs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object log : logs) {
                    if (log instanceof CommentChangeLog) {
                        for (OnCommentChangeListener listener : listeners) {
                            listener.onCommentChange((CommentChangeLog) log);
                        }
                    }
                }
            }
        });
    }
}
