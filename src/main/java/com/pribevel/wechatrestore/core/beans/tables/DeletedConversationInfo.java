package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class DeletedConversationInfo implements CursorMapper {
    private String userName;
    private long lastSeq;

    @Override
    public void mapFromCursor(Cursor cursor) {
        userName = cursor.getString(cursor.getColumnIndex("userName"));
        lastSeq = cursor.getLong(cursor.getColumnIndex("lastSeq"));
    }

    public String getUserName() {
        return userName;
    }

    public long getLastSeq() {
        return lastSeq;
    }
}
