package com.pribevel.wechatrestore.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class ImageUtil {
    public static String getRealPathFromURI(Context context, Uri uri) {
        return FileUtil.getFileFromUri(uri, context).getAbsolutePath();
    }

    /**
     * Registers the file with the media scanner so the gallery shows it; no second copy is made.
     */
    public static void saveImageToGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Returns {width, height}, or {0, 0} when the bounds cannot be decoded.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
