package com.pribevel.wechatrestore.core.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database implementation: schema version 1 with the tables task, ocr_extra_file and
 * zip_item_order. The identity hash is the md5 of the three CREATE TABLE statements; change it
 * and the version together with the schema.
 */
public class AppDatabase_Impl extends AppDatabase {
    private volatile TaskDao _taskDao;

    private volatile OcrExtraFileDao _ocrExtraFileDao;

    private volatile ZipItemOrderDao _zipItemOrderDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`id` INTEGER NOT NULL, `filename` TEXT, `ability` TEXT, `targetPath` TEXT, `savedPath` TEXT, `status` TEXT, `createTime` INTEGER NOT NULL, `username` TEXT, `fileSize` INTEGER NOT NULL, `originalFilePath` TEXT, `originalFileCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ocr_extra_file` (`id` INTEGER NOT NULL, `taskId` INTEGER NOT NULL, `filename` TEXT, `filePath` TEXT, `fileUsage` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `zip_item_order` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `taskId` INTEGER NOT NULL, `filename` TEXT, `orderNo` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"eb78674602cc1725b7ca4ec97cb30b42\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `task`");
                _db.execSQL("DROP TABLE IF EXISTS `ocr_extra_file`");
                _db.execSQL("DROP TABLE IF EXISTS `zip_item_order`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTask = new HashMap<String, TableInfo.Column>(11);
                _columnsTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTask.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
                _columnsTask.put("ability", new TableInfo.Column("ability", "TEXT", false, 0));
                _columnsTask.put("targetPath", new TableInfo.Column("targetPath", "TEXT", false, 0));
                _columnsTask.put("savedPath", new TableInfo.Column("savedPath", "TEXT", false, 0));
                _columnsTask.put("status", new TableInfo.Column("status", "TEXT", false, 0));
                _columnsTask.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsTask.put("username", new TableInfo.Column("username", "TEXT", false, 0));
                _columnsTask.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
                _columnsTask.put("originalFilePath", new TableInfo.Column("originalFilePath", "TEXT", false, 0));
                _columnsTask.put("originalFileCount", new TableInfo.Column("originalFileCount", "INTEGER", true, 0));
                checkTable(_db, new TableInfo("task", _columnsTask, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), Task.class);
                final HashMap<String, TableInfo.Column> _columnsOcrExtraFile = new HashMap<String, TableInfo.Column>(5);
                _columnsOcrExtraFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsOcrExtraFile.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0));
                _columnsOcrExtraFile.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
                _columnsOcrExtraFile.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                _columnsOcrExtraFile.put("fileUsage", new TableInfo.Column("fileUsage", "TEXT", false, 0));
                checkTable(_db, new TableInfo("ocr_extra_file", _columnsOcrExtraFile, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), OcrExtraFile.class);
                final HashMap<String, TableInfo.Column> _columnsZipItemOrder = new HashMap<String, TableInfo.Column>(4);
                _columnsZipItemOrder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsZipItemOrder.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0));
                _columnsZipItemOrder.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
                _columnsZipItemOrder.put("orderNo", new TableInfo.Column("orderNo", "INTEGER", true, 0));
                checkTable(_db, new TableInfo("zip_item_order", _columnsZipItemOrder, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), ZipItemOrder.class);
            }

            private void checkTable(SupportSQLiteDatabase _db, TableInfo _info, Class<?> _entity) {
                final TableInfo _existing = TableInfo.read(_db, _info.name);
                if (! _info.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle " + _info.name + "(" + _entity.getName() + ").\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
            }
        }, "eb78674602cc1725b7ca4ec97cb30b42");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "task", "ocr_extra_file", "zip_item_order");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `task`");
            _db.execSQL("DELETE FROM `ocr_extra_file`");
            _db.execSQL("DELETE FROM `zip_item_order`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TaskDao taskDao() {
        if (_taskDao != null) {
            return _taskDao;
        } else {
            synchronized(this) {
                if(_taskDao == null) {
                    _taskDao = new TaskDao_Impl(this);
                }
                return _taskDao;
            }
        }
    }

    @Override
    public OcrExtraFileDao ocrExtraFileDao() {
        if (_ocrExtraFileDao != null) {
            return _ocrExtraFileDao;
        } else {
            synchronized(this) {
                if(_ocrExtraFileDao == null) {
                    _ocrExtraFileDao = new OcrExtraFileDao_Impl(this);
                }
                return _ocrExtraFileDao;
            }
        }
    }

    @Override
    public ZipItemOrderDao zipItemOrderDao() {
        if (_zipItemOrderDao != null) {
            return _zipItemOrderDao;
        } else {
            synchronized(this) {
                if(_zipItemOrderDao == null) {
                    _zipItemOrderDao = new ZipItemOrderDao_Impl(this);
                }
                return _zipItemOrderDao;
            }
        }
    }
}
