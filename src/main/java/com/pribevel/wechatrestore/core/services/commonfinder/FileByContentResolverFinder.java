/*
 * Searches the Android media store instead of walking directories. It queries external files whose
 * MIME type matches the extensions of one FileTypeEnum, optionally narrowed by a title fragment,
 * and turns each row into a ContentResolveFile. startFindByName hands the query to
 * AppExecutors.runOnMulti. Each hit is added to a shared list and posted to the listener through
 * AppExecutors.runOnUi, followed by one completion call carrying that list. The Context and
 * listener are held weakly: a collected Context ends the search silently, and a collected listener
 * just gets no callbacks.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pribevel.wechatrestore.constants.FileTypeEnum;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.ListUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileByContentResolverFinder {
    /**
     * 文件类型
     */
    private FileTypeEnum fileType;

    /**
     * Must be set through setFileFinderListener before a search runs, because find calls get() on
     * this reference without checking the reference itself for null.
     */
    private WeakReference<FileFindListener> fileFindListenerWeakReference;

    private WeakReference<Context> contextWeakReference;

    /**
     * Never cleared, so a second search on the same instance appends its hits to those of the
     * first.
     */
    private List<ContentResolveFile> files = new ArrayList<>();

    public FileByContentResolverFinder(FileTypeEnum fileType, Context context) {
        this.fileType = fileType;
        this.contextWeakReference = new WeakReference<Context>(context);
    }

    public void startFindByName(String fileName) {
        AppExecutors.runOnMulti(() -> find(fileName));
    }

    public FileByContentResolverFinder setFileFinderListener(FileFindListener listener) {
        fileFindListenerWeakReference = new WeakReference<>(listener);
        return this;
    }

    private void find(String fileName) {
        Context context = contextWeakReference.get();
        if (context == null)
            return;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATA};

        // Builds one placeholder per extension; for example, three extensions give "mime_type IN
        // (?,?,?)", with the MIME strings bound as arguments in the same order.
        StringBuilder searchBuilder = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE + " IN (");

        for (int i = 0; i < fileType.getFileExtensions().size(); i++) {
            if (i > 0)
                searchBuilder.append(",?");
            else
                searchBuilder.append("?");
        }

        searchBuilder.append(")");

        List<String> searchArgs = new ArrayList<>();
        for(String ext : fileType.getFileExtensions()) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            searchArgs.add(mimeType);
        }

        // The name filter is a substring match on TITLE: "abc" becomes "%abc%" and is added as the
        // last argument, after the MIME types.
        if(!TextUtils.isEmpty(fileName)) {
            searchBuilder.append(" and " + MediaStore.Files.FileColumns.TITLE + " like ?");
            searchArgs.add("%"+fileName+"%");
        }
        Cursor cursor = resolver.query(uri, projection, searchBuilder.toString(), ListUtil.toArray(searchArgs), null);

        try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                long fileTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                // Builds a content Uri for the row on the external volume from its id.
                Uri fileUri = MediaStore.Files.getContentUri("external", id);
                String fileExtensionType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                // Turns the stored MIME type back into a bare extension, for example
                // "application/pdf" into "pdf", which then gets a dot prepended.
                fileExtensionType = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileExtensionType);
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                ContentResolveFile f = new ContentResolveFile()
                        .setFileName(title)
                        .setFilePath(path)
                        .setFileSize(fileSize)
                        .setFileTime(fileTime)
                        .setUri(fileUri)
                        .setFileExtension("." + fileExtensionType);
                files.add(f);
                final FileFindListener listener;
                if ((listener = fileFindListenerWeakReference.get()) != null) {
                    AppExecutors.runOnUi(() -> listener.onFileFind(f));
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            cursor.close();
        }

        final FileFindListener listener;
        if ((listener = fileFindListenerWeakReference.get()) != null) {
            AppExecutors.runOnUi(() -> listener.onFindComplete(files));
        }
    }

    public interface FileFindListener {

        void onFileFind(ContentResolveFile f);

        void onFindComplete(List<ContentResolveFile> files);
    }
}
