package com.pribevel.wechatrestore.core.services;

import com.pribevel.wechatrestore.utils.PathUtils;

/**
 * Directories under &lt;external storage&gt;/&lt;package&gt;/, created on demand, as absolute paths with no
 * trailing separator (the same root as EnvironmentUtil.getSDPath()).
 */
public class PathUtil {

    public static String getRecoveredImageDir() {
        return dir("RecoveredImages");
    }

    public static String getRecoveredVideoDir() {
        return dir("RecoveredVideos");
    }

    public static String getRecoveredVoiceDir() {
        return dir("RecoveredVoices");
    }

    public static String getFileRecoverDir() {
        return dir("RecoveredFiles");
    }

    public static String getConvertFileTempDir() {
        return dir("ConvertTemp");
    }

    public static String getConvertedFileDir() {
        return dir("Converted");
    }

    public static String getVoiceFileUnzipDir() {
        return dir("VoiceUnzip");
    }

    public static String getWxBackupUnzipDir() {
        return dir("WxBackupUnzip");
    }

    public static String getFAQFilePath() {
        return "file:///android_asset/help/faq.html";
    }

    private static String dir(String name) {
        return PathUtils.getPackageDir(name).getAbsolutePath();
    }
}
