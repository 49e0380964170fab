package com.pribevel.wechatrestore.core.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class TaskDao_Impl implements TaskDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfTask;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTask;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfTask;

    public TaskDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTask = new EntityInsertionAdapter<Task>(__db) {
            @Override
            public String createQuery() {
                // The id is the server's task id: a task saved again under the same id replaces
                // the old row.
                return "INSERT OR REPLACE INTO `task`(`id`,`filename`,`ability`,`targetPath`,`savedPath`,`status`,`createTime`,`username`,`fileSize`,`originalFilePath`,`originalFileCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Task value) {
                stmt.bindLong(1, value.getId());
                if (value.getFilename() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilename());
                }
                if (value.getAbility() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAbility());
                }
                if (value.getTargetPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTargetPath());
                }
                if (value.getSavedPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSavedPath());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStatus());
                }
                stmt.bindLong(7, value.getCreateTime());
                if (value.getUsername() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUsername());
                }
                stmt.bindLong(9, value.getFileSize());
                if (value.getOriginalFilePath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getOriginalFilePath());
                }
                stmt.bindLong(11, value.getOriginalFileCount());
            }
        };
        this.__deletionAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `task` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Task value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter<Task>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `task` SET `id` = ?,`filename` = ?,`ability` = ?,`targetPath` = ?,`savedPath` = ?,`status` = ?,`createTime` = ?,`username` = ?,`fileSize` = ?,`originalFilePath` = ?,`originalFileCount` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Task value) {
                stmt.bindLong(1, value.getId());
                if (value.getFilename() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilename());
                }
                if (value.getAbility() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAbility());
                }
                if (value.getTargetPath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTargetPath());
                }
                if (value.getSavedPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSavedPath());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getStatus());
                }
                stmt.bindLong(7, value.getCreateTime());
                if (value.getUsername() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getUsername());
                }
                stmt.bindLong(9, value.getFileSize());
                if (value.getOriginalFilePath() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getOriginalFilePath());
                }
                stmt.bindLong(11, value.getOriginalFileCount());
                stmt.bindLong(12, value.getId());
            }
        };
    }

    @Override
    public void insertAll(Task... tasks) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfTask.insert(tasks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(Task task) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfTask.handle(task);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(Task... tasks) {
        __db.beginTransaction();
        try {
            __updateAdapterOfTask.handleMultiple(tasks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Task> getAll() {
        final String _sql = "SELECT * FROM task";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfAbility = _cursor.getColumnIndexOrThrow("ability");
            final int _cursorIndexOfTargetPath = _cursor.getColumnIndexOrThrow("targetPath");
            final int _cursorIndexOfSavedPath = _cursor.getColumnIndexOrThrow("savedPath");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfOriginalFilePath = _cursor.getColumnIndexOrThrow("originalFilePath");
            final int _cursorIndexOfOriginalFileCount = _cursor.getColumnIndexOrThrow("originalFileCount");
            final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Task _item;
                _item = new Task();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _item.setAbility(_cursor.getString(_cursorIndexOfAbility));
                _item.setTargetPath(_cursor.getString(_cursorIndexOfTargetPath));
                _item.setSavedPath(_cursor.getString(_cursorIndexOfSavedPath));
                _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setOriginalFilePath(_cursor.getString(_cursorIndexOfOriginalFilePath));
                _item.setOriginalFileCount(_cursor.getInt(_cursorIndexOfOriginalFileCount));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Task> loadAllByIds(long[] ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM task WHERE id IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (long _item_1 : ids) {
            _statement.bindLong(_argIndex, _item_1);
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfAbility = _cursor.getColumnIndexOrThrow("ability");
            final int _cursorIndexOfTargetPath = _cursor.getColumnIndexOrThrow("targetPath");
            final int _cursorIndexOfSavedPath = _cursor.getColumnIndexOrThrow("savedPath");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfOriginalFilePath = _cursor.getColumnIndexOrThrow("originalFilePath");
            final int _cursorIndexOfOriginalFileCount = _cursor.getColumnIndexOrThrow("originalFileCount");
            final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Task _item;
                _item = new Task();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _item.setAbility(_cursor.getString(_cursorIndexOfAbility));
                _item.setTargetPath(_cursor.getString(_cursorIndexOfTargetPath));
                _item.setSavedPath(_cursor.getString(_cursorIndexOfSavedPath));
                _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setOriginalFilePath(_cursor.getString(_cursorIndexOfOriginalFilePath));
                _item.setOriginalFileCount(_cursor.getInt(_cursorIndexOfOriginalFileCount));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Task> findByUserName(String userName) {
        // Newest first, the order of the task list.
        final String _sql = "SELECT * FROM task WHERE username = ? ORDER BY createTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userName);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfAbility = _cursor.getColumnIndexOrThrow("ability");
            final int _cursorIndexOfTargetPath = _cursor.getColumnIndexOrThrow("targetPath");
            final int _cursorIndexOfSavedPath = _cursor.getColumnIndexOrThrow("savedPath");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfOriginalFilePath = _cursor.getColumnIndexOrThrow("originalFilePath");
            final int _cursorIndexOfOriginalFileCount = _cursor.getColumnIndexOrThrow("originalFileCount");
            final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Task _item;
                _item = new Task();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _item.setAbility(_cursor.getString(_cursorIndexOfAbility));
                _item.setTargetPath(_cursor.getString(_cursorIndexOfTargetPath));
                _item.setSavedPath(_cursor.getString(_cursorIndexOfSavedPath));
                _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
                _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _item.setOriginalFilePath(_cursor.getString(_cursorIndexOfOriginalFilePath));
                _item.setOriginalFileCount(_cursor.getInt(_cursorIndexOfOriginalFileCount));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Task getById(long id) {
        final String _sql = "SELECT * FROM task where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfAbility = _cursor.getColumnIndexOrThrow("ability");
            final int _cursorIndexOfTargetPath = _cursor.getColumnIndexOrThrow("targetPath");
            final int _cursorIndexOfSavedPath = _cursor.getColumnIndexOrThrow("savedPath");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            final int _cursorIndexOfOriginalFilePath = _cursor.getColumnIndexOrThrow("originalFilePath");
            final int _cursorIndexOfOriginalFileCount = _cursor.getColumnIndexOrThrow("originalFileCount");
            final Task _result;
            if(_cursor.moveToFirst()) {
                _result = new Task();
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                _result.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _result.setAbility(_cursor.getString(_cursorIndexOfAbility));
                _result.setTargetPath(_cursor.getString(_cursorIndexOfTargetPath));
                _result.setSavedPath(_cursor.getString(_cursorIndexOfSavedPath));
                _result.setStatus(_cursor.getString(_cursorIndexOfStatus));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
                _result.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                _result.setOriginalFilePath(_cursor.getString(_cursorIndexOfOriginalFilePath));
                _result.setOriginalFileCount(_cursor.getInt(_cursorIndexOfOriginalFileCount));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
