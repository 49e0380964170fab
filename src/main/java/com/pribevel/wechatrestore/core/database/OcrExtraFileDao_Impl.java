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

/**
 * Room DAO implementation mapping OcrExtraFile to the ocr_extra_file table through prepared
 * statements.
 */
public class OcrExtraFileDao_Impl implements OcrExtraFileDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOcrExtraFile;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOcrExtraFile;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOcrExtraFile;

  public OcrExtraFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOcrExtraFile = new EntityInsertionAdapter<OcrExtraFile>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate id fail the statement, and insertAll's transaction then rolls
        // back every row of the batch.
        return "INSERT OR ABORT INTO `ocr_extra_file`(`id`,`taskId`,`filename`,`filePath`,`fileUsage`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OcrExtraFile value) {
        // The id is bound as given, so a caller inserting two objects with the same id hits the
        // ABORT above.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getTaskId());
        // Null strings must go through bindNull; bindString does not accept null.
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        if (value.getFileUsage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUsage());
        }
      }
    };
    this.__deletionAdapterOfOcrExtraFile = new EntityDeletionOrUpdateAdapter<OcrExtraFile>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ocr_extra_file` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OcrExtraFile value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfOcrExtraFile = new EntityDeletionOrUpdateAdapter<OcrExtraFile>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: parameter 1 sets it and parameter 6 finds the row, so both are
        // bound from the same value and the key never changes.
        return "UPDATE OR ABORT `ocr_extra_file` SET `id` = ?,`taskId` = ?,`filename` = ?,`filePath` = ?,`fileUsage` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OcrExtraFile value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getTaskId());
        if (value.getFilename() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFilename());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        if (value.getFileUsage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUsage());
        }
        // Matches the WHERE id placeholder; a row with no matching id is silently left unchanged.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public void insertAll(OcrExtraFile... files) {
    // One transaction per call, so a failure partway through a varargs batch leaves no rows
    // written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOcrExtraFile.insert(files);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; an exception skips it
      // and rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(OcrExtraFile file) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfOcrExtraFile.handle(file);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(OcrExtraFile... files) {
    __db.beginTransaction();
    try {
      // Rows whose id is absent count as zero updates and raise no error.
      __updateAdapterOfOcrExtraFile.handleMultiple(files);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<OcrExtraFile> getAll() {
    final String _sql = "SELECT * FROM ocr_extra_file";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name, so the mapping does not depend on the column
      // order of SELECT *.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileUsage = _cursor.getColumnIndexOrThrow("fileUsage");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<OcrExtraFile> _result = new ArrayList<OcrExtraFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OcrExtraFile _item;
        _item = new OcrExtraFile();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final String _tmpFilename;
        // getString returns null for a NULL column, so these fields can come back null.
        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        _item.setFilename(_tmpFilename);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.setFilePath(_tmpFilePath);
        final String _tmpFileUsage;
        _tmpFileUsage = _cursor.getString(_cursorIndexOfFileUsage);
        _item.setFileUsage(_tmpFileUsage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement returns the pooled query object even
      // when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OcrExtraFile getById(long id) {
    final String _sql = "SELECT * FROM ocr_extra_file where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileUsage = _cursor.getColumnIndexOrThrow("fileUsage");
      final OcrExtraFile _result;
      // Only the first row is read; the id is the key, so at most one row is expected.
      if(_cursor.moveToFirst()) {
        _result = new OcrExtraFile();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        _result.setTaskId(_tmpTaskId);
        final String _tmpFilename;
        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        _result.setFilename(_tmpFilename);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.setFilePath(_tmpFilePath);
        final String _tmpFileUsage;
        _tmpFileUsage = _cursor.getString(_cursorIndexOfFileUsage);
        _result.setFileUsage(_tmpFileUsage);
      } else {
        // A missing id gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OcrExtraFile> loadAllByIds(long[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ocr_extra_file WHERE id IN (");
    // One "?" per id: three ids build "IN (?,?,?)". An empty array gives "IN ()", which leaves no
    // id to match.
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The only arguments are the ids, so the count equals the array length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite parameters are 1-based.
    int _argIndex = 1;
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileUsage = _cursor.getColumnIndexOrThrow("fileUsage");
      // Rows come back in database order, not in the order of ids, and duplicate ids do not
      // produce duplicate rows.
      final List<OcrExtraFile> _result = new ArrayList<OcrExtraFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OcrExtraFile _item_1;
        _item_1 = new OcrExtraFile();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item_1.setTaskId(_tmpTaskId);
        final String _tmpFilename;
        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        _item_1.setFilename(_tmpFilename);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item_1.setFilePath(_tmpFilePath);
        final String _tmpFileUsage;
        _tmpFileUsage = _cursor.getString(_cursorIndexOfFileUsage);
        _item_1.setFileUsage(_tmpFileUsage);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
