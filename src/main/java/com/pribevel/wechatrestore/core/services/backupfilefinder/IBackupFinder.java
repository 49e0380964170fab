package com.pribevel.wechatrestore.core.services.backupfilefinder;

import com.pribevel.wechatrestore.core.beans.BackupFileItem;

import java.io.File;
import java.util.List;

public interface IBackupFinder {
    List<BackupFileItem> listBackupFiles();

    BackupFileItem getNewestBackup();

    String getHelpIndexPath();

    List<List<String>> getHelpImagePaths();

    File processBackupFile(String backupFilePath);
}
