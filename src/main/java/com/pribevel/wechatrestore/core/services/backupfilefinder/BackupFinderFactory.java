package com.pribevel.wechatrestore.core.services.backupfilefinder;

import android.os.Build;

public class BackupFinderFactory {
    public static IBackupFinder getBackupFinder() {
        String brand = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (brand.contains("huawei") || brand.contains("honor"))
            return new HuaWeiBackupFinder();
        if (brand.contains("xiaomi") || brand.contains("redmi"))
            return new MIUIBackupFinder();
        if (brand.contains("meizu"))
            return new MeizuBackupFinder();
        return new DonothingBackupFinder();
    }

    /**
     * Picks the finder by the backup file's format, falling back to the phone's brand.
     */
    public static IBackupFinder getBackupFinder(String backupFilePath) {
        if (backupFilePath.endsWith(".db"))
            return new HuaWeiBackupFinder();
        if (backupFilePath.endsWith(".bak"))
            return new MIUIBackupFinder();
        if (backupFilePath.endsWith(".zip"))
            return new MeizuBackupFinder();
        return getBackupFinder();
    }
}
