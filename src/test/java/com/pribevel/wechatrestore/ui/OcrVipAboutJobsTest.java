package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PaidBilling;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.database.OcrExtraFile;
import com.pribevel.wechatrestore.core.database.Task;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.PayStateEnum;
import com.pribevel.wechatrestore.ui.activities.BuyVipActivity;
import com.pribevel.wechatrestore.ui.activities.OcrFileCompleteActivity;
import com.pribevel.wechatrestore.ui.activities.OcrFileSelectActivity;
import com.pribevel.wechatrestore.ui.activities.OcrTranslateActivity;
import com.pribevel.wechatrestore.ui.activities.OrderStatusActivity;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.UserUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OCR + export + translate, buying VIP up to the unpaid order, the recovery notice, About with QR and share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OcrVipAboutJobsTest.MediaScanner.class)
public class OcrVipAboutJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media scanner: Robolectric's never answers. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void loginAsStartActivityDoes() {
        CacheUtil.setConfigs(HttpManager.configs().getData());
        HttpManager.register();
        CacheUtil.setLoginData(HttpManager.login(UserUtil.getUsername(), UserUtil.getPassword()).getData(), UserUtil.getPassword(), true);
    }

    @After
    public void unpaid() {
        PaidBilling.answer(null);
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 90_000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        throw new AssertionError("timed out");
    }

    private static String awaitText(Activity activity, int id, String part) throws Exception {
        return await(() -> {
            String text = ((TextView) activity.findViewById(id)).getText().toString();
            return text.contains(part) ? text : null;
        });
    }

    private Intent awaitStarted() throws Exception {
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    private static <T> T onDbThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        AppExecutors.runDbThread(task);
        return task.get(20, TimeUnit.SECONDS);
    }

    private DocMainActivity main() {
        return Robolectric.buildActivity(DocMainActivity.class, new Intent(app, DocMainActivity.class)).setup().get();
    }

    /** The home screen's OCR entry, the image picked, up to the screen that starts the recognition. */
    private Activity ocrSelect(File image) throws Exception {
        DocMainActivity main = main();
        main.findViewById(R.id.ocr).performClick();
        Intent pick = awaitStarted();
        Activity picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup().get();
        shadowOf(picker).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return Robolectric.buildActivity(OcrFileSelectActivity.class, awaitStarted()).setup().get();
    }

    @Test
    public void imagesAreRecognisedThenExportedToWordAndTranslated() throws Exception {
        File png = tmp.newFile("ocr.png");
        BufferedImage image = new BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 640, 160);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 96));
        g.drawString("HELLO 42", 24, 116);
        ImageIO.write(image, "png", png);

        ocrSelect(png).findViewById(R.id.tvBeginConvertFile).performClick();
        Activity done = Robolectric.buildActivity(OcrFileCompleteActivity.class, awaitStarted()).setup().get();
        awaitText(done, R.id.tvContent, "HELLO 42");

        done.findViewById(R.id.tvExportWord).performClick();
        OcrExtraFile word = await(() -> {
            List<OcrExtraFile> files = onDbThread(() -> WxRApplication.getDatabase().ocrExtraFileDao().getAll());
            return files.isEmpty() ? null : files.get(0);
        });
        assertTrue(word.getFilePath().endsWith(".docx"));
        assertTrue(new File(word.getFilePath()).length() > 0);

        done.findViewById(R.id.tvTranslate).performClick();
        Activity translate = Robolectric.buildActivity(OcrTranslateActivity.class, awaitStarted()).setup().get();
        awaitText(translate, R.id.etContent, "HELLO 42");
        translate.findViewById(R.id.tvToEnglish).performClick();
        awaitText(translate, R.id.tvResult, "[未翻译] HELLO 42");
    }

    @Test
    public void aFailedRecognitionIsStoredAndCanBeTriedAgain() throws Exception {
        File notAnImage = tmp.newFile("scan.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        Activity select = ocrSelect(notAnImage);
        int toasts = ShadowToast.shownToastCount();
        for (int attempt = 1; attempt <= 2; attempt++) {
            select.findViewById(R.id.tvBeginConvertFile).performClick();
            int shown = toasts + attempt;
            await(() -> ShadowToast.shownToastCount() == shown && "转换失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        }
        List<Task> tasks = onDbThread(() -> WxRApplication.getDatabase().taskDao().getAll());
        assertEquals(2, tasks.size());
        for (Task task : tasks) {
            assertEquals("CONVERT_FAILED", task.getStatus());
        }
    }

    @Test
    public void cancelledPaymentStaysLockedAndPaidOneShowsTheServersUnpaidOrder() throws Exception {
        DocMainActivity main = main();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        await(() -> toolbar.getMenu().findItem(R.id.menu_buy_vip));
        toolbar.getMenu().performIdentifierAction(R.id.menu_buy_vip, 0);
        Activity buy = Robolectric.buildActivity(BuyVipActivity.class, awaitStarted()).setup().get();
        awaitText(buy, R.id.tvPrice, "￥19.9");
        ((EditText) buy.findViewById(R.id.etContactPhone)).setText("13800000000");
        buy.findViewById(R.id.tvbtnPay).performClick();
        await(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CacheUtil.isDocConvertVip());

        PaidBilling.answer("9000");
        buy.findViewById(R.id.tvbtnPay).performClick();
        Activity order = Robolectric.buildActivity(OrderStatusActivity.class, awaitStarted()).setup().get();
        awaitText(order, R.id.tvOrderStatus, PayStateEnum.PAY_STATE_PAY.getPayStateDesc());
        assertEquals("文档转换月度会员", ((TextView) order.findViewById(R.id.tvVipTypeName)).getText().toString());
        assertFalse(CacheUtil.isDocConvertVip());
    }

    @Test
    public void homeAndBuyVipCycleTheRecoveryHistory() throws Exception {
        awaitText(main(), R.id.tvNotice, "138****2046  恢复了微信聊天记录  3分钟前");
        NavigateUtil.goBuyProductActivity(app, ProductTypeEnum.TYPE_DOC_CONVERT_VIP, "购买文档转换会员");
        ActivityController<BuyVipActivity> buy = Robolectric.buildActivity(BuyVipActivity.class, awaitStarted()).setup();
        awaitText(buy.get(), R.id.tvNotice, "138****2046  恢复了微信聊天记录  3分钟前");
        // each return loads the history again and shows the next record, but keeps one 5 s cycle
        buy.pause().resume();
        awaitText(buy.get(), R.id.tvNotice, "159****7731");
        buy.pause().resume();
        awaitText(buy.get(), R.id.tvNotice, "186****0418");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((TextView) buy.get().findViewById(R.id.tvNotice)).getText().toString().startsWith("135****9902"));
    }

    @Test
    public void aboutShowsVersionAndDownloadQrAndSharesTheRenderedPanel() throws Exception {
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter chooserFilter = new IntentFilter(Intent.ACTION_CHOOSER);
        chooserFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, chooserFilter);

        DocMainActivity main = main();
        main.findViewById(R.id.tabMe).performClick();
        String name = awaitText(main, R.id.tvAppname, "  V");
        assertEquals(app.getString(R.string.app_name) + "  V" + BuildConfig.VERSION_NAME, name);

        Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(HttpManager.configs().getData().get("APP_DOWNLOAD_URL"), url);

        main.findViewById(R.id.tvShareApp).performClick();
        Intent share = awaitStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Uri shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.getPath().endsWith(".jpg"));
        Bitmap panel = BitmapFactory.decodeFile(shared.getPath());
        assertEquals(main.findViewById(R.id.lvShareAppView).getWidth(), panel.getWidth());
    }
}
