/*
 * Builds file locations under two roots: a folder named after the app package at the top of
 * external storage, and a "temp" folder inside the app's own external files directory. Directories
 * are created when a path is requested. New file names come from the current time to the
 * millisecond, followed by a sub-millisecond number, then the suffix.
 */
package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PathUtils {
    public static File getPackageDir() {
        File sdcard = Environment.getExternalStorageDirectory();
        File baseDir = new File(sdcard, PublicUtil.getAppPackage());
        if(!baseDir.exists())
            baseDir.mkdirs();
        return baseDir;
    }

    public static String newFileName(String suffix) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // nanoTime % 1000 gives 0 to 999 and is appended without padding, so names differ in
        // length. Two calls in the same millisecond usually still get different names.
        long time = System.nanoTime() % 1000;
        return simpleDateFormat.format(new Date()) + String.valueOf(time) + suffix;
    }

    public static File newPackageDirFile(String cat, String suffix) {
        File baseDir = getPackageDir();
        // The category may contain separators. The whole parent chain is created here, but the
        // file itself is not.
        File f = new File(baseDir, cat+ File.separator + PathUtils.newFileName(suffix));
        if (!f.getParentFile().exists())
            f.getParentFile().mkdirs();
        return f;
    }

    public static File getPackageDir(String cat) {
        File packageDir = getPackageDir();
        File baseDir = new File(packageDir, cat);
        if(!baseDir.exists())
            baseDir.mkdirs();
        return baseDir;
    }

    public static File getTempDir(Context context) {
        // The temp folder is created on every call. mkdirs simply returns false when it already
        // exists.
        File baseDir = context.getExternalFilesDir(null);
        File tempDir = new File(baseDir, "temp");
        tempDir.mkdirs();
        return tempDir;
    }

    public static File newTempFile(Context context, String suffix) {
        File baseDir = context.getExternalFilesDir(null);
        File tempDir = new File(baseDir, "temp");
        if (!tempDir.exists())
            tempDir.mkdirs();
        return new File(tempDir, newFileName(suffix));
    }
}
