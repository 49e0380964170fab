package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class EmojiInfo implements CursorMapper {
    private String md5;
    private int type;
    private String groupId;

    @Override
    public void mapFromCursor(Cursor cursor) {
        md5 = cursor.getString(cursor.getColumnIndex("md5"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        groupId = cursor.getString(cursor.getColumnIndex("groupId"));
    }

    public String getMd5() {
        return md5;
    }

    public int getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }
}
