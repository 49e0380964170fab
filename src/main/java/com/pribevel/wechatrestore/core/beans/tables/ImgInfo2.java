package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class ImgInfo2 implements CursorMapper {
    private long msgSvrId;
    private String bigImgPath;
    private String thumbImgPath;

    @Override
    public void mapFromCursor(Cursor cursor) {
        msgSvrId = cursor.getLong(cursor.getColumnIndex("msgSvrId"));
        bigImgPath = cursor.getString(cursor.getColumnIndex("bigImgPath"));
        thumbImgPath = cursor.getString(cursor.getColumnIndex("thumbImgPath"));
    }

    public long getMsgSvrId() {
        return msgSvrId;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public String getThumbImgPath() {
        return thumbImgPath;
    }
}
