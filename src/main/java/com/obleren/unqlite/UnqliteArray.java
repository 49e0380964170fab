/*
 * Wraps a native UnQlite array store behind a handle held in mHandle, where 0 means nothing is
 * open. open must be called first; until then, and after close, each method returns early with 0,
 * null or no action. Elements cross into native code as strings built by UnqliteUtils
 * serialization and are turned back into objects on read.
 */
package com.obleren.unqlite;

import java.io.Serializable;

/**
 * UnQlite Array
 *
 */
public class UnqliteArray {
    /**
     * Native handle returned by jniOpen; close resets it to 0 so a second close or the finalizer
     * does not release it again.
     */
    private volatile long mHandle = 0;
    private volatile String path;

    static {
        UnqliteSoLoad.load();
    }

    public void open(String path) {
        this.path = path;
        // Releases the handle from any earlier open before replacing it, so reopening does not
        // leak the old one.
        close();
        mHandle = jniOpen(path);
    }

    public void close() {
        if (mHandle != 0) {
            jniClose(mHandle);
            mHandle = 0;
        }
    }

    public int size() {
        if (mHandle == 0) {
            return 0;
        }
        return jniSize(mHandle);
    }

    public <T extends Serializable> void add(T obj) {
        if (mHandle == 0 || obj == null) {
            return;
        }

        String elements = UnqliteUtils.objectToString(obj);
        // A null string means serialization failed, so nothing is added.
        if (elements == null) {
            return;
        }
        jniAdd(mHandle, elements);
    }

    public <T extends Serializable> void set(int index, T obj) {
        if (mHandle == 0 || obj == null) {
            return;
        }
        // Only negative indexes are filtered here; any other index goes to jniSet as given.
        if (index < 0) {
            return;
        }
        String elements = UnqliteUtils.objectToString(obj);
        if (elements == null) {
            return;
        }
        jniSet(mHandle, index, elements);
    }

    public <T extends Serializable> T get(int index) {
        if (mHandle == 0) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        String element = jniGet(mHandle, index);
        // The cast is unchecked, so a stored value of another type fails with ClassCastException
        // where the caller assigns it; a null string from jniGet yields null.
        return (T)UnqliteUtils.stringToObject(element);
    }

    public <T extends Serializable> T remove(int index) {
        if (mHandle == 0) {
            return null;
        }

        // Reads the element before deleting it so the removed value can be returned.
        T ret = get(index);
        jniRemove(mHandle, index);
        return ret;
    }

    public void clear() {
        if (mHandle == 0) {
            return;
        }

        jniClear(mHandle);
    }

    public void save() {
        if (mHandle == 0) {
            return;
        }
        jniSave(mHandle);
    }

    public void restore() {
        if (mHandle == 0) {
            return;
        }
        jniRestore(mHandle);
    }

    public void commit() {
        if (mHandle == 0) {
            return;
        }
        jniCommit(mHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    private native long jniOpen(String path);

    private native void jniClose(long handle);

    private native int jniAdd(long handle, String data);

    private native int jniSet(long handle, int index, String newValue);

    private native String jniGet(long handle, int index);
    private native int jniRemove(long handle, int index);
    private native int jniClear(long handle);
    private native int jniSize(long handle);
    private native int jniCommit(long handle);
    private native int jniSave(long handle);
    private native int jniRestore(long handle);
}
