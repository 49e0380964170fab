package com.pribevel.wechatrestore.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flask.colorpicker.ColorPickerView;
import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.core.database.AppDatabase;
import com.pribevel.wechatrestore.core.database.Task;
import com.pribevel.wechatrestore.core.database.ZipItemOrder;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.ui.activities.ConvertFileCompleteActivity;
import com.pribevel.wechatrestore.ui.activities.ConvertFileSelectActivity;
import com.pribevel.wechatrestore.ui.activities.FileByContentResolverListActivity;
import com.pribevel.wechatrestore.ui.activities.ImageViewActivity;
import com.pribevel.wechatrestore.ui.activities.WatermarkSettingActivity;
import com.pribevel.wechatrestore.ui.activities.ZipImageListActivity;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.UserUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The conversion jobs end to end against the backend stand-in (stubs/server), which really converts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Storage as on a device: public folders under its root, FileProvider's cached roots taken from it anew. */
    @Before
    public void deviceStorage() throws Exception {
        Path sdcard = tmp.newFolder("sdcard").toPath();
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void convertsADocumentPickedFromTheFileList() throws Exception {
        login();
        MediaStoreStandIn.files = Arrays.asList(docx(tmp.newFile("memo.docx"), "Quarterly memo"), pdf(tmp.newFile("other.pdf"), "x"));
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
        DocMainActivity main = Robolectric.buildActivity(DocMainActivity.class).setup().get();
        main.findViewById(R.id.word2pdf).performClick();

        FileByContentResolverListActivity list = launch(FileByContentResolverListActivity.class);
        RecyclerView files = list.findViewById(R.id.rvFileList);
        idleUntil(() -> files.getChildCount() == 1);
        assertEquals("memo", text(files.getChildAt(0), R.id.tvFileName));
        files.getChildAt(0).performClick();

        launch(ConvertFileSelectActivity.class).findViewById(R.id.tvBeginConvertFile).performClick();
        Task task = completed("memo.pdf");
        assertTrue(run("pdftotext", task.getSavedPath(), "-").contains("Quarterly memo"));
    }

    @Test
    public void mergesPickedImagesIntoOnePdf() throws Exception {
        login();
        File first = image(tmp.newFile("b-first.png"), 40), second = image(tmp.newFile("a-second.png"), 60);
        File dropped = image(tmp.newFile("c-dropped.png"), 50);
        DocMainActivity main = Robolectric.buildActivity(DocMainActivity.class).setup().get();
        main.findViewById(R.id.image2pdf).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri(null, Uri.fromFile(first)));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(dropped)));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(second)));
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the user takes one image off the list before converting
        ConvertFileSelectActivity select = launch(ConvertFileSelectActivity.class);
        RecyclerView files = select.findViewById(R.id.file_list);
        idleUntil(() -> files.getChildCount() == 3);
        files.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        select.findViewById(R.id.tvBeginConvertFile).performClick();
        Task task = completed(null);
        String pdf = new String(Files.readAllBytes(new File(task.getSavedPath()).toPath()), StandardCharsets.ISO_8859_1);
        assertEquals(2, pdf.split("/Type\\s*/Page[^s]", -1).length - 1);
        List<ZipItemOrder> order = db(d -> d.zipItemOrderDao().getByTaskId(task.getId()));
        assertEquals(Arrays.asList("b-first.png", "a-second.png"), Arrays.asList(order.get(0).getFilename(), order.get(1).getFilename()));
    }

    @Test
    @Config(qualifiers = "w480dp-h1600dp")
    public void watermarksAPdfWithTheChosenColourAndText() throws Exception {
        login();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigateUtil.goConvertFileSelectActivity(host, AbilityEnum.PDF_ADD_WATER, new ArrayList<>(Arrays.asList(pdf(tmp.newFile("contract.pdf"),
                "Contract body").getPath(), tmp.newFile("draft.pdf").getPath(), tmp.newFile("old.pdf").getPath(), tmp.newFile("spare.pdf").getPath())), null);
        ConvertFileSelectActivity select = launch(ConvertFileSelectActivity.class);
        // two entries taken off the list, the second one below the first
        RecyclerView files = select.findViewById(R.id.file_list);
        idleUntil(() -> files.getChildCount() == 4);
        files.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        idleUntil(() -> files.getChildCount() == 3);
        files.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        idleUntil(() -> files.getChildCount() == 2);
        assertEquals(Arrays.asList("contract.pdf", "spare.pdf"), Arrays.asList(text(files.getChildAt(0), R.id.tvFileName), text(files.getChildAt(1), R.id.tvFileName)));
        select.findViewById(R.id.tvWaterMarkSetting).performClick();

        ShadowActivity.IntentForResult settings = shadowOf(select).getNextStartedActivityForResult();
        WatermarkSettingActivity ws = Robolectric.buildActivity(WatermarkSettingActivity.class, settings.intent).setup().get();
        ws.findViewById(R.id.vbtnColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView swatches = find(colours.getWindow().getDecorView(), ColorPickerView.class);
        float cell = (swatches.getWidth() - swatches.getPaddingLeft() - swatches.getPaddingRight()) / 12f;
        // third row, ninth column: hue 240, full saturation and value (blue)
        swatches.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                swatches.getPaddingLeft() + cell * 8.5f, swatches.getPaddingTop() + cell * 2.5f, 0));
        colours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ws.findViewById(R.id.vbtnContent).performClick();
        MaterialDialog content = (MaterialDialog) ShadowDialog.getLatestDialog();
        content.getInputEditText().setText("TOP SECRET");
        content.getActionButton(DialogAction.POSITIVE).performClick();
        ws.findViewById(R.id.vbtnAlignment).performClick();
        MaterialDialog alignments = (MaterialDialog) ShadowDialog.getLatestDialog();
        idleUntil(() -> alignments.getRecyclerView().getChildCount() > 1);
        alignments.getRecyclerView().getChildAt(1).performClick();
        alignments.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("居中", text(ws.getWindow().getDecorView(), R.id.tvAlignment));
        ((SeekBar) ws.findViewById(R.id.seekbarRotate)).setProgress(0);
        ws.findViewById(R.id.tvMenuOk).performClick();

        shadowOf(select).receiveResult(settings.intent, shadowOf(ws).getResultCode(), shadowOf(ws).getResultIntent());
        select.findViewById(R.id.tvBeginConvertFile).performClick();

        Task task = completed("contract.pdf");
        String text = run("pdftotext", task.getSavedPath(), "-");
        assertTrue(text, text.contains("Contract body") && text.contains("TOP SECRET"));
        run("pdftoppm", "-r", "30", "-png", "-singlefile", task.getSavedPath(), task.getSavedPath());
        BufferedImage page = ImageIO.read(new File(task.getSavedPath() + ".png"));
        boolean blue = false;
        for (int x = 0; x < page.getWidth(); x++)
            for (int y = 0; y < page.getHeight(); y++) {
                int rgb = page.getRGB(x, y), r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                blue |= b - r > 60 && b - g > 60;
            }
        assertTrue(blue);
    }

    @Test
    public void convertsAPdfSharedFromAnotherAppAfterTheStartLogsIn() throws Exception {
        File shared = pdf(tmp.newFile("shared.pdf"), "Shared");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, send).setup().get();

        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = types.getRecyclerView();
        idleUntil(() -> items.getChildCount() == 4);
        items.getChildAt(3).performClick();
        types.getActionButton(DialogAction.POSITIVE).performClick();

        ConvertFileSelectActivity select = launch(ConvertFileSelectActivity.class);
        assertTrue(start.isFinishing());
        assertEquals(UserUtil.getUsername(), CacheUtil.getLoginData().getUsername());
        assertEquals(AbilityEnum.PDF_TO_IMAGE.getDesc(), text(select.getWindow().getDecorView(), R.id.toolbar_title));
        RecyclerView files = select.findViewById(R.id.file_list);
        idleUntil(() -> files.getChildCount() == 1);
        assertEquals("shared.pdf", text(files.getChildAt(0), R.id.tvFileName));
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void showsConvertedPagesInNumberOrderAndFlingsToTheNext() throws Exception {
        File zip = tmp.newFile("pages.zip");
        try (ZipOutputStream pagesZip = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int page : new int[]{10, 2, 1})
                entry(pagesZip, page + ".jpg", Files.readAllBytes(image(tmp.newFile(page + ".jpg"), 10 + page).toPath()));
        }
        NavigateUtil.goZipImageListActivity(Robolectric.buildActivity(Activity.class).setup().get(), zip.getPath());
        RecyclerView pages = launch(ZipImageListActivity.class).findViewById(R.id.rvImagelist);
        idleUntil(() -> pages.getChildCount() == 3);
        assertEquals(Arrays.asList("1.jpg", "2.jpg", "10.jpg"), Arrays.asList(text(pages.getChildAt(0), R.id.tvFileSize),
                text(pages.getChildAt(1), R.id.tvFileSize), text(pages.getChildAt(2), R.id.tvFileSize)));
        pages.getChildAt(1).performClick();

        ImageViewActivity viewer = launch(ImageViewActivity.class);
        View screen = viewer.getWindow().getDecorView();
        assertEquals("2.jpg", text(screen, R.id.toolbar_title));
        View photo = viewer.findViewById(R.id.photo_view);
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 220, 140, 60};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 200, 0));
        }
        assertEquals("10.jpg", text(screen, R.id.toolbar_title));
        assertEquals("图片尺寸：20*20", text(screen, R.id.tvFileSize));

        // numbered pages come first also when other names are mixed in
        List<File> mixed = new ArrayList<>(Arrays.asList(new File("10.jpg"), new File("9.jpg"), new File("5a.jpg")));
        Collections.sort(mixed, new ZipImageListActivity.FileNameNumberComparator());
        assertEquals(Arrays.asList(new File("9.jpg"), new File("10.jpg"), new File("5a.jpg")), mixed);
    }

    @Test
    @Config(qualifiers = "w480dp-h1600dp")
    public void opensSharesAndFiltersTheTaskList() throws Exception {
        login();
        String user = CacheUtil.getLoginData().getUsername();
        File dir = new File(PathUtil.getConvertedFileDir());
        Task report = task(1, pdf(new File(dir, "report.pdf"), "r"), user), notes = task(2, docx(new File(dir, "notes.docx"), "n"), user);
        Task plan = task(3, pdf(new File(dir, "plan.pdf"), "p"), user);
        plan.setAbility("PDF_TO_CAD");
        db(d -> {
            d.taskDao().insertAll(report, notes, plan);
            return null;
        });
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataScheme("content");
        pdfs.addDataType("application/pdf");
        packages.addIntentFilterForActivity(viewer, pdfs);

        DocMainActivity main = Robolectric.buildActivity(DocMainActivity.class).setup().get();
        main.findViewById(R.id.tabTasks).performClick();
        idleUntil(() -> main.findViewById(R.id.rvTaskList) != null && ((RecyclerView) main.findViewById(R.id.rvTaskList)).getChildCount() == 3);
        RecyclerView rows = main.findViewById(R.id.rvTaskList);
        ((EditText) main.findViewById(R.id.etKeyWord)).setText("rep");
        idleUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("report.pdf", text(row, R.id.tvFileName));

        row.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, open.getData()),
                Arrays.asList(chooser.getAction(), send.getAction(), (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // a conversion this version doesn't know is named from its ability
        ((EditText) main.findViewById(R.id.etKeyWord)).setText("plan");
        idleUntil(() -> "plan.pdf".equals(text(rows.getChildAt(0), R.id.tvFileName)));
        assertEquals("PDF转CAD", text(rows.getChildAt(0), R.id.tvConvertType));
    }

    private static Task task(long id, File file, String user) {
        Task t = new Task();
        t.setId(id);
        t.setFilename(file.getName());
        t.setAbility(file.getName().endsWith(".pdf") ? "WORD_TO_PDF" : "PDF_TO_WORD");
        t.setStatus("DOWNLOADED");
        t.setSavedPath(file.getPath());
        t.setUsername(user);
        t.setFileSize(file.length());
        return t;
    }

    /** As StartActivity does in its auto-login mode: configs, guest register, login, cache. */
    static void login() {
        CacheUtil.setConfigs(HttpManager.configs().getData());
        assertTrue(HttpManager.register().isOk());
        DataResponse<LoginData> login = HttpManager.login(UserUtil.getUsername(), UserUtil.getPassword());
        assertTrue(login.getMessage(), login.isOk());
        CacheUtil.setLoginData(login.getData(), UserUtil.getPassword(), true);
    }

    /** Waits for the complete screen, checks its name and the stored, downloaded task. */
    private static Task completed(String name) throws Exception {
        ConvertFileCompleteActivity done = launch(ConvertFileCompleteActivity.class);
        long id = done.getIntent().getLongExtra(ConvertFileCompleteActivity.EXTRA_TASK_ID, 0);
        Task task = db(d -> d.taskDao().getById(id));
        idleUntil(() -> task.getFilename().equals(text(done.getWindow().getDecorView(), R.id.tvFileName)));
        if (name != null) assertEquals(name, task.getFilename());
        assertEquals("DOWNLOADED", task.getStatus());
        assertTrue(new File(task.getSavedPath()).length() > 0);
        return task;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 90_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Builds the next started activity of that class, as the platform would start it. */
    static <T extends Activity> T launch(Class<T> cls) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) next[0] = i;
            return next[0] != null;
        });
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    static <T> T db(Function<AppDatabase, T> query) throws Exception {
        FutureTask<T> work = new FutureTask<>(() -> query.apply(WxRApplication.getDatabase()));
        AppExecutors.runDbThread(work);
        return work.get(20, TimeUnit.SECONDS);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    static String run(String... command) throws Exception {
        File out = File.createTempFile("run", ".txt");
        new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start().waitFor(30, TimeUnit.SECONDS);
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    /** A one-page PDF showing text in Helvetica. */
    static File pdf(File f, String text) throws IOException {
        String stream = "BT /F1 24 Tf 72 700 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        Files.write(f.toPath(), pdf.toString().getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    /** A minimal Word document: one paragraph. */
    static File docx(File f, String text) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            entry(zip, "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/word/document.xml\" "
                    + "ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
            entry(zip, "_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" "
                    + "Target=\"word/document.xml\"/></Relationships>");
            entry(zip, "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>");
        }
        return f;
    }

    static void entry(ZipOutputStream zip, String name, Object content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content instanceof byte[] ? (byte[]) content : content.toString().getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** A grey square image of the given side, in the format of the file's extension. */
    static File image(File f, int side) throws IOException {
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, f.getName().substring(f.getName().lastIndexOf('.') + 1), f);
        return f;
    }

    /** Robolectric's ImageDecoder lacks the file-descriptor entry that ImageView.setImageURI takes on SDK 35. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    /** The media store as FileByContentResolverFinder queries it: files whose MIME type is asked for. */
    public static class MediaStoreStandIn extends ContentProvider {
        static List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "_size", "date_modified", "_id", "mime_type", "_data"});
            for (int id = 0; id < files.size(); id++) {
                File f = files.get(id);
                String name = f.getName(), mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
                if (Arrays.asList(args).contains(mime))
                    cursor.addRow(new Object[]{name.substring(0, name.lastIndexOf('.')), f.length(), f.lastModified() / 1000, id + 1, mime, f.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
