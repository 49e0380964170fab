package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class UserInfo implements CursorMapper {
    private int id;
    private String value;

    @Override
    public void mapFromCursor(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        value = cursor.getString(cursor.getColumnIndex("value"));
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
