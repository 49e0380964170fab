// Replacement for SQLCipher for Android's SQLiteDatabaseHook (the served SQLCipher carries only Android
// native libraries, which don't load under Robolectric): the calls made around keying a database.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
