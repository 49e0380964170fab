package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class VideoInfo2 implements CursorMapper {
    private String filename;
    private long msgsvrid;
    private int videolength;

    @Override
    public void mapFromCursor(Cursor cursor) {
        filename = cursor.getString(cursor.getColumnIndex("filename"));
        msgsvrid = cursor.getLong(cursor.getColumnIndex("msgsvrid"));
        videolength = cursor.getInt(cursor.getColumnIndex("videolength"));
    }

    public String getFilename() {
        return filename;
    }

    public long getMsgsvrid() {
        return msgsvrid;
    }

    public int getVideolength() {
        return videolength;
    }
}
