package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class FileDownloadInfo implements CursorMapper {
    private long downloadId;
    private String downloadUrl;
    private String filePath;

    @Override
    public void mapFromCursor(Cursor cursor) {
        downloadId = cursor.getLong(cursor.getColumnIndex("downloadId"));
        downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
        filePath = cursor.getString(cursor.getColumnIndex("filePath"));
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }
}
