/*
 * Extends java.io.File with an extension, a size and a time that the finder filters fill in
 * through chained setters, so one object carries both the path and what a filter worked out about
 * it.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import java.io.File;
import java.net.URI;

/**
 * ExtFile 扩展File，在File的基础上扩展了字段
 */
public class ExtFile extends File {

    private String extension;
    /**
     * Starts at 0 and changes only when a filter calls setFileSize; it is not taken from length().
     */
    private long fileSize;
    private long fileTime;

    public String getExtension() {
        return extension;
    }

    public ExtFile setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public ExtFile setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public long getFileTime() {
        return fileTime;
    }

    public ExtFile setFileTime(long fileTime) {
        this.fileTime = fileTime;
        return this;
    }

    public ExtFile(String pathname) {
        super(pathname);
    }

    public ExtFile(String parent, String child) {
        super(parent, child);
    }

    public ExtFile(File parent, String child) {
        super(parent, child);
    }

    public ExtFile(URI uri) {
        super(uri);
    }
}
