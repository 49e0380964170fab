package com.pribevel.wechatrestore.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    // Unbounded: some tasks block for a whole scan or poll by re-submitting themselves.
    private static final ExecutorService multi = Executors.newCachedThreadPool();
    // One thread, tasks in submission order: later updates rely on earlier inserts.
    private static final ExecutorService db = Executors.newSingleThreadExecutor();

    public static void runOnMulti(Runnable r) {
        multi.execute(r);
    }

    public static void runDbThread(Runnable r) {
        db.execute(r);
    }

    public static void runOnUi(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
