// A stand-in for snappydb's DB (snappydb's native library cannot load here): a key-value store
// held in memory and written to one file after every change, with the members SnappyDbStorage
// calls.
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.HashMap;

/**
 * Every value is kept as the live object in a HashMap, and after each change the whole map is
 * rewritten to one file by Java serialization. Snappydb instead stores serialized bytes in a
 * LevelDB database. So a get here hands back the very object that was put, not a freshly read
 * copy.
 */
public class DB {

    private final File file;
    private final HashMap<String, Object> values;

    @SuppressWarnings("unchecked")
    DB(File file) throws SnappydbException {
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values = (HashMap<String, Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new SnappydbException("cannot read " + file, e);
            }
        } else {
            values = new HashMap<>();
        }
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        checkKey(key);
        return values.containsKey(key);
    }

    public synchronized void del(String key) throws SnappydbException {
        checkKey(key);
        values.remove(key);
        save();
    }

    public void put(String key, String value) throws SnappydbException {
        store(key, value);
    }

    public void put(String key, Serializable value) throws SnappydbException {
        store(key, value);
    }

    public void put(String key, Object[] value) throws SnappydbException {
        store(key, value);
    }

    public void put(String key, boolean value) throws SnappydbException {
        store(key, value);
    }

    public void put(String key, int value) throws SnappydbException {
        store(key, value);
    }

    public void put(String key, long value) throws SnappydbException {
        store(key, value);
    }

    public void put(String key, float value) throws SnappydbException {
        store(key, value);
    }

    public String get(String key) throws SnappydbException {
        return read(key, String.class);
    }

    public <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException {
        return read(key, className);
    }

    public boolean getBoolean(String key) throws SnappydbException {
        return read(key, Boolean.class);
    }

    public int getInt(String key) throws SnappydbException {
        return read(key, Integer.class);
    }

    public long getLong(String key) throws SnappydbException {
        return read(key, Long.class);
    }

    public float getFloat(String key) throws SnappydbException {
        return read(key, Float.class);
    }

    public <T extends Serializable> T[] getArray(String key, Class<T> className) throws SnappydbException {
        return copyArray(key, className);
    }

    public <T> T[] getObjectArray(String key, Class<T> className) throws SnappydbException {
        return copyArray(key, className);
    }

    @SuppressWarnings("unchecked")
    private <T> T[] copyArray(String key, Class<T> className) throws SnappydbException {
        Object[] stored = read(key, Object[].class);
        T[] result = (T[]) Array.newInstance(className, stored.length);
        try {
            System.arraycopy(stored, 0, result, 0, stored.length);
        } catch (ArrayStoreException e) {
            throw new SnappydbException("value of " + key + " is not an array of " + className.getName(), e);
        }
        return result;
    }

    private synchronized void store(String key, Object value) throws SnappydbException {
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("value of " + key + " is null");
        }
        values.put(key, value);
        save();
    }

    private synchronized <T> T read(String key, Class<T> type) throws SnappydbException {
        checkKey(key);
        Object value = values.get(key);
        if (value == null) {
            throw new SnappydbException("Key not found: " + key);
        }
        if (!type.isInstance(value)) {
            throw new SnappydbException("value of " + key + " is not a " + type.getName());
        }
        return type.cast(value);
    }

    private void checkKey(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("Key must not be empty");
        }
    }

    private void save() throws SnappydbException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (IOException e) {
            throw new SnappydbException("cannot write " + file, e);
        }
    }
}
