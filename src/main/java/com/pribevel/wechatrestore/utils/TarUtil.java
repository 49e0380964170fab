package com.pribevel.wechatrestore.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

public class TarUtil {
    /**
     * Only reads the ABE_PASSWD environment variable; nothing is unpacked.
     */
    public static void unpackBak2Tar(String bakPath,String indir){
        String pwd= System.getenv("ABE_PASSWD");
    }

    /**
     * Extracts only regular entries whose base name is in filterName, keeping their
     * archive-relative paths under targetDir. A missing source returns silently; an IOException is
     * printed and ends extraction.
     */
    public static void unpackTar2Dir(String sourceFile,String targetDir,List<String> filterName){
        if(!new File(sourceFile).exists()){
            return;
        }
        TarInputStream tin = null;
        try {
            tin = new TarInputStream(new BufferedInputStream(new FileInputStream(sourceFile)));
            // Canonical base used by isInside, so an entry such as "../x" that resolves outside
            // targetDir is skipped.
            String basePath = new File(targetDir + File.separator).getCanonicalPath();
            TarEntry tarEntry = tin.getNextEntry();
            while (tarEntry != null) {
                byte[] buffer = new byte[2048];
                File destPath = new File(targetDir + File.separator + tarEntry.getName());
                if(tarEntry.isDirectory()||!filterName.contains(destPath.getName())||!isInside(basePath, destPath)){
                    ;
                }else {
                    File parent = destPath.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fout = new FileOutputStream(destPath.getPath());
                    BufferedOutputStream dest = new BufferedOutputStream(fout);
                    int count;
                    // read returns -1 at the end of the current entry, so this copies exactly one
                    // entry's bytes.
                    while ((count = tin.read(buffer)) != -1) {
                        dest.write(buffer, 0, count);
                    }
                    dest.flush();
                    dest.close();
                }
                tarEntry = tin.getNextEntry();
            }
            tin.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private static boolean isInside(String basePath, File file) throws IOException {
        // The trailing separator keeps "/data/out2" from matching a base of "/data/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }
}
