// Replacement for SQLCipher for Android's Cursor (the served SQLCipher carries only Android native libraries,
// which don't load under Robolectric): the called members only, over a live sqlite-jdbc result set. Column
// indexes start at 0, as on Android.
package net.sqlcipher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Cursor {
    private interface Read<T> {
        T read() throws SQLException;
    }

    private final PreparedStatement statement;
    private ResultSet rows;
    private int position = -1;

    public Cursor(Connection connection, String sql, String[] args) {
        try {
            statement = connection.prepareStatement(sql);
            for (int i = 0; args != null && i < args.length; i++) {
                statement.setString(i + 1, args[i]);
            }
            rows = statement.executeQuery();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T call(Read<T> read) {
        try {
            return read.read();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The result set only goes forward, so a move back runs the query again.
     */
    public boolean moveToPosition(int target) {
        return call(() -> {
            if (target <= position) {
                rows = statement.executeQuery();
                position = -1;
            }
            while (position < target && rows.next()) {
                position++;
            }
            return target >= 0 && position == target;
        });
    }

    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    public boolean isBeforeFirst() {
        return position == -1;
    }

    public int getColumnIndex(String name) {
        try {
            return rows.findColumn(name) - 1;
        } catch (SQLException e) {
            return -1;
        }
    }

    public String getString(int column) {
        return call(() -> rows.getString(column + 1));
    }

    public int getInt(int column) {
        return call(() -> rows.getInt(column + 1));
    }

    public long getLong(int column) {
        return call(() -> rows.getLong(column + 1));
    }

    public byte[] getBlob(int column) {
        return call(() -> rows.getBytes(column + 1));
    }

    public void close() {
        call(() -> {
            statement.close();
            return null;
        });
    }
}
