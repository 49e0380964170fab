/*
 * Shows the app name and version, a QR code built from a cached download address, and a button
 * that shares a rendered image of the lvShareAppView panel. A share runs as a chain of callbacks:
 * the click listener calls saveBitMap, which renders the panel and writes it to
 * shareAppQRCodePath. It then calls scanGallery, whose OnScanCompletedListener forwards to the
 * OnFileComplete lambda, and that lambda opens the system chooser with the scanned Uri. Because
 * the scan finishes asynchronously, the final step rechecks that the fragment still has an
 * activity before sharing.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.share2.Share2;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;
import com.pribevel.wechatrestore.utils.QMUIDisplayHelper;
import com.pribevel.wechatrestore.utils.QRCodeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class AboutMeFragment extends BaseFragment {
    private View rootView;
    private TextView tvAppname;
    private TextView tvKefuqq;
    private ImageView ivQrcode;
    private static final int MSG_LOGIN_SUCCESS = 43;
    private static final int MSG_LOGIN_FAILED = 559;
    /**
     * One fixed path, set when the fragment is constructed, so every share overwrites the same
     * file and only the most recent image remains on disk.
     */
    private String shareAppQRCodePath = EnvironmentUtil.getSDPath() + File.separator + "docconvert_1688.jpg";
    private View lvShareAppView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_* attributes on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_about_me, null, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Uses the view's current laid-out size, so it only works after layout; a width or height of 0
     * makes Bitmap.createBitmap throw IllegalArgumentException. The white fill keeps areas with no
     * background from ending up transparent in the saved image.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view.
        //CreateBitmap : Returns a mutable bitmap with the specified width and height
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }

        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * Writes a PNG at full quality into a file with a .jpg name, then runs the media scan. A failed
     * write ends here, so nothing is scanned or shared.
     */
    private void saveBitMap(Context context, View drawView, final OnFileComplete complete) {

        File pictureFile = new File(shareAppQRCodePath);

        Bitmap bitmap = getBitmapFromView(drawView);

        try {
            // The return value is ignored: if the file already exists the FileOutputStream below
            // truncates it, so an older image is replaced.
            pictureFile.createNewFile();
            // try-with-resources closes the stream before scanning starts, so the media scanner
            // reads a complete file.
            try (FileOutputStream oStream = new FileOutputStream(pictureFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                oStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
            return;
        }

        scanGallery(context, pictureFile.getAbsolutePath(), complete);

    }

    /**
     * scanFile returns at once; complete is called later with the scanned path and the content
     * Uri, which is null when the scan fails. Exceptions from starting the scan are only logged,
     * so complete is never called in that case.
     */
    private void scanGallery(Context cntx, String path, final OnFileComplete complete) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String scanPath, Uri uri) {
                    complete.onComplete(scanPath, uri);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue scanning gallery.");
        }
    }

    /**
     * Callback that receives the scan result; the share button's lambda is its only implementation
     * here.
     */
    public interface OnFileComplete {
        void onComplete(String scanPath, Uri uri);
    }

    private void initView(View rootView) {
        tvAppname = rootView.findViewById(R.id.tvAppname);
        tvKefuqq = rootView.findViewById(R.id.tvKefuqq);
        ivQrcode = rootView.findViewById(R.id.ivQrcode);
        lvShareAppView = rootView.findViewById(R.id.lvShareAppView);
        // Both labels show the same name and version, formatted with "V" here and "v" on the share
        // panel.
        tvAppname.setText(PublicUtil.getAppName() + "  V" + PublicUtil.getAppInfo().versionName);
        TextView tvShareAppName=rootView.findViewById(R.id.tvShareAppName);
        tvShareAppName.setText(PublicUtil.getAppName()+"  v"+PublicUtil.getAppInfo().versionName);

        rootView.findViewById(R.id.tvShareApp).setOnClickListener(v -> {
            // The share callback runs after the scan finishes; nothing is shared once the fragment
            // has been detached, or when the scan gave no Uri.
            saveBitMap(getContext(), lvShareAppView, (scanPath, uri) -> {
                Activity activity = getActivity();
                if (activity == null || uri == null) {
                    return;
                }
                Share2.Builder share2 = new Share2.Builder(activity);
                share2.setContentType("image/*").setShareFileUri(uri).setTitle("分享App二维码").forcedUseSystemChooser(true);
                share2.build().shareBySystem();
            });
        });
        // The QR code encodes whatever string CacheUtil returns for the APP_DOWNLOAD_URL key.
        String appDownloadUrl = CacheUtil.getConfig("APP_DOWNLOAD_URL", PublicUtil.getAppName());

        // 150dp is converted to pixels so the code has the same physical size on any screen, e.g.
        // 450×450 px at a density of 3.0.
        int qrCodeSize= QMUIDisplayHelper.dp2px(WxRApplication.getContext(),150);

        Bitmap appDownloadBitmap = QRCodeUtil.createQRCodeBitmap(appDownloadUrl, qrCodeSize, qrCodeSize);
        ivQrcode.setImageBitmap(appDownloadBitmap);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title is changed only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            setToolbarTitle("我的信息");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Publishes any object to the default EventBus; it reaches only the subscribers registered for
     * that object's type.
     */
    public void postEvent(Object obejct) {
        EventBus.getDefault().post(obejct);
    }
}
