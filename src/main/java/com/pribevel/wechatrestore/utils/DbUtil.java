/*
 * Turns rows of a SQLCipher cursor into CursorMapper objects by creating an instance and letting
 * it read the current row.
 */
package com.pribevel.wechatrestore.utils;

import com.pribevel.wechatrestore.core.beans.tables.CursorMapper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;

public final class DbUtil {

    public static <T extends CursorMapper> T fromCursor(Cursor cursor, Class<T> clazz) {
        try {
            // Needs an accessible no-arg constructor. Any failure in construction or mapping
            // prints the stack trace and returns null.
            T obj = clazz.newInstance();
            obj.mapFromCursor(cursor);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends CursorMapper> List<T> listFromCursor(Cursor cursor, Class<T> clazz) {
        // Rewinds to before the first row so the whole result is read whatever the cursor's
        // position. The cursor ends after the last row.
        if (!cursor.isBeforeFirst()) {
            cursor.moveToPosition(-1);
        }
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // A row that can't be mapped is left out rather than added as null.
            T obj = fromCursor(cursor, clazz);
            if (obj != null) {
                list.add(obj);
            }
        }
        return list;
    }
}
