/*
 * Accepts voice and audio recordings of at least 512 bytes from a scan of external storage. Listed
 * extensions pass directly, and files with no extension pass if FileUtil.getType reports WAV, RAM
 * or MID.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import android.text.TextUtils;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.FileType;
import com.pribevel.wechatrestore.utils.FileUtil;

import java.util.Arrays;
import java.util.List;

public class VoiceFinder extends FileFinder {
    static List<String> exts = Arrays.asList(".amr", ".mp3", ".wav", ".au", ".ram", ".mid");

    public void startFind() {
        rootDirs.clear();
        rootDirs.add(EnvironmentUtil.getSDPath() + "/");

        super.startFind(rootDirs);
    }

    @Override
    public boolean filterFile(ExtFile target) {
        if(target.length() < 512)
            return false;
        try {
            String ext = FileUtil.getFileExtension(target.getAbsolutePath());
            // Matching is case-sensitive, so ".AMR" misses the list and, since it has an
            // extension, is rejected.
            if(exts.contains(ext)) {
                target.setExtension(ext);
                return true;
            }
            // Files whose extension is outside the list are rejected without a type check.
            if(TextUtils.isEmpty(ext)) {
                FileType f = FileUtil.getType(target.getAbsolutePath());
                if(f == null)
                    return false;
                switch (f) {
                    case WAV:
                    case RAM:
                    case MID:
                        // For example, MID yields ".mid".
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

    public VoiceFinder(String dbname) {
        super(dbname);
    }
}
