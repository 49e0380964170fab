/*
 * Picks document and archive files out of a full scan of external storage. Names with a known
 * office, text or archive extension pass. Names with no extension pass if FileUtil.getType detects
 * one of four formats. Each accepted ExtFile gets its extension recorded.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import android.text.TextUtils;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.FileType;
import com.pribevel.wechatrestore.utils.FileUtil;

import java.util.Arrays;
import java.util.List;

public class DocumentFinder extends FileFinder {
    static List<String> exts = Arrays.asList(
            ".doc",
            ".docx",
            ".xls",
            ".xlsx",
            ".ppt",
            ".pptx",
            ".pdf",
            ".txt",
            ".wps",
            ".et",
            ".dps",
            ".zip",
            ".rar",
            ".dwg",
            ".rtf"
        );


    /**
     * Replaces any earlier roots with just the storage root; the same list object is then handed
     * to FileFinder.startFind.
     */
    public void startFind() {
        rootDirs.clear();
        rootDirs.add(EnvironmentUtil.getSDPath() + "/");
        super.startFind(rootDirs);
    }

    @Override
    public boolean filterFile(ExtFile target) {
        // Files under 20 bytes are rejected before any extension or type lookup.
        if(target.length() < 20)
            return false;

        try {
            String ext = FileUtil.getFileExtension(target.getAbsolutePath());
            if(exts.contains(ext)) {
                target.setExtension(ext);
                return true;
            }
            // Only names with no extension get the type check; an unlisted extension such as
            // ".jpg" is rejected outright.
            if(TextUtils.isEmpty(ext)) {
                FileType f = FileUtil.getType(target.getAbsolutePath());
                if(f == null)
                    return false;
                switch (f) {
                    case DWG:
                    case XLS_DOC:
                    case RTF:
                    case ZIP:
                        // The extension comes from the enum name, so XLS_DOC becomes ".xls_doc"
                        // and ZIP becomes ".zip".
                        target.setExtension("." + f.name().toLowerCase());
                        return true;
                    default:
                        break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public DocumentFinder(String dbname) {
        super(dbname);
    }
}
