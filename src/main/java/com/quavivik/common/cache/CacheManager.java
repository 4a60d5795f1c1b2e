/*
 * Keeps Serializable values by key in a 64-entry in-memory LruCache and in one file per key under
 * cache_manager in the app's cache directory. put updates memory at once and writes the file on a
 * TaskExecutor thread. getAsync checks memory, then the file, refills memory from disk, and
 * delivers on the main thread. The file methods do nothing until init sets the directory, so
 * values put before init stay in memory only. read and write are synchronized on the shared
 * instance.
 */
package com.quavivik.common.cache;

import android.content.Context;
import android.util.LruCache;

import com.quavivik.common.concurrent.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keeps values by key in memory and in files under the app's cache directory, so they outlive
 * the process.
 */
public final class CacheManager {

    private static final String DIRECTORY_NAME = "cache_manager";
    /**
     * Counts entries, not bytes, since the LruCache does not override sizeOf.
     */
    private static final int MEMORY_ENTRIES = 64;

    private static final CacheManager INSTANCE = new CacheManager();

    private final LruCache<String, Object> memory = new LruCache<String, Object>(MEMORY_ENTRIES);
    /**
     * Volatile because init sets it on one thread while pool threads read it.
     */
    private volatile File directory;

    public interface Callback<T> {
        /**
         * Called on the main thread with the stored value, or null when there is none.
         */
        void onResult(T value);
    }

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        File dir = new File(context.getCacheDir(), DIRECTORY_NAME);
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the directory is missing, writes hit an
            // IOException and the file is deleted.
            dir.mkdirs();
        }
        directory = dir;
    }

    /**
     * Stores the value in memory at once and writes it to its file in the background.
     */
    public void put(final String key, final Serializable value) {
        // Memory is filled before the file, so a getAsync straight after put finds the value even
        // before it reaches disk. LruCache throws on a null key or value.
        memory.put(key, value);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                write(key, value);
            }
        });
    }

    /**
     * Looks the key up in memory, then in its file, off the main thread, and hands the value to
     * the callback on the main thread.
     */
    public <T> void getAsync(final String key, final Callback<T> callback) {
        TaskExecutor.execute(new TaskExecutor.Task<String, T>(key) {
            @Override
            @SuppressWarnings("unchecked")
            protected T onDoInBackground(String param) {
                Object value = memory.get(param);
                if (value == null) {
                    // Missing in memory, for example after eviction or a restart, so the file is
                    // tried.
                    value = read(param);
                    if (value != null) {
                        memory.put(param, value);
                    }
                }
                // Unchecked cast: a value of another type shows up as a ClassCastException where
                // the callback uses it, not here.
                return (T) value;
            }

            @Override
            protected void onPostExecuteForeground(T result) {
                callback.onResult(result);
            }
        });
    }

    private File fileOf(String key) {
        File dir = directory;
        if (dir == null) {
            return null;
        }
        try {
            // Encoding makes the key usable as one file name, for example "a/b" becomes "a%2Fb",
            // so a key cannot point into a subdirectory.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads and writes lock the instance, so a read in this process never sees another thread's
     * write half done.
     */
    private synchronized void write(String key, Serializable value) {
        File file = fileOf(key);
        if (file == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (IOException e) {
            // A partial file is removed so later reads do not find a truncated stream.
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    private synchronized Object read(String key) {
        File file = fileOf(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return in.readObject();
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            closeQuietly(in);
            // fileIn is closed separately because the ObjectInputStream constructor can throw
            // before in is set.
            closeQuietly(fileIn);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
