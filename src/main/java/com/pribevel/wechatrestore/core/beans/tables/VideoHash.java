package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class VideoHash implements CursorMapper {
    private long size;
    private String hash;
    private String orgpath;

    @Override
    public void mapFromCursor(Cursor cursor) {
        size = cursor.getLong(cursor.getColumnIndex("size"));
        hash = cursor.getString(cursor.getColumnIndex("hash"));
        orgpath = cursor.getString(cursor.getColumnIndex("orgpath"));
    }

    public long getSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    public String getOrgpath() {
        return orgpath;
    }
}
