/*
 * Holds one media-store search result (name, path, content Uri, size, modification time and
 * dot-prefixed extension) and lets it travel between Android components as a Parcel. Setters
 * return this, so a result can be built in one chained expression. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ContentResolveFile implements Serializable, Parcelable {
    private String fileName;

    private String filePath;

    private Uri uri;

    private long fileSize;

    private long fileTime;

    private String fileExtension;

    public ContentResolveFile() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, the Uri, two
     * longs, then the extension. Reordering either side shifts every later value.
     */
    public ContentResolveFile(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.fileSize = in.readLong();
        this.fileTime = in.readLong();
        this.fileExtension = in.readString();
    }

    public String getFileName() {
        return fileName;
    }

    public ContentResolveFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public ContentResolveFile setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public ContentResolveFile setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public ContentResolveFile setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public long getFileTime() {
        return fileTime;
    }

    public ContentResolveFile setFileTime(long fileTime) {
        this.fileTime = fileTime;
        return this;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public ContentResolveFile setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        // Passes the caller's flags through, so the Uri is written under the same parcel flags as
        // the object that holds it.
        dest.writeParcelable(this.uri, flags);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.fileTime);
        dest.writeString(this.fileExtension);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<ContentResolveFile> CREATOR = new Creator<ContentResolveFile>() {
        @Override
        public ContentResolveFile createFromParcel(Parcel source) {
            return new ContentResolveFile(source);
        }

        @Override
        public ContentResolveFile[] newArray(int size) {
            return new ContentResolveFile[size];
        }
    };
}
