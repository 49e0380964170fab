package com.pribevel.wechatrestore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.pribevel.wechatrestore.ui.WxRApplication;

import java.io.File;

public class OpenFileUtil {
    public static void openFile(Context context, String path) {
        Intent intent = getOpenFileIntent(path);
        if (intent == null) {
            ToastUtil.showToast("无法打开文件");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Null when no installed app can view the file.
     */
    public static Intent getOpenFileIntent(String path) {
        Context context = WxRApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, path), getMimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }

    static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, PublicUtil.getAppPackage() + ".fileprovider", new File(path));
    }

    static String getMimeType(String path) {
        String ext = FileUtil.getFileExtension(path);
        String mime = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase());
        return mime == null ? "*/*" : mime;
    }
}
