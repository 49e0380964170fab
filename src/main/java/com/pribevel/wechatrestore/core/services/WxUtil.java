/*
 * Builds file paths into WeChat's storage directory on external storage: a root under the SD path,
 * one folder per user below it, and fixed subfolders for images, emoji, video and voice. Most
 * methods only join strings. getVoice2Path alone searches the disk, through the recursive
 * findVoiceFile.
 */
package com.pribevel.wechatrestore.core.services;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;

import java.io.File;

public class WxUtil {
    public static String getWxCacheDir() {
        return EnvironmentUtil.getSDPath() + File.separator + "tencent/MicroMsg";
    }

    public static String getWxUserCacheDir(String username) {
        return getWxCacheDir() + File.separator + username;
    }

    public static String getWxDownloadDir() {
        return getWxCacheDir() + File.separator + "Download";
    }

    public static String getImgDir(String username) {
        return getWxUserCacheDir(username) + File.separator + "image";
    }

    public static String getImg2Dir(String username) {
        return getWxUserCacheDir(username) + File.separator + "image2";
    }

    public static String getEmojiDir(String username) {
        return getWxUserCacheDir(username) + File.separator + "emoji";
    }

    public static String getVideoDir(String username) {
        return getWxUserCacheDir(username) + File.separator + "video";
    }

    public static String getVoice2Dir(String username) {
        return getWxUserCacheDir(username) + File.separator + "voice2";
    }

    public static String getImg2Path(String username, String imgName) {
        String dirName = imgName;
        // A "th_" prefix is ignored when choosing the folders but kept in the file name, e.g.
        // "th_abcdef" maps to image2/ab/cd/th_abcdef.
        if (imgName.startsWith("th_")) {
            dirName = imgName.substring(3);
        }
        // Names shorter than four characters after the prefix is removed throw
        // StringIndexOutOfBoundsException.
        String dir1 = dirName.substring(0, 2);
        String dir2 = dirName.substring(2, 4);

        return getImg2Dir(username) + File.separator + dir1 + File.separator + dir2 + File.separator + imgName;
    }

    public static String getVideoImagePath(String username, String videoImagName) {
        return getVideoDir(username) + File.separator + videoImagName + ".jpg";
    }

    public static String getVideoPath(String username, String videoName) {
        return getVideoDir(username) + File.separator + videoName + ".mp4";
    }

    public static String getVoice2Path(String username, String voiceName) {
        String dirName = getVoice2Dir(username);
        File dir = new File(dirName);
        File voiceFile = findVoiceFile(dir, voiceName);
        // An empty string, not null, signals that no file was found.
        if (voiceFile == null) return "";
        return voiceFile.getAbsolutePath();
    }


    public static File findVoiceFile(File dir, String voiceName) {

        // listFiles gives null when dir is not a readable directory, which also ends the search
        // when the voice2 folder is missing.
        if (dir.listFiles() == null) {
            return null;
        }
        // Files directly in this folder are checked before any subfolder is entered. The first
        // .amr file whose name contains voiceName is returned, in whatever order listFiles lists
        // them.
        for (File f : dir.listFiles()) {
            if (f.isFile() && f.getName().endsWith(".amr")) {
                if (f.getName().contains(voiceName)) {
                    return f;
                }
            }

        }
        for (File fd : dir.listFiles()) {
            if (fd.isDirectory()) {
                File f = findVoiceFile(fd, voiceName);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }


}
