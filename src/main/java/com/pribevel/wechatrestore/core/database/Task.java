package com.pribevel.wechatrestore.core.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A conversion task; the id is the server's task id.
 */
@Entity(tableName = "task")
public class Task {
    @PrimaryKey
    private long id;
    private String filename;            // 转换后的文件名
    private String ability;             // AbilityEnum.name()
    private String targetPath;          // 服务器上结果文件的相对路径
    private String savedPath;           // 下载到本地的路径, 未下载时为 ""
    private String status;              // FileTaskStatusEnum.name()
    private long createTime;
    private String username;
    private long fileSize;
    private String originalFilePath;    // 上传的文件(多张图片时为zip)
    private int originalFileCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public int getOriginalFileCount() {
        return originalFileCount;
    }

    public void setOriginalFileCount(int originalFileCount) {
        this.originalFileCount = originalFileCount;
    }
}
