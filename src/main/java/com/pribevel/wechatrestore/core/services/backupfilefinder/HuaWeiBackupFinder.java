/*
 * Finds backups kept by the phone's backup tool under <sd>/Huawei/Backup/backupFiles/, where each
 * subfolder holding a "com.tencent.mm.db" file counts as one backup. getNewestBackup lists again
 * and picks the latest by modification time. processBackupFile opens the chosen database through
 * SqlChipherDb. For each suffix in BackupFileNames.shouldCopyFileNames, it looks up the matching
 * rows of apk_file_info and rebuilds each file from its chunks in apk_file_data. The files go into
 * a "weixintar_unpacks" folder under the unzip directory, and that folder is what the caller gets.
 * The help assets come from help/emui.
 */
package com.pribevel.wechatrestore.core.services.backupfilefinder;

import android.util.Log;

import com.pribevel.wechatrestore.core.beans.BackupFileItem;
import com.pribevel.wechatrestore.core.services.FileComparator;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.SqlChipherDb;
import com.pribevel.wechatrestore.utils.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sqlcipher.Cursor;

public class HuaWeiBackupFinder implements IBackupFinder {


    @Override
    public BackupFileItem getNewestBackup() {
        List<BackupFileItem> backupFileItems = listBackupFiles();
        // An empty list gives null, so callers must handle having no backup at all.
        if(backupFileItems.size()==0) return null;
        // Comparing rhs to lhs sorts newest first: items with times 100 and 200 end up as [200,
        // 100], so index 0 is the latest.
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
        String huaweiBackupPath = EnvironmentUtil.getSDPath() +"/Huawei/Backup/backupFiles/";
        File huaweiBackupDirFile = new File(huaweiBackupPath);
        if(!huaweiBackupDirFile.exists())
            return new ArrayList<>();
        // listFiles returns null if the path exists but is not a readable directory: no backups.
        File[] todayDateBackups = huaweiBackupDirFile.listFiles();
        if(todayDateBackups==null)
            return new ArrayList<>();
        // getNewestBackup sorts again by time, so this order only shapes what listBackupFiles
        // hands back.
        Arrays.sort(todayDateBackups, new FileComparator());
        List<BackupFileItem> backupFileItems  = new ArrayList<>();
        for(File todayDateBackupFile:todayDateBackups){
            // Only an exact name match is kept. For a plain file in the backup folder, listFiles
            // returns null, so such entries are skipped like folders without the database.
            File[] apps = todayDateBackupFile.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if(filename.equals("com.tencent.mm.db"))
                       return true;
                    return false;
                }
            });
            if(apps!=null && apps.length>0){
                // The item carries the folder's name and the folder's time, not the database's,
                // plus the database path that processBackupFile later receives.
                BackupFileItem backupFileItem = new BackupFileItem(todayDateBackupFile.getName(),todayDateBackupFile.lastModified(),apps[0].getAbsolutePath());
                backupFileItems.add(backupFileItem);
            }
        }
        return backupFileItems;
    }

    @Override
    public File processBackupFile(String backupFilePath) {
        // The folder is wiped and made again so files from an earlier restore never mix with this
        // one.
        File desDbDirFile = new File(PathUtil.getWxBackupUnzipDir()+ File.separator+ "weixintar_unpacks");
        FileUtil.deleteFile(desDbDirFile);
        desDbDirFile.mkdirs();
        // The backup database is opened with an empty password; if it fails to open, or a file
        // can't be copied whole, null is returned and the folder is left behind.
        SqlChipherDb sqlChipherDb = new SqlChipherDb(WxRApplication.getContext(), backupFilePath, "");
        if (!sqlChipherDb.open()) {
            return null;
        }
        for (String fileNameSuffix : BackupFileNames.shouldCopyFileNames) {
            // The pattern "%" + suffix makes LIKE match any file_path ending in that suffix. A row
            // matching two suffixes is copied twice, and the second copy overwrites the first.
            List<HwApkFileInfo> hwApkFileInfoList = sqlChipherDb.query("apk_file_info", HwApkFileInfo.class, "file_path like ? ", new String[]{"%" + fileNameSuffix});
            for (HwApkFileInfo hwApkFileInfo : hwApkFileInfoList) {
                // One failed copy abandons the whole restore, closing the database first.
                if (!copyFile(desDbDirFile, sqlChipherDb, hwApkFileInfo)) {
                    sqlChipherDb.close();
                    return null;
                }
            }
        }
        sqlChipherDb.close();
        return desDbDirFile;
    }
    /**
     * 复制文件
     * @param sqlChipherDb
     * @param hwApkFileInfo
     * @return false when reading the chunks or writing the file failed
     */
    private boolean copyFile(File parentDir,SqlChipherDb sqlChipherDb, HwApkFileInfo hwApkFileInfo) {
            // With the leading "/data/data/" dropped, a row path such as
            // "/data/data/pkg/databases/a.db" lands at <dest>/pkg/databases/a.db.
            String filePath = TextUtil.trimStart(hwApkFileInfo.getFile_path(),"/data/data/");
            File desFile = new File(parentDir.getAbsolutePath()+File.separator+filePath);
            Log.d("wx-hwdir","file path:"+desFile.getAbsolutePath());
            // A path that resolves outside the destination, for example through "..", is skipped
            // but reported as success, so the rest of the restore goes on.
            if (!isWithinDir(parentDir, desFile)) {
                return true;
            }
        boolean copied = true;
        // A file_index of -1 marks a directory row, for which only the folder is created.
        if(hwApkFileInfo.getFile_index()==-1){
            desFile.mkdirs();
        }
        else {
            desFile.getParentFile().mkdirs();
            FileOutputStream desFos;
            try {
                desFos = new FileOutputStream(desFile);
                Cursor cursor = null;
                try {
                    // Chunks are read in ascending data_index so the content comes back in order.
                    // Only file_length bytes of each chunk's buffer are written.
                    cursor = sqlChipherDb.query("apk_file_data", null, "file_index=?", new String[]{hwApkFileInfo.getFile_index() + ""}, null, null, "data_index asc");
                    while (cursor.moveToNext()) {
                        HwApkFileData hwApkFileData = new HwApkFileData();
                        hwApkFileData.mapFromCursor(cursor);
                        desFos.write(hwApkFileData.getFile_data(), 0, hwApkFileData.getFile_length());
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    copied = false;
                }
                finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                try {
                    desFos.flush();
                    desFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    copied = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                copied = false;
            }
        }

        // The file is made readable even when the copy failed.
        desFile.setReadable(true);
        return copied;

    }

    /**
     * Canonical paths resolve ".." and links before comparing. Adding the separator stops
     * "/x/dir2" from passing for "/x/dir". An IOException counts as outside, so that file is
     * skipped.
     */
    private static boolean isWithinDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getHelpIndexPath() {
        return "file:///android_asset/help/emui/index.html";
    }
    @Override
    public List<List<String>> getHelpImagePaths() {
        return UseTextReader.getHelpImages("help/emui");
    }
}
