/*
 * Keeps one lazily created queue that either starts a SizedFetchTask at once or, while paused,
 * records it with its url to run later. resume clears the flag, starts each recorded task that is
 * still reachable and not yet run, then drops the entries marked done. Entries hold tasks through
 * weak references, so a task collected before resume is skipped. Nothing here is synchronized, so
 * every call is expected on the same thread.
 */
package com.quavivik.hsview.htmltextview;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeferredTaskQueue {
    private static DeferredTaskQueue instance;
    public List<PendingTask> pending = new ArrayList<DeferredTaskQueue.PendingTask>();
    private boolean paused;

    public static DeferredTaskQueue getInstance() {
        if (instance == null)
            instance = new DeferredTaskQueue();
        return instance;
    }

    private DeferredTaskQueue() {
    }

    public void enqueue(UrlSizeImageGetter.SizedFetchTask task, String url) {
        if (paused) {
            // Duplicates are matched by task identity, not url, so the same task enqueued twice
            // while paused is recorded once.
            for (PendingTask pendingTask : pending) {
                if (pendingTask.getTask() == task)
                    return;
            }
            pending.add(new PendingTask(task, url, false));
        } else {
            task.execute(new String[] { url });
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        executePending();
    }

    private void executePending() {
        for (PendingTask task : pending) {
            // If paused turns true mid-loop, the remaining entries keep done false and wait for
            // the next resume.
            if (paused)
                break;
            // A collected task is skipped without being marked done, so removeCompleted leaves its
            // entry in the list.
            if (task.getTask() == null)
                continue;
            if (!task.done) {
                task.getTask().execute(new String[] { task.url });
                // Marking done after starting is what lets removeCompleted drop this entry.
                task.done = true;
            }
        }
        removeCompleted();
    }

    private void removeCompleted() {
        Iterator<PendingTask> i = pending.iterator();
        while (i.hasNext()) {
            PendingTask task = i.next();
            if (task.done)
                i.remove();
        }
    }

    private class PendingTask {
        WeakReference<UrlSizeImageGetter.SizedFetchTask> taskRef;
        String url;
        boolean done;

        PendingTask(UrlSizeImageGetter.SizedFetchTask task, String url, boolean done) {
            this.taskRef = new WeakReference<UrlSizeImageGetter.SizedFetchTask>(task);
            this.url = url;
            this.done = done;
        }

        UrlSizeImageGetter.SizedFetchTask getTask() {
            // Yields the referent, or null once it has been collected.
            return taskRef == null ? null : taskRef.get() == null ? null : taskRef
                    .get();
        }
    }
}
