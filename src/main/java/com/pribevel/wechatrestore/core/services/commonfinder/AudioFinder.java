/*
 * Decides which scanned files count as audio during a FileFinder walk. A file passes if its name
 * ends in one of the listed extensions; otherwise it passes if FileUtil.getType reports one of
 * four audio types.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.utils.FileType;
import com.pribevel.wechatrestore.utils.FileUtil;

import java.util.Arrays;
import java.util.List;

public class AudioFinder extends FileFinder {
    final static List<String> imgdirs = Arrays.asList("video");

    final static List<String> audioExts= Arrays.asList(
            ".mp3", ".wma", ".wav", ".ogg", ".amr"
    );

    @Override
    public boolean filterFile(ExtFile target) {
        // The extension is cut at the last dot and matched case-sensitively, so "a.mp3" passes
        // here but "a.MP3" falls through to the type check.
        int dotIndex = target.getName().lastIndexOf(".");
        if (dotIndex != -1) {
            String extName = target.getName().substring(dotIndex);
            if(audioExts.contains(extName))
                return true;
        }
        try {
            FileType f = FileUtil.getType(target.getAbsolutePath());
            if(f != null)
                switch (f) {
                    case WAV:
                    case RAM:
                    case ASF:
                    case MID:
                        return true;
                    default:
                        break;

                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public AudioFinder(String dbname) {
        super(dbname);
    }
}
