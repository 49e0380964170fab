/*
 * Finds backups made by the phone's backup tool under <sd>/MIUI/backup/AllBackup/, where each
 * subfolder holding the app's .bak file is one backup. getNewestBackup lists again and keeps the
 * latest by modification time. processBackupFile first turns the .bak into a tar in the unzip
 * directory through TarUtil. It then extracts the entries named in
 * BackupFileNames.shouldCopyFileNames into a "weixintar_unpacks" folder beside that tar. The
 * conversion must come first, because the tar's parent decides where the unpack folder goes. Help
 * assets come from help/miui.
 */
package com.pribevel.wechatrestore.core.services.backupfilefinder;

import com.pribevel.wechatrestore.core.beans.BackupFileItem;
import com.pribevel.wechatrestore.core.services.FileComparator;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.TarUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MIUIBackupFinder implements IBackupFinder{
    @Override
    public BackupFileItem getNewestBackup() {
        List<BackupFileItem> backupFileItems = listBackupFiles();
        // With no backups the caller gets null instead of an item.
        if(backupFileItems.size()==0) return null;
        // Sorting rhs against lhs puts the largest time first: times 100 and 200 become [200,
        // 100].
        Collections.sort(backupFileItems, new Comparator<BackupFileItem>() {
            @Override
            public int compare(BackupFileItem lhs, BackupFileItem rhs) {
                return Long.compare(rhs.getLastModified(), lhs.getLastModified());
            }
        });
        return backupFileItems.get(0);
    }

    @Override
    public List<BackupFileItem> listBackupFiles() {
        String miuibackupPath = EnvironmentUtil.getSDPath() +"/MIUI/backup/AllBackup/";
        File miuibackupDirFile = new File(miuibackupPath);
        if(!miuibackupDirFile.exists())
            return new ArrayList<>();
        // listFiles returns null when the path is not a readable directory: no backups.
        File[] todayDateBackups = miuibackupDirFile.listFiles();
        if(todayDateBackups==null)
            return new ArrayList<>();
        Arrays.sort(todayDateBackups, new FileComparator());
        List<BackupFileItem> backupFileItems  = new ArrayList<>();
        for(File todayDateBackupFile:todayDateBackups){
            // Only the exact backup file name is accepted; plain files in the backup folder give
            // null here and are skipped.
            File[] apps = todayDateBackupFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if(filename.equals("微信(com.tencent.mm).bak"))
                        return true;
                    return false;
                }
            });
            if(apps!=null && apps.length>0){
                // The item pairs the folder's name and time with the .bak path handed later to
                // processBackupFile.
                BackupFileItem backupFileItem = new BackupFileItem(todayDateBackupFile.getName(),todayDateBackupFile.lastModified(),apps[0].getAbsolutePath());
                backupFileItems.add(backupFileItem);
            }
        }
        return backupFileItems;
    }

    /**
     * 处理备份文件
     *
     * @param backupFilePath
     * @return 返回解压后的目录，如果解压失败返回null
     */
    @Override
    public File processBackupFile(String backupFilePath) {
        File tarFile;
        File unpackDirFile;
        try {
            File backupFile = new File(backupFilePath);
            tarFile = unpackBak2Tar(backupFile);
            if (!tarFile.exists()) {
                // unreadable (an encrypted .bak): no tar was written
                return null;
            }
            unpackDirFile = unpackTar2Dir(tarFile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return unpackDirFile;
    }

    @Override
    public String getHelpIndexPath() {
        return "file:///android_asset/help/miui/index.html";
    }

    @Override
    public  List<List<String>> getHelpImagePaths() {
        return UseTextReader.getHelpImages("help/miui");
    }

    private File unpackBak2Tar(File bakFile) {
        // The tar is written next to the unpack folder, named after the backup plus ".tar". Every
        // MIUI backup has the same name, so the tar an earlier backup left is removed first.
        String tarFilePath = PathUtil.getWxBackupUnzipDir() + File.separator + bakFile.getName()+".tar";
        // The earlier tar is removed so a stale one can't be found by the exists check in
        // processBackupFile.
        new File(tarFilePath).delete();
        TarUtil.unpackBak2Tar(bakFile.getAbsolutePath(), tarFilePath);
        return new File(tarFilePath);
    }

    private File unpackTar2Dir(File tarFile) throws IOException {
        // Reuses the same "weixintar_unpacks" folder as other finders; it is cleared first.
        File unpackDir = new File(tarFile.getParentFile().getAbsoluteFile()+ File.separator+"weixintar_unpacks");
        FileUtil.deleteFile(unpackDir);
        unpackDir.mkdirs();
        // Only the entries listed in shouldCopyFileNames are asked for.
        TarUtil.unpackTar2Dir(tarFile.getAbsolutePath(), unpackDir.getAbsolutePath(), BackupFileNames.shouldCopyFileNames);
        return unpackDir;
    }


}
