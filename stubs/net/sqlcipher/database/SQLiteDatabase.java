// Replacement for SQLCipher for Android's SQLiteDatabase (the served SQLCipher carries only Android native
// libraries, which don't load under Robolectric): the called members only, handed on to sqlite-jdbc
// (SQLite3MultipleCiphers). An empty password opens a plain SQLite file; any other is a SQLCipher key.
package net.sqlcipher.database;

import android.content.Context;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import net.sqlcipher.Cursor;

import org.sqlite.SQLiteOpenMode;
import org.sqlite.mc.SQLiteMCConfig;
import org.sqlite.mc.SQLiteMCSqlCipherConfig;

public class SQLiteDatabase {
    public static final int NO_LOCALIZED_COLLATORS = 0x10;

    public interface CursorFactory {
    }

    private final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    public static void loadLibs(Context context) {
    }

    /**
     * sqlite-jdbc takes the key and cipher settings when it connects, so both hook calls follow it. As
     * SQLCipher 3 with PRAGMA cipher_migrate does, the SQLCipher 1.x, 2.x and 3.x formats are each tried;
     * the file is not rewritten. An empty key leaves a file plain. A missing file is an error, as without
     * the CREATE_IF_NECESSARY flag (no caller sets it). The SQLCipher pragmas the hook may run
     * (cipher_migrate, cipher_use_hmac) are unknown to SQLite3MultipleCiphers and do nothing.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags,
                                              SQLiteDatabaseHook hook) {
        Connection connection = null;
        SQLException failure = null;
        for (SQLiteMCSqlCipherConfig format : new SQLiteMCSqlCipherConfig[]{SQLiteMCSqlCipherConfig.getV1Defaults(),
                SQLiteMCSqlCipherConfig.getV2Defaults(), SQLiteMCSqlCipherConfig.getV3Defaults()}) {
            try {
                SQLiteMCConfig config = format.withKey(password).build();
                config.resetOpenMode(SQLiteOpenMode.CREATE);
                connection = config.createConnection("jdbc:sqlite:" + path);
                break;
            } catch (SQLException e) {
                failure = e;
            }
        }
        if (connection == null) {
            throw new RuntimeException(failure);
        }
        SQLiteDatabase database = new SQLiteDatabase(connection);
        hook.preKey(database);
        hook.postKey(database);
        return database;
    }

    public void rawExecSQL(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        String sql = "SELECT " + (columns == null || columns.length == 0 ? "*" : String.join(", ", columns))
                + " FROM " + table + clause(" WHERE ", selection) + clause(" GROUP BY ", groupBy)
                + clause(" HAVING ", having) + clause(" ORDER BY ", orderBy);
        return new Cursor(connection, sql, selectionArgs);
    }

    private static String clause(String keyword, String value) {
        return value == null || value.isEmpty() ? "" : keyword + value;
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
