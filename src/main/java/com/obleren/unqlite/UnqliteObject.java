/*
 * Stores serializable values under string keys in a native UnQlite database reached through
 * mHandle, which is 0 when closed. Values become strings through UnqliteUtils before jniSet and
 * are turned back after jniGet. Calls before open or after close, and calls with a null or empty
 * key, return early without touching native code.
 */
package com.obleren.unqlite;

import java.io.Serializable;

/**
 *
 * UnQlite Object
 * wrap unqlite NoSQL database
 */
public final class UnqliteObject {
    private volatile long mHandle = 0;
    private volatile String path;

    static {
        UnqliteSoLoad.load();
    }

    public void open(String path) {
        this.path = path;
        // Closes any handle from an earlier open first so it is not leaked.
        close();
        mHandle = jniOpen(path);
    }

    public <T extends Serializable> void set(String key, T obj) {
        if (mHandle == 0) {
            return;
        }

        if (key == null || key.length() == 0) {
            return;
        }

        if (obj == null) {
            return;
        }

        String elements = UnqliteUtils.objectToString(obj);
        if (elements == null) {
            return;
        }
        jniSet(mHandle, key, elements);
    }

    public <T extends Serializable> T get(String key) {
        if (mHandle == 0) {
            return null;
        }

        if (key == null || key.length() == 0) {
            return null;
        }

        String element = jniGet(mHandle, key);
        // Unchecked cast: a value of another type fails with ClassCastException where the caller
        // assigns it, and a null from jniGet gives null.
        return (T)UnqliteUtils.stringToObject(element);
    }

    public <T extends Serializable> T remove(String key) {
        if (mHandle == 0) {
            return null;
        }
        
        if (key == null || key.length() == 0) {
            return null;
        }
        // The old value is fetched before deletion so it can be returned.
        T ret = get(key);
        jniRemove(mHandle, key);
        return ret;
    }

    public void close() {
        if (mHandle != 0) {
            jniClose(mHandle);
            mHandle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    private native long jniOpen(String path);
    private native void jniClose(long handle);
    private native int jniSet(long handle, String key, String value);

    private native String jniGet(long handle, String key);
    private native int jniRemove(long handle, String key);
}
