package com.pribevel.wechatrestore.core.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Position of one file inside the zip uploaded for a task.
 */
@Entity(tableName = "zip_item_order")
public class ZipItemOrder {
    @PrimaryKey(autoGenerate = true)
    public long id;
    private long taskId;
    private String filename;
    private int orderNo;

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

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }
}
