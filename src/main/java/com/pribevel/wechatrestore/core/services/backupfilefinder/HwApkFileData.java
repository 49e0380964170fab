package com.pribevel.wechatrestore.core.services.backupfilefinder;

import com.pribevel.wechatrestore.core.beans.tables.CursorMapper;

import net.sqlcipher.Cursor;

public class HwApkFileData implements CursorMapper {
    private byte[] file_data;
    private int file_length;

    @Override
    public void mapFromCursor(Cursor cursor) {
        file_data = cursor.getBlob(cursor.getColumnIndex("file_data"));
        file_length = cursor.getInt(cursor.getColumnIndex("file_length"));
    }

    public byte[] getFile_data() {
        return file_data;
    }

    public int getFile_length() {
        return file_length;
    }
}
