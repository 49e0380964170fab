package com.pribevel.wechatrestore.core.services.backupfilefinder;

import com.pribevel.wechatrestore.core.beans.tables.CursorMapper;

import net.sqlcipher.Cursor;

public class HwApkFileInfo implements CursorMapper {
    private String file_path;
    private int file_index;

    @Override
    public void mapFromCursor(Cursor cursor) {
        file_path = cursor.getString(cursor.getColumnIndex("file_path"));
        file_index = cursor.getInt(cursor.getColumnIndex("file_index"));
    }

    public String getFile_path() {
        return file_path;
    }

    public int getFile_index() {
        return file_index;
    }
}
