package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class RConversation implements CursorMapper {
    private String username;
    private String digest;
    private String digestUser;
    private long conversationTime;

    @Override
    public void mapFromCursor(Cursor cursor) {
        username = cursor.getString(cursor.getColumnIndex("username"));
        digest = cursor.getString(cursor.getColumnIndex("digest"));
        digestUser = cursor.getString(cursor.getColumnIndex("digestUser"));
        conversationTime = cursor.getLong(cursor.getColumnIndex("conversationTime"));
    }

    public String getUsername() {
        return username;
    }

    public String getDigest() {
        return digest;
    }

    public String getDigestUser() {
        return digestUser;
    }

    public long getConversationTime() {
        return conversationTime;
    }
}
