package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class RContact implements CursorMapper {
    private String username;
    private String conRemark;
    private String nickname;
    private int type;

    @Override
    public void mapFromCursor(Cursor cursor) {
        username = cursor.getString(cursor.getColumnIndex("username"));
        conRemark = cursor.getString(cursor.getColumnIndex("conRemark"));
        nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
    }

    public String getUsername() {
        return username;
    }

    public String getConRemark() {
        return conRemark;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }
}
