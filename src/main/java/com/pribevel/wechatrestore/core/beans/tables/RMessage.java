package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class RMessage implements CursorMapper {
    private int type;
    private int isSend;
    private String talker;
    private String content;
    private String imgPath;

    @Override
    public void mapFromCursor(Cursor cursor) {
        type = cursor.getInt(cursor.getColumnIndex("type"));
        isSend = cursor.getInt(cursor.getColumnIndex("isSend"));
        talker = cursor.getString(cursor.getColumnIndex("talker"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        imgPath = cursor.getString(cursor.getColumnIndex("imgPath"));
    }

    public int getType() {
        return type;
    }

    public int getIsSend() {
        return isSend;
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
