/*
 * Room-style data access for the zip_item_order table, where each row ties a filename and an order
 * number to a task id. The constructor builds three statement adapters (insert, delete by id,
 * update by id) that share the one RoomDatabase. Every write method wraps its adapter call in a
 * transaction. Read methods compile a pooled RoomSQLiteQuery, bind any arguments and walk the
 * cursor, copying the id, taskId, filename and orderNo columns into new ZipItemOrder objects, then
 * close the cursor and release the statement.
 */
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
public class ZipItemOrderDao_Impl implements ZipItemOrderDao {
    /**
     * Database that every adapter and query in this class runs against; its transaction calls
     * bracket all writes.
     */
    private final RoomDatabase __db;

    /**
     * Inserts whole ZipItemOrder rows; its SQL and binding are defined in the constructor.
     */
    private final EntityInsertionAdapter __insertionAdapterOfZipItemOrder;

    /**
     * Deletes one row per entity, matched on the entity's id alone.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfZipItemOrder;

    /**
     * Rewrites all four columns of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfZipItemOrder;

    public ZipItemOrderDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfZipItemOrder = new EntityInsertionAdapter<ZipItemOrder>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so a fresh entity whose id is still 0 is
                // stored without an explicit key value, while any other id is inserted as given.
                // OR ABORT makes a conflicting row throw instead of replacing the existing one.
                return "INSERT OR ABORT INTO `zip_item_order`(`id`,`taskId`,`filename`,`orderNo`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ZipItemOrder value) {
                // Bind indexes follow the column list in the query: 1 id, 2 taskId, 3 filename, 4
                // orderNo.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.getTaskId());
                // A null filename has to go through bindNull, because bindString does not accept
                // null.
                if (value.getFilename() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFilename());
                }
                stmt.bindLong(4, value.getOrderNo());
            }
        };
        this.__deletionAdapterOfZipItemOrder = new EntityDeletionOrUpdateAdapter<ZipItemOrder>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so the other fields of the passed entity play no part in
                // which row is removed.
                return "DELETE FROM `zip_item_order` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ZipItemOrder value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfZipItemOrder = new EntityDeletionOrUpdateAdapter<ZipItemOrder>(__db) {
            @Override
            public String createQuery() {
                // The id is written to itself: the same value fills both the SET id placeholder
                // and the WHERE placeholder, so an update never moves a row to a different key.
                return "UPDATE OR ABORT `zip_item_order` SET `id` = ?,`taskId` = ?,`filename` = ?,`orderNo` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ZipItemOrder value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.getTaskId());
                if (value.getFilename() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFilename());
                }
                stmt.bindLong(4, value.getOrderNo());
                // The fifth placeholder is the WHERE id and must match the id bound at index 1.
                stmt.bindLong(5, value.id);
            }
        };
    }

    @Override
    public void insertAll(ZipItemOrder... zipItemOrders) {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back, so either every entity in the batch is inserted or none is.
        __db.beginTransaction();
        try {
            __insertionAdapterOfZipItemOrder.insert(zipItemOrders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<ZipItemOrder> zipItemOrders) {
        __db.beginTransaction();
        try {
            // Same all-or-nothing insert as the varargs form, fed from a List.
            __insertionAdapterOfZipItemOrder.insert(zipItemOrders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(ZipItemOrder zipItemOrder) {
        __db.beginTransaction();
        try {
            // Deleting an entity whose id has no row changes nothing and raises no error.
            __deletionAdapterOfZipItemOrder.handle(zipItemOrder);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(ZipItemOrder... zipItemOrders) {
        __db.beginTransaction();
        try {
            // Each entity is updated by its own id inside the one transaction, so a failure on any
            // of them rolls back the earlier updates too.
            __updateAdapterOfZipItemOrder.handleMultiple(zipItemOrders);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ZipItemOrder> getAll() {
        final String _sql = "SELECT * FROM zip_item_order";
        // No arguments are bound, so the pooled statement is acquired with a count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("orderNo");
            // The capacity matches the row count, so the list never regrows. An empty table yields
            // an empty list, never null.
            final List<ZipItemOrder> _result = new ArrayList<ZipItemOrder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ZipItemOrder _item;
                _item = new ZipItemOrder();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.setTaskId(_cursor.getLong(_cursorIndexOfTaskId));
                _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _item.setOrderNo(_cursor.getInt(_cursorIndexOfOrderNo));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled statement are released even when reading a row throws; the
            // statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ZipItemOrder getById(long id) {
        final String _sql = "SELECT * FROM zip_item_order where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("orderNo");
            final ZipItemOrder _result;
            // Only the first row is read; since the lookup is on id, at most one row is expected.
            if(_cursor.moveToFirst()) {
                _result = new ZipItemOrder();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.setTaskId(_cursor.getLong(_cursorIndexOfTaskId));
                _result.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _result.setOrderNo(_cursor.getInt(_cursorIndexOfOrderNo));
            } else {
                // A missing id gives null rather than an exception, so callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ZipItemOrder> getByTaskId(long taskId) {
        // Rows come back sorted by orderNo ascending, which puts the list in the task's stored
        // order. Rows with equal orderNo have no defined order between them.
        final String _sql = "SELECT * FROM zip_item_order where taskId = ? order by orderNo asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, taskId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("orderNo");
            final List<ZipItemOrder> _result = new ArrayList<ZipItemOrder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ZipItemOrder _item;
                _item = new ZipItemOrder();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.setTaskId(_cursor.getLong(_cursorIndexOfTaskId));
                _item.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _item.setOrderNo(_cursor.getInt(_cursorIndexOfOrderNo));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ZipItemOrder> loadAllByIds(long[] ids) {
        // The IN list gets one placeholder per id, e.g. three ids give "... WHERE id IN (?,?,?)",
        // and the ids are then bound one by one from index 1.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM zip_item_order WHERE id IN (");
        // A null array throws NullPointerException here, before any query runs.
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Placeholders are 1-based, so ids[0] binds to 1 and ids[n-1] to n.
        for (long _item : ids) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        // No ORDER BY is given, so the results need not follow the order of the ids array. Ids
        // with no matching row are simply absent.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
            final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
            final int _cursorIndexOfOrderNo = _cursor.getColumnIndexOrThrow("orderNo");
            final List<ZipItemOrder> _result = new ArrayList<ZipItemOrder>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ZipItemOrder _item_1;
                _item_1 = new ZipItemOrder();
                _item_1.id = _cursor.getLong(_cursorIndexOfId);
                _item_1.setTaskId(_cursor.getLong(_cursorIndexOfTaskId));
                _item_1.setFilename(_cursor.getString(_cursorIndexOfFilename));
                _item_1.setOrderNo(_cursor.getInt(_cursorIndexOfOrderNo));
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
