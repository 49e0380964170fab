package com.obleren.unqlite;

class UnqliteSoLoad {
    private static volatile boolean load = false;// load so only once.

    static void load() {
        // The check and the set are not atomic, so concurrent first calls may both load; that is
        // harmless because reloading the same library has no effect.
        if (!load) {
            System.loadLibrary("unqlite-android");//加载依赖库 无前缀lib和后缀so
            load = true;
        }
    }
}
