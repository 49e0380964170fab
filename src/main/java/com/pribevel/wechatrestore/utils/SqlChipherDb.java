package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.util.Log;

import com.pribevel.wechatrestore.core.beans.tables.CursorMapper;

import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * Wraps one SQLCipher database file opened with a password. open() must return true before any
 * query is made, and close() releases the handle.
 */
public class SqlChipherDb {
    private String dbfile, dbpassword;
    private SQLiteDatabase database;
    private Context context;
    private SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
        @Override
        public void preKey(SQLiteDatabase database) {

        }

        @Override
        public void postKey(SQLiteDatabase database) {
            database.rawExecSQL("PRAGMA cipher_migrate;");
            database.rawExecSQL("PRAGMA cipher_use_hmac = OFF;");
            Log.d("test","----------调用了postKey--------------");
        }
    };

    public SqlChipherDb(Context context, String dbfile, String dbpassword) {
        this.dbfile = dbfile;
        this.dbpassword = dbpassword;
        this.context = context;
    }


    /**
     * Loads the native SQLCipher libraries first, then opens the file with localized collators
     * skipped. Any exception, such as a wrong password or a missing file, becomes false instead of
     * propagating.
     */
    public boolean open() {
        try {
            SQLiteDatabase.loadLibs(context);
            database = SQLiteDatabase.openDatabase(dbfile, dbpassword, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS, hook);
            return database != null;
        } catch (Exception e) {
            return false;
        }
    }

    public <T extends CursorMapper> List<T> query(String tableName, Class<T> cls){
        return query(tableName,cls, null, null, null, null, null, null);
    }

    public <T extends CursorMapper> List<T> query(String tableName,Class<T> cls, String orderBy){
        return query(tableName,cls, null, null, null, null, null, orderBy);
    }
    public <T extends CursorMapper> List<T> query(String tableName,Class<T> cls, String selection, String[] selectionArgs){
        return query(tableName,cls, null, selection, selectionArgs, null, null, null);
    }

    public <T extends CursorMapper> List<T> query(String tableName,Class<T> cls, String selection, String[] selectionArgs,String orderBy){
        return query(tableName,cls, null, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Every row is mapped through DbUtil.listFromCursor and the cursor is closed before returning,
     * so callers get a plain list. A null argument leaves that clause out of the SQL.
     */
    public <T extends CursorMapper> List<T> query(String tableName,Class<T> cls, String[] columns, String selection,
                                      String[] selectionArgs, String groupBy, String having,
                                      String orderBy) {
        Cursor cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        List<T> result = DbUtil.listFromCursor(cursor, cls);
        cursor.close();
        return result;
    }

    /**
     * Returns the live cursor; the caller owns it and must close it.
     */
    public Cursor query(String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return database.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }


    /**
     * Does nothing when open() never assigned a database.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

}
