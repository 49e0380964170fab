package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class RMessage implements CursorMapper {
    private long msgId;
    private long msgSvrId;
    private int type;
    private int isSend;
    private long createTime;
    private String talker;
    private String content;
    private String imgPath;

    @Override
    public void mapFromCursor(Cursor cursor) {
        msgId = cursor.getLong(cursor.getColumnIndex("msgId"));
        msgSvrId = cursor.getLong(cursor.getColumnIndex("msgSvrId"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        talker = cursor.getString(cursor.getColumnIndex("talker"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        imgPath = cursor.getString(cursor.getColumnIndex("imgPath"));
    }

    public long getMsgId() {
        return msgId;
    }

    public long getMsgSvrId() {
        return msgSvrId;
    }

    public int getType() {
        return type;
    }

    public int getIsSend() {
        return isSend;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTalker() {
        return talker;
    }

    public String getContent() {
        return content;
    }

    public String getImgPath() {
        return imgPath;
    }
}
