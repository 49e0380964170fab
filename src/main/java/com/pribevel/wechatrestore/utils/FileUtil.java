package com.pribevel.wechatrestore.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.pribevel.wechatrestore.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Arrays;

public class FileUtil {

    /**
     * Identifies the content by its header bytes; null when no FileType matches.
     */
    public static FileType getType(String filePath) throws IOException {
        byte[] header = new byte[16];
        int n;
        try (InputStream in = new FileInputStream(filePath)) {
            n = in.read(header);
        }
        if (n <= 0)
            return null;
        String hex = TextUtil.toHex(Arrays.copyOf(header, n));
        for (FileType type : FileType.values()) {
            if (type.matches(hex))
                return type;
        }
        return null;
    }

    /**
     * The suffix of the last path segment from its last '.', dot included and case kept; "" without one.
     */
    public static String getFileExtension(String pathOrName) {
        String name = pathOrName.substring(pathOrName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot);
    }

    /**
     * Never null: a Uri that cannot be resolved gives a file that does not exist.
     */
    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null)
            return new File("");
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath());
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex("_data");
                if (data != -1 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead())
                    return new File(cursor.getString(data));
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display != -1)
                    name = cursor.getString(display);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (name == null)
            name = String.valueOf(uri.getLastPathSegment());
        File file = new File(PathUtils.getTempDir(context), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri)) {
            copy(in, file);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return file;
    }

    public static int getFileIconByExtension(String extension) {
        switch (extension == null ? "" : TextUtil.trimStart(extension.toLowerCase(), ".")) {
            case "doc": case "docx": case "wps": case "rtf": return R.drawable.ic_f_doc;
            case "xls": case "xlsx": case "et": return R.drawable.ic_f_xls;
            case "ppt": case "pptx": case "dps": return R.drawable.ic_f_ppt;
            case "pdf": return R.drawable.ic_f_pdf;
            case "txt": return R.drawable.ic_f_txt;
            case "zip": case "rar": return R.drawable.ic_f_zip;
            case "jpg": case "jpeg": case "png": case "bmp": case "gif": case "tif": case "tiff": return R.drawable.ic_f_img;
            case "mp4": case "3gp": case "avi": case "mov": return R.drawable.ic_f_video;
            case "mp3": case "amr": case "wav": case "silk": return R.drawable.ic_f_audio;
            default: return R.drawable.ic_f_unknown;
        }
    }

    /**
     * The icon of the name's MIME family (image, audio, video, text), else of its extension.
     */
    public static int getFileIcon(String fileNameOrPath) {
        String mime = URLConnection.guessContentTypeFromName(fileNameOrPath);
        switch (mime == null ? "" : mime.substring(0, mime.indexOf('/'))) {
            case "image": return R.drawable.ic_f_img;
            case "audio": return R.drawable.ic_f_audio;
            case "video": return R.drawable.ic_f_video;
            case "text": return R.drawable.ic_f_txt;
            default: return getFileIconByExtension(getFileExtension(fileNameOrPath));
        }
    }

    public static String formatFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (bytes < 1024)
            return bytes + "B";
        if (bytes < 1024 * 1024)
            return format.format(bytes / 1024.0) + "KB";
        if (bytes < 1024 * 1024 * 1024)
            return format.format(bytes / (1024.0 * 1024)) + "MB";
        return format.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copy(in, new File(destPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, File dest) throws IOException {
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        }
    }

    /**
     * Deletes a file or a directory tree; a missing target is ignored.
     */
    public static boolean deleteFile(File fileOrDir) {
        File[] children = fileOrDir.listFiles();
        if (children != null) {
            for (File child : children)
                deleteFile(child);
        }
        return fileOrDir.delete();
    }
}
