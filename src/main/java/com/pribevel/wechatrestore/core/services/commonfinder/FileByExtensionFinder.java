/*
 * Scans external storage for files whose extension is in a caller-supplied list, with no
 * content-based fallback. Matched files get their extension and byte length recorded.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileByExtensionFinder extends FileFinder {
    /**
     * Stays empty with the one-argument constructor, in which case filterFile accepts nothing.
     */
    private List<String> fileExtensions = new ArrayList<>();

    public void startFind() {
        rootDirs.clear();
        rootDirs.add(EnvironmentUtil.getSDPath() + "/");
        super.startFind(rootDirs);
    }

    @Override
    public boolean filterFile(ExtFile target) {
        // Files under 20 bytes are rejected before the extension is looked at.
        if (target.length() < 20)
            return false;
        try {
            String ext = FileUtil.getFileExtension(target.getAbsolutePath());
            if (fileExtensions.contains(ext)) {
                target.setExtension(ext);
                // Stores the byte length on the ExtFile, whose fileSize otherwise stays at 0.
                target.setFileSize(new File(target.getAbsolutePath()).length());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public FileByExtensionFinder(String dbname) {
        super(dbname);
    }

    public FileByExtensionFinder(String dbname, List<String> fileExtensions) {
        super(dbname);
        this.fileExtensions = fileExtensions;
    }
}
