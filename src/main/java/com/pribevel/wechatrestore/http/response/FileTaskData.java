/*
 * Record of one file-conversion task: its id, owner, source name, save path, conversion ability,
 * status, three timestamps and file size. It also derives the name under which the converted
 * output is saved. Setters for object fields return this, while the setters for id, times and size
 * return void.
 */
package com.pribevel.wechatrestore.http.response;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.constants.FileTaskStatusEnum;

import java.text.DecimalFormat;

/**
 * @Description: 文件转换任务
 */
public class FileTaskData {
    private long id;                                            // 任务标识
    private String username;                                    // 用户账号
    private String filename;                                    // 文件名
    private String targetPath;                                  // 转换后的文件保存到手机的路径
    private AbilityEnum ability;                                // 任务所采用的转换任务
    private FileTaskStatusEnum status;                          // 任务状态
    private long createTime;                                    // 解析任务创建时间
    private long convertTime;                                   // 解析任务完成时间
    private long downloadTime;                                  // 下载时间

    private long fileSize;                                       // 文件大小

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public FileTaskData setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getFilename() {
        return filename;
    }

    public FileTaskData setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public FileTaskData setTargetPath(String targetPath) {
        this.targetPath = targetPath;
        return this;
    }

    public FileTaskStatusEnum getStatus() {
        return status;
    }

    public FileTaskData setStatus(FileTaskStatusEnum status) {
        this.status = status;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getConvertTime() {
        return convertTime;
    }

    public void setConvertTime(long convertTime) {
        this.convertTime = convertTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public AbilityEnum getAbility() {
        return ability;
    }

    public FileTaskData setAbility(AbilityEnum ability) {
        this.ability = ability;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Drops everything from the last dot of the filename and appends the ability's extension. For
     * example, "report.pdf" with an extension of ".docx" gives "report.docx". A filename with no
     * dot makes lastIndexOf return -1, so substring throws StringIndexOutOfBoundsException. A null
     * filename or ability throws NullPointerException.
     */
    public String getConvertedSavedFileName() {
        return this.filename.substring(0, this.filename.lastIndexOf("."))
                + ability.getFileExtension();
    }

    /**
     * Same rule as the one-argument form, but inserts the index padded to at least two digits
     * before the extension. For example, 3 becomes "03", so "report.pdf" with ".docx" gives
     * "report03.docx"; 123 stays "123". Use this form to name several outputs produced from one
     * source.
     */
    public String getConvertedSavedFileName(int index) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String suf = decimalFormat.format(index);
        return this.filename.substring(0, this.filename.lastIndexOf("."))
                + suf
                + ability.getFileExtension();
    }


    @Override
    public String toString() {
        return "FileTaskData{"
                + "id="
                + id
                + ", username='"
                + username
                + '\''
                + ", filename='"
                + filename
                + '\''
                + ", targetPath='"
                + targetPath
                + '\''
                + ", ability="
                + ability
                + ", status="
                + status
                + ", createTime="
                + createTime
                + ", convertTime="
                + convertTime
                + ", downloadTime="
                + downloadTime
                + ", fileSize="
                + fileSize
                + '}';
    }
}
