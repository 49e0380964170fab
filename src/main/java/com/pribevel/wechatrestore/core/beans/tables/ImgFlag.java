package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class ImgFlag implements CursorMapper {
    private String username;
    private String reserved1;
    private String reserved2;

    @Override
    public void mapFromCursor(Cursor cursor) {
        username = cursor.getString(cursor.getColumnIndex("username"));
        reserved1 = cursor.getString(cursor.getColumnIndex("reserved1"));
        reserved2 = cursor.getString(cursor.getColumnIndex("reserved2"));
    }

    public String getUsername() {
        return username;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }
}
