/*
 * Base class for a task manager that keeps a list of observers and delivers results to them on the
 * main thread. Subclasses implement the task operations: adding, pausing, resuming, removing,
 * deleting, querying and filtering tasks by a DbQuery or a long id. A subclass reports items
 * through notifyObserver or notifyObservers. Each posts to a main-looper Handler, so callbacks run
 * later on the main thread and not during the call. The filter interfaces hand callers an action
 * code with a batch of items.
 */
package com.quavivik.download;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.common.annotation.PublicApi;
import com.quavivik.common.db.DbQuery;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadNotifier<T, OBSERVER extends DownloadNotifier.Observer2> {
    /**
     * Bound to the main looper when the object is built, so a post from any thread runs on the
     * main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected  List<OBSERVER> observers = new ArrayList<>();

    /**
     * Given an action code and a batch of items, it returns a boolean to the implementation that
     * calls it.
     */
    public interface DataFilter<E> {
        boolean onData(int action, E[] items);
    }

    public interface WriteFilter<E> {
        boolean onWrite(int action, E[] items);
    }

    public interface ReadFilter<E> {
        boolean onRead(int action, E[] items);
    }

    public interface Stoppable {
        public boolean isCancelled();
    }

    /**
     * Receives a single item through onResult and a batch through onResults.
     */
    public interface Observer2<Data> {
        @PublicApi
        public void onResult(Data data);

        @PublicApi
        public void onResults(Data[] data);
    }

    public void clearObservers() {
        observers.clear();
    }

    /**
     * Null is skipped, and so is an observer already present by equals, so each observer is held
     * at most once.
     */
    public void addObserver(OBSERVER newObserver) {
        if (newObserver == null) {
            return;
        }
        if (!observers.contains(newObserver)) {
            observers.add(newObserver);
        }
    }

    /**
     * Removing an observer that is not registered does nothing.
     */
    public void removeObserver(OBSERVER observer) {
        observers.remove(observer);
    }

    // Observers are notified on the main thread.
    protected void notifyObservers(final T... items) {
        // The varargs array is captured as is, not copied, so observers see any change made to it
        // before the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so an observer may add or remove observers inside its
                // callback without a ConcurrentModificationException.
                for (OBSERVER observer : new ArrayList<OBSERVER>(observers)) {
                    observer.onResults(items);
                }
            }
        });
    }


    protected void notifyObserver(final T item) {
        // Same delivery as notifyObservers, but for one item through onResult.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OBSERVER observer : new ArrayList<OBSERVER>(observers)) {
                    observer.onResult(item);
                }
            }
        });
    }

    @PublicApi
    public abstract void resumeTasks(DbQuery post);

    @PublicApi
    public abstract void addTaskWithReader(DbQuery post, ReadFilter<T> filter);

    @PublicApi
    public abstract void addTaskWithFilter(DbQuery post, DataFilter<T> filter);

    @PublicApi
    public abstract void removeTask(DbQuery post);

    @PublicApi
    public abstract void removeByFilter(DataFilter<T> filter);

    @PublicApi
    public abstract void deleteTask(long postId);

    @PublicApi
    public abstract void queryTask(long postId, ReadFilter<T> filter);

    /**
     * The filter comes first because the ids are varargs, which must come last; a call with no ids
     * passes an empty array.
     */
    @PublicApi
    public abstract void queryTasks(ReadFilter<T> filter, long... postIds);

    @PublicApi
    public abstract void pauseTask(long postId);

    @PublicApi
    public abstract void pauseAll();

    @PublicApi
    public abstract void resumeAll();

    @PublicApi
    public abstract void queryByFilter(DataFilter<T> dataFilter);

    @PublicApi
    public abstract void processItem(T post, WriteFilter<T> writeFilter);

    @PublicApi
    public abstract void addFilter(DataFilter<T> dataFilter);

    /**
     * Items are varargs, so a call with none passes an empty array.
     */
    @PublicApi
    public abstract void applyWriteFilter(WriteFilter<T> filter, T... items);

    @PublicApi
    public abstract void release();
}
