/*
 * Searches <sd>/backup/ and all of its subfolders for files named "com.tencent.mm.zip", and makes
 * one backup item per file found. Each item is labelled with the file name and its formatted
 * modification time. getNewestBackup lists again and keeps the latest by that time.
 * processBackupFile clears the "weixintar_unpacks" folder under the unzip directory and unzips the
 * names in BackupFileNames.shouldCopyFileNames into it. Help assets come from help/flyme.
 */
package com.pribevel.wechatrestore.core.services.backupfilefinder;

import com.pribevel.wechatrestore.core.beans.BackupFileItem;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.ZipUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MeizuBackupFinder implements IBackupFinder {

    List<List<String>> stepImgs  = new ArrayList<>();

    /**
     * 获取最新的备份
     *
     * @return
     */
    @Override
    public BackupFileItem getNewestBackup() {
        List<BackupFileItem> backupFileItems = listBackupFiles();
        // No zip found anywhere means null for the caller.
        if(backupFileItems.size()==0) return null;
        // Sorting rhs against lhs leaves the most recent time at index 0.
        Collections.sort(backupFileItems, new Comparator<BackupFileItem>() {
            @Override
            public int compare(BackupFileItem lhs, BackupFileItem rhs) {
                return Long.compare(rhs.getLastModified(), lhs.getLastModified());
            }
        });
        return backupFileItems.get(0);
    }

    /**
     * 返回所有的备份
     *
     * @return
     */
    @Override
    public List<BackupFileItem> listBackupFiles() {
        // If the backup folder is missing, this list is returned still empty.
        List<BackupFileItem> backupFileItems  = new  ArrayList<BackupFileItem>();
        File backupDir = new File( EnvironmentUtil.getSDPath() +"/backup/");
        if(!backupDir.exists()) return backupFileItems;
        findFile(backupDir, backupFileItems);
        return backupFileItems;
    }
    /**
     * Searches depth first: matching files in a folder are added before any of its subfolders are
     * searched.
     */
    void findFile(File dir, List<BackupFileItem> items){
        // listFiles returns null for an unreadable folder, which is skipped.
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && file.getName().equals("com.tencent.mm.zip")) {
                SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(file.lastModified());
                // The label appends the time in the device's default zone, formatted as yyyy-MM-dd
                // HH:mm:ss in parentheses.
                items.add(new BackupFileItem(file.getName()+"("+df.format(date)+")",file.lastModified(),file.getAbsolutePath()));
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findFile(file, items);
            }
        }
    }
    /**
     * 处理备份文件
     *
     * @param backupFilePath
     * @return 返回解压后的目录
     */
    @Override
    public File processBackupFile(String backupFilePath) {
        // A failed unzip returns null, as in the other finders.
        File unpackDirFile = null;
        try {
            File backupFile = new File(backupFilePath);
            unpackDirFile = new File(PathUtil.getWxBackupUnzipDir()+ File.separator+"weixintar_unpacks");
            // The earlier unpack is wiped so no old files stay behind.
            FileUtil.deleteFile(unpackDirFile);
            // Passes the same list of names that the other finders extract.
            ZipUtil.unzip(backupFile, unpackDirFile, BackupFileNames.shouldCopyFileNames);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return unpackDirFile;
    }

    @Override
    public String getHelpIndexPath() {
        return "file:///android_asset/help/flyme/index.html";
    }


    @Override
    public List<List<String>> getHelpImagePaths() {
       return UseTextReader.getHelpImages("help/flyme");
    }
}
