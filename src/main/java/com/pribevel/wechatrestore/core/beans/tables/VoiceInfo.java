package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class VoiceInfo implements CursorMapper {
    private String fileName;
    private long msgId;
    private int voiceLength;

    @Override
    public void mapFromCursor(Cursor cursor) {
        fileName = cursor.getString(cursor.getColumnIndex("FileName"));
        msgId = cursor.getLong(cursor.getColumnIndex("MsgId"));
        voiceLength = cursor.getInt(cursor.getColumnIndex("VoiceLength"));
    }

    public String getFileName() {
        return fileName;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getVoiceLength() {
        return voiceLength;
    }
}
