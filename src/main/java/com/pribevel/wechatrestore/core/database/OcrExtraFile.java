package com.pribevel.wechatrestore.core.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A file made from an OCR task's result (an export, for example); fileUsage tells them apart.
 * The id is not generated: the caller assigns it.
 */
@Entity(tableName = "ocr_extra_file")
public class OcrExtraFile {
    @PrimaryKey
    public long id;
    private long taskId;
    private String filename;
    private String filePath;
    private String fileUsage;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUsage() {
        return fileUsage;
    }

    public void setFileUsage(String fileUsage) {
        this.fileUsage = fileUsage;
    }
}
