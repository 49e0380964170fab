package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.core.services.commonfinder.VideoFinder;
import com.pribevel.wechatrestore.ui.activities.BackupHelpActivity;
import com.pribevel.wechatrestore.ui.activities.BuyVipActivity;
import com.pribevel.wechatrestore.ui.activities.ConvertFileSelectActivity;
import com.pribevel.wechatrestore.ui.activities.FileByExtensionListActivity;
import com.pribevel.wechatrestore.ui.activities.FileViewActivity;
import com.pribevel.wechatrestore.ui.activities.ImageListActivity;
import com.pribevel.wechatrestore.ui.activities.ImageViewActivity;
import com.pribevel.wechatrestore.ui.activities.RecoverIntroActivity;
import com.pribevel.wechatrestore.ui.activities.RecoveredDocumentActivity;
import com.pribevel.wechatrestore.ui.activities.VideoListActivity;
import com.pribevel.wechatrestore.ui.activities.VideoViewActivity;
import com.pribevel.wechatrestore.ui.activities.VoiceListActivity;
import com.pribevel.wechatrestore.ui.activities.WebViewActivity;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.VoicePlayCounter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media and document recovery screens on files laid out where WeChat keeps them, with the
 * purchase checks in force.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRecoveryJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String wx = EnvironmentUtil.getSDPath() + "/tencent/MicroMsg/0a1b2c3d4e5f";

    @Test
    @Config(shadows = FdImageDecoder.class)
    public void wechatImagesAreListedRecoveryAsksToBuyAndTheViewerShowsTheWatermark() throws Exception {
        BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        File photo = write(wx + "/image2/ab/cd/ab12cd34ef", png.toByteArray());
        write(wx + "/emoji/e1.png", png.toByteArray());

        ImageListActivity list = Robolectric.buildActivity(ImageListActivity.class, new Intent(app, ImageListActivity.class)).setup().get();
        waitUntil(() -> list.progressDialog == null);
        assertEquals("全部照片(1张)", list.toolbar_title.getText().toString());

        row(list, 0).performClick();
        assertEquals("已选择1张", ((TextView) list.findViewById(R.id.tvSelectCount)).getText().toString());
        list.findViewById(R.id.tvbtnRecover).performClick();
        assertBuyScreen(ProductTypeEnum.TYPE_IMAGE_RECOVER);
        assertEquals(0, new File(PathUtil.getRecoveredImageDir()).list().length);

        // holding a finger on it opens the viewer and leaves the choice as it was
        longPress(row(list, 0));
        assertEquals("已选择1张", ((TextView) list.findViewById(R.id.tvSelectCount)).getText().toString());
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), view.getStringExtra("imgpath"));
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, view).setup().get();
        assertEquals("图片尺寸：3*2", ((TextView) viewer.findViewById(R.id.tvFileSize)).getText().toString());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.shaderLayer).getVisibility());
    }

    @Test
    public void wechatVideosAreListedRecoveryAsksToBuyAndOneStartsPlaying() throws Exception {
        byte[] mp4 = new byte[2048];
        System.arraycopy("\0\0\0\u0018ftypmp42".getBytes("ISO-8859-1"), 0, mp4, 0, 12);
        File video = write(wx + "/video/1907221530b7c1.mp4", mp4);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, fromHome(R.id.recoverVideo)).setup().get();
        waitUntil(() -> list.progressDialog == null);
        assertEquals("全部视频(1个)", list.toolbar_title.getText().toString());
        list.findViewById(R.id.tvbtnSelectAll).performClick();
        list.findViewById(R.id.tvbtnRecover).performClick();
        assertBuyScreen(ProductTypeEnum.TYPE_VIDEO_RECOVER);

        row(list, 0).performLongClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        VideoViewActivity viewer = Robolectric.buildActivity(VideoViewActivity.class, view).setup().get();
        JZVideoPlayerStandard player = viewer.findViewById(R.id.videoplayer);
        assertEquals(video.getName(), player.titleTextView.getText().toString());
        player.startButton.performClick();
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 600);
        JZMediaSystem media = (JZMediaSystem) JZMediaManager.instance().jzMediaInterface;
        waitUntil(() -> media.mediaPlayer != null && media.mediaPlayer.isPlaying());
        assertEquals(video.getAbsolutePath(), JZMediaManager.getCurrentDataSource());

        // a video without a name extension is taken by its content, and given its extension
        ExtFile avi = new ExtFile(write(EnvironmentUtil.getSDPath() + "/clip", Arrays.copyOf("RIFF\0\0\0\0AVI LIST".getBytes("ISO-8859-1"), 2048)).getPath());
        assertTrue(new VideoFinder("videos").filterFile(avi));
        assertEquals(".avi", avi.getExtension());
    }

    @Test
    public void aWechatVoicePlaysThreeTimesFreeThenTheFourthAsksToBuy() throws Exception {
        byte[] amr = new byte[640];
        System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, amr, 0, 6);
        File voice = write(wx + "/voice2/3f/a1/msg_2207191530b7c1.amr", amr);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(voice)), new ShadowMediaPlayer.MediaInfo(2000, 0));

        VoiceListActivity list = Robolectric.buildActivity(VoiceListActivity.class, fromHome(R.id.recoverVoice)).setup().get();
        waitUntil(() -> list.progressDialog == null);
        assertEquals("全部语音(1个)", list.toolbar_title.getText().toString());
        for (int i = 1; i <= 3; i++) {
            row(list, 0).performLongClick();
            assertEquals(i, VoicePlayCounter.getInstance().getPlayCount(voice.getAbsolutePath()));
        }

        row(list, 0).performLongClick();
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.getContentView().getText().toString().startsWith("非会员用户每个音频只能免费试听三次"));
        assertEquals(3, VoicePlayCounter.getInstance().getPlayCount(voice.getAbsolutePath()));
        tip.getActionButton(DialogAction.POSITIVE).performClick();
        assertBuyScreen(ProductTypeEnum.TYPE_VOICE_RECOVER);
    }

    @Test
    public void documentsOfOneTypeAreListedRecoveryAsksToBuyAndViewingIsGated() throws Exception {
        assertTrue(Robolectric.buildActivity(FileByExtensionListActivity.class).setup().get().isFinishing());

        byte[] docx = "PK\3\4 word/document.xml ......".getBytes("ISO-8859-1");
        File doc = write(wx + "/Download/季度报告.docx", docx);
        write(wx + "/Download/发票.pdf", "%PDF-1.4 ........................".getBytes("ISO-8859-1"));

        FileByExtensionListActivity list = Robolectric.buildActivity(FileByExtensionListActivity.class, fromHome(R.id.recoverWord)).setup().get();
        waitUntil(() -> list.progressDialog == null);
        assertEquals("全部文档(1个)", list.toolbar_title.getText().toString());
        assertEquals(doc.getName(), ((TextView) row(list, 0).findViewById(R.id.tvFileName)).getText().toString());

        list.findViewById(R.id.tvbtnSelectAll).performClick();
        ArrayList<View> recover = new ArrayList<>();
        list.getWindow().getDecorView().findViewsWithText(recover, "恢复", View.FIND_VIEWS_WITH_TEXT);
        recover.get(recover.size() - 1).performClick();
        assertBuyScreen(ProductTypeEnum.TYPE_FILE_RECOVER);

        row(list, 0).performClick();
        assertEquals(ConvertFileSelectActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        File recovered = write(PathUtil.getFileRecoverDir() + "/季度报告_20240101120000000.docx", docx);
        RecoveredDocumentActivity done = Robolectric.buildActivity(RecoveredDocumentActivity.class).setup().get();
        waitUntil(() -> done.progressDialog == null);
        row(done, 0).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(recovered.getAbsolutePath(), view.getStringExtra("filepath"));
        FileViewActivity viewer = Robolectric.buildActivity(FileViewActivity.class, view).setup().get();
        assertEquals(View.GONE, viewer.findViewById(R.id.tvbtnRecoverFile).getVisibility());
        viewer.findViewById(R.id.tvbtnViewFile).performClick();
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("购买会员后才能进行操作", tip.getContentView().getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theTutorialAndFaqButtonsOpenPagesThatExistInTheAssets() throws Exception {
        RecoverIntroActivity intro = Robolectric.buildActivity(RecoverIntroActivity.class, fromHome(R.id.recoverChat)).setup().get();
        intro.findViewById(R.id.tvbtnStartBackup).performClick();
        assertPageLoads(BackupHelpActivity.class);

        ArrayList<View> faq = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(faq, "常见问题", View.FIND_VIEWS_WITH_TEXT);
        faq.get(0).performClick();
        assertPageLoads(WebViewActivity.class);
    }

    /** Robolectric 4.18 leaves SDK 35's file-descriptor ImageDecoder.nCreate unshadowed (ImageView.setImageURI). */
    @Implements(ImageDecoder.class)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
        }
    }

    /** The screen that the home screen's entry opens. */
    private Intent fromHome(int entry) {
        ConvertJobsTest.login();
        Robolectric.buildActivity(DocMainActivity.class).setup().get().findViewById(entry).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertPageLoads(Class<? extends Activity> screen) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        Activity page = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        page.getAssets().open(url.substring(prefix.length())).close();
    }

    private void assertBuyScreen(ProductTypeEnum product) {
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertNotNull("no purchase screen", buy);
        assertEquals(BuyVipActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(product.getTypeno(), buy.getIntExtra("producttypeno", -1));
    }

    private static File write(String path, byte[] data) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return f;
    }

    private static View row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rvImagelist);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
