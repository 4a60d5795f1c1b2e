package com.quavivik.restvolley;

/**
 * One background job with its input: doInBackground runs on a worker thread, onPostExecute on
 * the main thread with its result. Run by AsyncTaskCompat.
 */
public abstract class AsyncTaskCallback<Param, Result> {

    private final Param param;

    public AsyncTaskCallback(Param param) {
        this.param = param;
    }

    public Param getParam() {
        return param;
    }

    protected abstract Result doInBackground(Param param);

    protected void onPostExecute(Result result) {
    }
}
