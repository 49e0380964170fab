package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class FMessageMsgInfo implements CursorMapper {
    private String talker;
    private String msgContent;
    private long createTime;

    @Override
    public void mapFromCursor(Cursor cursor) {
        talker = cursor.getString(cursor.getColumnIndex("talker"));
        msgContent = cursor.getString(cursor.getColumnIndex("msgContent"));
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
    }

    public String getTalker() {
        return talker;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getCreateTime() {
        return createTime;
    }
}
