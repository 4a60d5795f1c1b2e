/*
 * Runs an AsyncTaskCallback through Android's AsyncTask. The callback's stored param goes to its
 * doInBackground on a pool thread, and the result goes back to its onPostExecute on the main
 * thread.
 */
package com.quavivik.restvolley;

import android.os.AsyncTask;

/**
 * Runs an AsyncTaskCallback on the thread pool executor.
 */
public class AsyncTaskCompat {

    public static <P, R> void execute(final AsyncTaskCallback<P, R> callback) {
        new AsyncTask<Void, Void, R>() {
            @Override
            protected R doInBackground(Void... voids) {
                return callback.doInBackground(callback.getParam());
            }

            @Override
            protected void onPostExecute(R result) {
                callback.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
