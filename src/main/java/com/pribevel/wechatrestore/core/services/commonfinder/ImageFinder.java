/*
 * Accepts image files during a FileFinder scan. A listed extension passes directly, and a file
 * with no extension passes if FileUtil.getType reports JPEG, PNG, GIF, TIFF or BMP. Either way,
 * the extension found is stored on the ExtFile.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import android.text.TextUtils;

import com.pribevel.wechatrestore.utils.FileType;
import com.pribevel.wechatrestore.utils.FileUtil;

import java.util.Arrays;
import java.util.List;

public class ImageFinder extends FileFinder {
    static List<String> exts = Arrays.asList(
            ".jpg", ".jpeg", ".png", ".gif", ".bmp",".webp", ".tif", ".tiff", ".pcx", ".exif", ".svg", ".psd"
    );
    public ImageFinder(String dbname) {
        super(dbname);
    }

    @Override
    public boolean filterFile(ExtFile target) {
        try {
            // Files under 10 bytes are rejected before any lookup.
            if (target.length() < 10)
                return false;
            String ext = FileUtil.getFileExtension(target.getAbsolutePath());
            if (exts.contains(ext)) {
                target.setExtension(ext);
                return true;
            }
            if(TextUtils.isEmpty(ext)) {
                FileType f = FileUtil.getType(target.getAbsolutePath());
                if(f == null)
                    return false;
                switch (f) {
                    case JPEG:
                    case PNG:
                    case GIF:
                    case TIFF:
                    case BMP:
                        // The stored extension comes from the enum name, so a detected JPEG gets
                        // ".jpeg", not ".jpg".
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
}
