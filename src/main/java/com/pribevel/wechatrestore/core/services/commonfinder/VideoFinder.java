/*
 * Accepts video files of at least 1024 bytes during a scan of external storage. Names with a
 * listed extension pass in any letter case, and names with no extension pass if FileUtil.getType
 * reports AVI, RM or MOV.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import android.text.TextUtils;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.FileType;
import com.pribevel.wechatrestore.utils.FileUtil;

import java.util.Arrays;
import java.util.List;

public class VideoFinder extends FileFinder {
    final static List<String> imgdirs = Arrays.asList("video");

    final static List<String> videoExts= Arrays.asList(
            ".vob", ".ifo", ".mpg", ".mpeg", ".mp4", ".3gp",".mov",
            ".rm", ".ram", ".rmvb",".wmv", ".as", ".av", ".as"
    );

    public void startFind() {
        rootDirs.clear();
        rootDirs.add(EnvironmentUtil.getSDPath() + "/");
        super.startFind(rootDirs);
    }

    @Override
    public boolean filterFile(ExtFile target) {
        if(target.length() < 1024)
            return false;

        // Sits outside the try, so an exception here reaches FileRunner's catch instead of this
        // method's.
        String ext = FileUtil.getFileExtension(target.getAbsolutePath());
        // The extension is lowercased first, so "clip.MP4" matches; a match here returns without
        // setting the ExtFile's extension.
        if(videoExts.contains(ext.toLowerCase()))
            return true;
        if(TextUtils.isEmpty(ext)) {
            try {
                FileType f = FileUtil.getType(target.getAbsolutePath());
                if(f == null)
                    return false;
                switch (f) {
                    case AVI:
                    case RM:
                    case MOV:
                        // For example, a detected AVI is stored as ".avi".
                        target.setExtension("." + f.name().toLowerCase());
                        return true;
                    default:
                        break;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public VideoFinder(String dbname) {
        super(dbname);
    }
}
