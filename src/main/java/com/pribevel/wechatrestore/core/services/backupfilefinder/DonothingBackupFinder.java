/*
 * Stands in as a finder that finds and processes nothing: listing returns a new empty list, the
 * newest backup and the processed file are null, and only the help page and help images carry real
 * values, both taken from the help/miui assets.
 */
package com.pribevel.wechatrestore.core.services.backupfilefinder;

import com.pribevel.wechatrestore.core.beans.BackupFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DonothingBackupFinder implements IBackupFinder {

    @Override
    public List<BackupFileItem> listBackupFiles() {
        return new ArrayList<>();
    }

    @Override
    public BackupFileItem getNewestBackup() {
        // Callers get the same null that the other finders return when no backup exists.
        return null;
    }


    @Override
    public String getHelpIndexPath() {
        return "file:///android_asset/help/miui/index.html";
    }

    @Override
    public List<List<String>> getHelpImagePaths() {
        return UseTextReader.getHelpImages("help/miui");
    }

    @Override
    public File processBackupFile(String backupFilePath) {
        return null;
    }
}
