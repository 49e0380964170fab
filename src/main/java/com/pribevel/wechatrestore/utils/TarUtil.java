package com.pribevel.wechatrestore.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

public class TarUtil {
    /**
     * A MIUI .bak is a MIUI header, then an Android backup: the lines "ANDROID BACKUP", version,
     * compressed (1: zlib) and encryption, then the tar, written to tarPath. Encrypted backups are not
     * read; an IOException is printed.
     */
    public static void unpackBak2Tar(String bakPath,String tarPath){
        try (InputStream bak = new BufferedInputStream(new FileInputStream(bakPath))) {
            while (!readLine(bak).endsWith("ANDROID BACKUP")) ;
            readLine(bak);
            InputStream in = readLine(bak).equals("1") ? new InflaterInputStream(bak) : bak;
            if (!readLine(bak).equals("none")) {
                throw new IOException("encrypted backup " + bakPath);
            }
            try (OutputStream tar = new FileOutputStream(tarPath)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) != -1; ) {
                    tar.write(buffer, 0, count);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new EOFException();
            }
            line.append((char) b);
        }
        return line.toString();
    }

    /**
     * Extracts only regular entries whose base name is in filterName, keeping their
     * archive-relative paths under targetDir. A missing source returns silently; an IOException is
     * thrown, so the caller sees the extraction failed.
     */
    public static void unpackTar2Dir(String sourceFile,String targetDir,List<String> filterName) throws IOException {
        if(!new File(sourceFile).exists()){
            return;
        }
        try (TarInputStream tin = new TarInputStream(new BufferedInputStream(new FileInputStream(sourceFile)))) {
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
                    try (BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(destPath.getPath()))) {
                        int count;
                        // read returns -1 at the end of the current entry, so this copies exactly
                        // one entry's bytes.
                        while ((count = tin.read(buffer)) != -1) {
                            dest.write(buffer, 0, count);
                        }
                        dest.flush();
                    }
                }
                tarEntry = tin.getNextEntry();
            }
        }
    }

    private static boolean isInside(String basePath, File file) throws IOException {
        // The trailing separator keeps "/data/out2" from matching a base of "/data/out".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }
}
