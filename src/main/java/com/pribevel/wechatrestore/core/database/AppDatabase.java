package com.pribevel.wechatrestore.core.database;

import android.arch.persistence.room.RoomDatabase;

/**
 * Room supplies the concrete subclass; each accessor hands back the DAO for its table.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract TaskDao taskDao();

    public abstract OcrExtraFileDao ocrExtraFileDao();

    public abstract ZipItemOrderDao zipItemOrderDao();
}
