package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class EmojiInfoDesc implements CursorMapper {
    private String md5;
    private String desc;

    @Override
    public void mapFromCursor(Cursor cursor) {
        md5 = cursor.getString(cursor.getColumnIndex("md5"));
        desc = cursor.getString(cursor.getColumnIndex("desc"));
    }

    public String getMd5() {
        return md5;
    }

    public String getDesc() {
        return desc;
    }
}
