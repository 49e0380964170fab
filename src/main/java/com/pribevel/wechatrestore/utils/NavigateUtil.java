/*
 * Static helpers that open the app's screens. Each one builds an explicit Intent for one target
 * activity, packs its arguments into extras under string keys, and starts it. A sending method and
 * its receiving screen must agree on each key and value type, so renaming a key on one side only
 * breaks that screen. Most helpers take a plain Context. The file-chooser and watermark helpers
 * need an Activity, because they start for a result that comes back to that Activity's
 * onActivityResult. The dialog helpers at the end send a positive answer to goBuyProductActivity.
 * The class keeps no state, so the helpers can be called in any order.
 */
package com.pribevel.wechatrestore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.constants.FileTypeEnum;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.commonfinder.ContentResolveFile;
import com.pribevel.wechatrestore.http.StampParam;
import com.pribevel.wechatrestore.ui.DocMainActivity;
import com.pribevel.wechatrestore.ui.TestActivity;
import com.pribevel.wechatrestore.ui.activities.BackupHelpActivity;
import com.pribevel.wechatrestore.ui.activities.BuyVipActivity;
import com.pribevel.wechatrestore.ui.activities.ChatMessageActivity;
import com.pribevel.wechatrestore.ui.activities.ContactInfoActivity;
import com.pribevel.wechatrestore.ui.activities.ConvertFileCompleteActivity;
import com.pribevel.wechatrestore.ui.activities.ConvertFileSelectActivity;
import com.pribevel.wechatrestore.ui.activities.DoScanActivity;
import com.pribevel.wechatrestore.ui.activities.FileByContentResolverListActivity;
import com.pribevel.wechatrestore.ui.activities.FileByExtensionListActivity;
import com.pribevel.wechatrestore.ui.activities.FileChooserActivity;
import com.pribevel.wechatrestore.ui.activities.FileViewActivity;
import com.pribevel.wechatrestore.ui.activities.ImageListActivity;
import com.pribevel.wechatrestore.ui.activities.ImageViewActivity;
import com.pribevel.wechatrestore.ui.activities.OcrFileCompleteActivity;
import com.pribevel.wechatrestore.ui.activities.OcrFileSelectActivity;
import com.pribevel.wechatrestore.ui.activities.OcrTranslateActivity;
import com.pribevel.wechatrestore.ui.activities.OrderStatusActivity;
import com.pribevel.wechatrestore.ui.activities.RecoveredDocumentActivity;
import com.pribevel.wechatrestore.ui.activities.RecoveredImageActivity;
import com.pribevel.wechatrestore.ui.activities.RecoveredVideoActivity;
import com.pribevel.wechatrestore.ui.activities.RecoveredVoiceActivity;
import com.pribevel.wechatrestore.ui.activities.TranslateActivity;
import com.pribevel.wechatrestore.ui.activities.VideoViewActivity;
import com.pribevel.wechatrestore.ui.activities.WatermarkSettingActivity;
import com.pribevel.wechatrestore.ui.activities.WebViewActivity;
import com.pribevel.wechatrestore.ui.activities.WxUserListActivity;
import com.pribevel.wechatrestore.ui.activities.ZipImageListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigateUtil {
    /**
     * The page title and address go to the target as the "title" and "url" extras. The target
     * activity does the loading.
     */
    public static void goWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Uses the same "title" and "url" keys as goWebViewActivity, so the help screen reads its
     * input the same way as the web view.
     */
    public static void goBackupHelpActivity(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setClass(context, BackupHelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The file is handed to the system viewer as a content URI that it may read, with a fixed
     * video/mp4 type. If no installed app handles that action, startActivity throws
     * ActivityNotFoundException.
     */
    public static void goSystemVideoViewActivity(Context context, String filepath) {
        // OpenFileUtil turns the local path into a URI that another app can open, so the
        // read-permission flag below applies to it.
        Uri uri = OpenFileUtil.getUri(context, filepath);
        Intent intent = new Intent("android.intent.action.VIEW");
        // Logs the resolved URI at verbose level before the viewer is launched.
        Log.v("URI:::::::::", uri.toString());
        intent.setDataAndType(uri, "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static void goWxUserListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WxUserListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The user name goes under the key "talker". The contact screen below reads the same kind of
     * value under "username".
     */
    public static void goChatMessageActivity(Context context, String username) {
        Intent intent = new Intent();
        intent.setClass(context, ChatMessageActivity.class);
        intent.putExtra("talker", username);
        context.startActivity(intent);
    }

    public static void goContactInfoActivity(Context context, String username) {
        Intent intent = new Intent();
        intent.setClass(context, ContactInfoActivity.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * The boolean is stored under "isRecoverd", the same key the video viewer uses for its own
     * flag. The image viewer decides from that key whether to show its bottom menu.
     */
    public static void goImageViewActivity(Context context, String imgpath, boolean isShowBottomMenu) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        intent.putExtra("imgpath", imgpath);
        intent.putExtra("isRecoverd", isShowBottomMenu);
        context.startActivity(intent);
    }

    /**
     * Works like the single-image overload, but it can also pass the whole list so the viewer can
     * page through the other images.
     */
    public static void goImageViewActivity(Context context, String selectedFilePath, boolean showBottomMenu, List<File> imageFiles) {
        Intent intent = new Intent();
        intent.setClass(context, ImageViewActivity.class);
        intent.putExtra("imgpath", selectedFilePath);
        intent.putExtra("isRecoverd", showBottomMenu);
        // With a null list no "allImagePaths" extra is added, and the viewer gets only the
        // selected path. An empty list still adds an empty extra.
        if (imageFiles != null) {
            ArrayList<String> allImagePaths=new ArrayList<>();
            for (File file:imageFiles) {
                // Extras can carry strings but not File objects, so each file goes in as its
                // absolute path. For example, two files become a two-element string list in the
                // same order.
                allImagePaths.add(file.getAbsolutePath());
            }
            intent.putStringArrayListExtra("allImagePaths", allImagePaths);
        }
        context.startActivity(intent);
    }

    /**
     * The file path goes under "filepath", the same key goFileViewActivity uses. The delete flag
     * reuses the "isRecoverd" key.
     */
    public static void goVideoViewActivity(Context context, String filepath, boolean isShowDel) {
        Intent intent = new Intent();
        intent.setClass(context, VideoViewActivity.class);
        intent.putExtra("filepath", filepath);
        intent.putExtra("isRecoverd", isShowDel);
        context.startActivity(intent);
    }

    /**
     * The ability goes in as the enum constant's name() string, so renaming a constant changes the
     * value the receiver gets.
     */
    public static void goFileByExteionListActivity(Context context, AbilityEnum abilityType) {
        Intent intent = new Intent();
        intent.setClass(context, FileByExtensionListActivity.class);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        context.startActivity(intent);
    }

    public static void goFileByExteionListActivity(Context context, AbilityEnum abilityType, String title, List<String> searchDirs) {
        Intent intent = new Intent();
        // The directories are copied into an ArrayList because putStringArrayListExtra accepts
        // only that type. A null searchDirs throws here, before anything is started.
        ArrayList<String> dirlist = new ArrayList<String>(searchDirs);
        intent.setClass(context, FileByExtensionListActivity.class);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        intent.putStringArrayListExtra("EXTRA_SEARCH_DIRS", dirlist);
        intent.putExtra("EXTRA_TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Sends the same EXTRA_CONVERT_TYPE contract as the extension-based list, but to the screen
     * that lists files through a content resolver.
     */
    public static void goFileByContentResolverListActivity(Context context, AbilityEnum abilityType) {
        Intent intent = new Intent();
        intent.setClass(context, FileByContentResolverListActivity.class);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        context.startActivity(intent);
    }

    public static void goImageListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ImageListActivity.class);
        context.startActivity(intent);
    }

    public static void goRecoveredImageActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecoveredImageActivity.class);
        context.startActivity(intent);
    }


    public static void goRecoveredVoiceActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecoveredVoiceActivity.class);
        context.startActivity(intent);
    }


    public static void goRecoveredVideoActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecoveredVideoActivity.class);
        context.startActivity(intent);
    }

    public static void goRecoveredDocumentActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecoveredDocumentActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the product type number is sent, with no title extra and no new-task flag. The caller's
     * context must therefore be able to start an activity in its own task, usually an Activity.
     */
    public static void goBuyZixunActivity(Context context) {
        Intent intent = new Intent();
        intent.putExtra("producttypeno", ProductTypeEnum.TYPE_ZIXUN.getTypeno());
        intent.setClass(context, BuyVipActivity.class);
        context.startActivity(intent);
    }

    /**
     * The enum itself is not sent. Only its getTypeno() value is, under the same "producttypeno"
     * key as goBuyZixunActivity.
     */
    public static void goBuyProductActivity(Context context, ProductTypeEnum typeno, String title) {
        Intent intent = new Intent();
        intent.putExtra("producttypeno", typeno.getTypeno());
        intent.putExtra("title", title);
        intent.setClass(context, BuyVipActivity.class);
        // setFlags replaces any earlier flags with NEW_TASK. This lets a caller holding a
        // non-Activity Context, such as the dialog callbacks below, open the purchase screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The task id goes in as a long, so the receiver must read it with getLongExtra to get the
     * value back.
     */
    public static void goOcrTranslateActivity(Context context, long taskId, AbilityEnum abilityType) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TASK_ID", taskId);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        intent.setClass(context, OcrTranslateActivity.class);
        context.startActivity(intent);
    }

    public static void goTranslateActivity(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TranslateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the path of the backup file to be scanned under "bakfilePath".
     */
    public static void goDoScanActivity(Context context, String bakfilePath) {
        Intent intent = new Intent();
        intent.putExtra("bakfilePath", bakfilePath);
        intent.setClass(context, DoScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets NEW_TASK so the main document screen can be opened from any Context.
     */
    public static void goMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DocMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The price goes in as a float extra, so OrderStatusActivity has to read it as a float.
     * Reading it as another numeric type returns the default instead.
     */
    public static void goOrderStatusActivity(Context context, String vipTypeName, float vipTypePrice, String payOrder) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ARG_VIP_TYPE_NAME", vipTypeName);
        intent.putExtra("ARG_VIP_TYPE_PRICE", vipTypePrice);
        intent.putExtra("ARG_PAY_ORDER", payOrder);
        intent.setClass(context, OrderStatusActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the same task-id and type contract as goOcrTranslateActivity, but opens the conversion
     * result screen.
     */
    public static void goConvertFileCompleteActivity(Context context, long taskId, AbilityEnum abilityType) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TASK_ID", taskId);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        intent.setClass(context, ConvertFileCompleteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same extras as goConvertFileCompleteActivity, but the target is the OCR result screen.
     */
    public static void goOcrFileCompleteActivity(Context context, long taskId, AbilityEnum abilityType) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TASK_ID", taskId);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        intent.setClass(context, OcrFileCompleteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Here the file type enum's name() fills EXTRA_CONVERT_TYPE, not an AbilityEnum. The choice
     * comes back to the Activity's onActivityResult under the given requstCode.
     */
    public static void goFileChooserActivity(Activity activity, FileTypeEnum fileType, int requstCode) {
        Intent intent = new Intent();
        intent.setClass(activity, FileChooserActivity.class);
        intent.putExtra("EXTRA_CONVERT_TYPE", fileType.name());
        activity.startActivityForResult(intent, requstCode);
    }

    public static void goConvertFileSelectActivity(Context context, AbilityEnum abilityType, ArrayList<String> selectedFiles, ArrayList<ContentResolveFile> selectedContentResolveFiles) {
        Intent intent = new Intent();
        intent.setClass(context, ConvertFileSelectActivity.class);
        // Each list is added only if it is non-null, so the select screen can be fed plain paths,
        // content-resolver files, or both. An absent key then reads as null.
        if (selectedFiles != null)
            intent.putStringArrayListExtra("EXTRA_FILE_PATH_LSIT", selectedFiles);
        if (selectedContentResolveFiles != null)
            intent.putParcelableArrayListExtra("EXTRA_CONTENT_RESOLOVE_FILE_LSIT", selectedContentResolveFiles);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        context.startActivity(intent);
    }

    public static void goConvertFileSelectActivityForImage(Context context, AbilityEnum abilityType,
                                                           ArrayList<Uri> selectedImageUris) {

        Intent intent = new Intent();
        intent.setClass(context, ConvertFileSelectActivity.class);
        // Only image URIs are sent here. No file-path list is added.
        intent.putParcelableArrayListExtra("EXTRA_IMAGE_URIS", selectedImageUris);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        context.startActivity(intent);
    }

    public static void goOcrFileSelectActivity(Context context, AbilityEnum abilityType,
                                               ArrayList<Uri> selectedImageUris, ArrayList<String> selectedImagepaths) {
        // Sends URIs and plain paths under the same keys as the four-argument convert overload.
        // Only the target activity differs.
        Intent intent = new Intent();
        intent.setClass(context, OcrFileSelectActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_IMAGE_URIS", selectedImageUris);
        intent.putStringArrayListExtra("EXTRA_FILE_PATH_LSIT", selectedImagepaths);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        context.startActivity(intent);
    }

    /**
     * Both lists are put in without null checks. A null argument is stored under its key as a null
     * value.
     */
    public static void goConvertFileSelectActivityForImage(Context context, AbilityEnum abilityType,
                                                           ArrayList<Uri> selectedImageUris, ArrayList<String> selectedImagepaths) {
        Intent intent = new Intent();
        intent.setClass(context, ConvertFileSelectActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_IMAGE_URIS", selectedImageUris);
        intent.putStringArrayListExtra("EXTRA_FILE_PATH_LSIT", selectedImagepaths);
        intent.putExtra("EXTRA_CONVERT_TYPE", abilityType.name());
        context.startActivity(intent);
    }

    public static void goWatermarkSettingActivity(Activity activity, StampParam stampParam) {
        Intent intent = new Intent();
        intent.setClass(activity, WatermarkSettingActivity.class);
        intent.putExtra("EXTRA_STAMP_PARAM", stampParam);
        // The request code is the watermark code that ConvertFileSelectActivity defines. The
        // calling Activity's onActivityResult has to check for that code to receive the edited
        // stamp parameters.
        activity.startActivityForResult(intent, ConvertFileSelectActivity.REQUEST_CODE_WATERMARK_SETTING);
    }

    /**
     * Passes the archive path so the target can list the images inside that zip file.
     */
    public static void goZipImageListActivity(Context context, String zipFilePath) {
        Intent intent = new Intent();
        intent.setClass(context, ZipImageListActivity.class);
        intent.putExtra("EXTRA_ZIP_FILE_PATH", zipFilePath);
        context.startActivity(intent);
    }

    public static void goTestActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Two separate booleans go with the path: whether recovery is allowed, and whether the screen
     * was opened from the recovered files.
     */
    public static void goFileViewActivity(Context context, String filePath, boolean canRecoverFile, boolean isFromRecovered) {
        Intent intent = new Intent();
        intent.putExtra("filepath", filePath);
        intent.putExtra("ARG_CAN_RECOVER_FILE", canRecoverFile);
        intent.putExtra("ARG_IS_FROM_RECOVERED", isFromRecovered);
        intent.setClass(context, FileViewActivity.class);
        context.startActivity(intent);
    }

    public static void showBuyVipTip(Context context, ProductTypeEnum productTypeEnum, String title, String content, String buyTitle) {
        // Both buttons dismiss the dialog through autoDismiss, and the positive one also opens the
        // purchase screen with buyTitle. A touch outside does not close the dialog, so the user
        // has to pick a button.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("购买会员")
                .negativeText("先看看再说")
                .onPositive((dialog, which) -> NavigateUtil.goBuyProductActivity(context, productTypeEnum, buyTitle))
                .onNegative((dialog, which) -> dialog.dismiss())
                .autoDismiss(true)
                .canceledOnTouchOutside(false)
                .show();
    }

    public static void showBuyVipTip(Context context, ProductTypeEnum productTypeEnum, String buyTitle) {
        // Fills in a fixed Chinese title and message and delegates to the five-argument version.
        showBuyVipTip(context, productTypeEnum, "温馨提示", "购买会员后才能进行操作", buyTitle);
    }

    public static void showBuyVoiceVipTip(Context context, String title) {
        // The message text is fixed and the product type is always TYPE_VOICE_RECOVER. The
        // caller's title is used only as the purchase screen's title.
        new MaterialDialog.Builder(context)
                .title("温馨提示")
                .content("非会员用户每个音频只能免费试听三次,该音频您已听过三次.\n如需继续试听和恢复, 请购买会员后再操作.")
                .positiveText("购买会员")
                .negativeText("先看看再说")
                .onPositive((dialog, which) -> NavigateUtil.goBuyProductActivity(context, ProductTypeEnum.TYPE_VOICE_RECOVER, title))
                .onNegative((dialog, which) -> dialog.dismiss())
                .autoDismiss(true)
                .canceledOnTouchOutside(false)
                .show();

    }
}
