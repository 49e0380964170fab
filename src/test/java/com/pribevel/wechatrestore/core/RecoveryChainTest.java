package com.pribevel.wechatrestore.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.BackupFilesActivity;
import com.pribevel.wechatrestore.ui.activities.ChatMessageActivity;
import com.pribevel.wechatrestore.ui.activities.ContactInfoActivity;
import com.pribevel.wechatrestore.ui.activities.DoScanActivity;
import com.pribevel.wechatrestore.ui.activities.RecoverMainActivity;
import com.pribevel.wechatrestore.ui.activities.SearchContactActivity;
import com.pribevel.wechatrestore.ui.activities.WxUserListActivity;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.VoicePlayCounter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoveryChainTest {
    private static final String ACCOUNT = "Me(微信号：wx****)";

    @After
    public void forget() {
        AppData.setWxData(null);
        AppData.setCurrentUserData(null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ViewGroup laidOut(ViewGroup list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static List<String> texts(ViewGroup list, int id) {
        laidOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** DoScanActivity on a backup; returns the screen it went on to, or null when it only closed. */
    private static WxUserListActivity scan(String bak) throws InterruptedException {
        return scan(new Intent(RuntimeEnvironment.getApplication(), DoScanActivity.class).putExtra("bakfilePath", bak));
    }

    private static WxUserListActivity scan(Intent intent) throws InterruptedException {
        DoScanActivity scan = start(DoScanActivity.class, intent);
        waitFor(scan::isFinishing);
        Intent next = shadowOf(scan).getNextStartedActivity();
        return next == null ? null : start(WxUserListActivity.class, next);
    }

    private static RecoverMainActivity openAccount() throws Exception {
        String bak = WxBackupFixture.meizu(EnvironmentUtil.getIMEI());
        ListView users = scan(bak).findViewById(R.id.lvBackupFiles);
        shadowOf(users).performItemClick(0);
        return start(RecoverMainActivity.class, shadowOf((Activity) users.getContext()).getNextStartedActivity());
    }

    private static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.lvBackupFiles);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            rows.add((String) lv.getAdapter().getItem(i));
        }
        return rows;
    }

    @Test
    public void eachPhoneListsItsOwnBackups() throws Exception {
        for (WxBackupFixture.Backup backup : WxBackupFixture.FORMATS.values()) {
            backup.write(EnvironmentUtil.getIMEI());
        }
        BackupFilesActivity none = Robolectric.buildActivity(BackupFilesActivity.class).setup().get();
        assertEquals(Collections.emptyList(), rows(none));
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvbtnManualSelectBakFile).getVisibility());

        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(Collections.singletonList("2024-05-01_10-00-00"), rows(Robolectric.buildActivity(BackupFilesActivity.class).setup().get()));
        ShadowBuild.setManufacturer("Xiaomi");
        assertEquals(Collections.singletonList("20240501_100000"), rows(Robolectric.buildActivity(BackupFilesActivity.class).setup().get()));
        ShadowBuild.setManufacturer("Meizu");
        List<String> meizu = rows(Robolectric.buildActivity(BackupFilesActivity.class).setup().get());
        assertEquals(1, meizu.size());
        assertTrue(meizu.get(0), meizu.get(0).matches("com\\.tencent\\.mm\\.zip\\(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\)"));
    }

    @Test
    public void backupFoldersThatCannotBeListedListNothing() throws Exception {
        Files.write(WxBackupFixture.sd("Huawei/Backup/backupFiles").toPath(), new byte[0]);
        Files.write(WxBackupFixture.sd("MIUI/backup/AllBackup").toPath(), new byte[0]);
        for (String phone : new String[]{"HUAWEI", "Xiaomi"}) {
            ShadowBuild.setManufacturer(phone);
            assertEquals(phone, Collections.emptyList(), rows(Robolectric.buildActivity(BackupFilesActivity.class).setup().get()));
        }
    }

    @Test
    public void openingABackupShowsItsAccount() throws Exception {
        // as the start does: its configs call reads an id before READ_PHONE_STATE is granted
        EnvironmentUtil.getIMEI();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("869000000000007");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        for (Map.Entry<String, WxBackupFixture.Backup> format : WxBackupFixture.FORMATS.entrySet()) {
            format.getValue().write("869000000000007");
            ShadowBuild.setManufacturer(format.getKey());
            AppData.setWxData(null);
            BackupFilesActivity list = Robolectric.buildActivity(BackupFilesActivity.class).setup().get();
            shadowOf((ListView) list.findViewById(R.id.lvBackupFiles)).performItemClick(0);
            WxUserListActivity users = scan(shadowOf(list).getNextStartedActivity());
            assertNotNull(format.getKey() + ": " + ShadowToast.getTextOfLatestToast(), users);
            assertEquals(format.getKey(), Collections.singletonList(ACCOUNT), rows(users));
        }

        // by hand, on a phone with no finder of its own: the chooser walks to the file
        ShadowBuild.setManufacturer("unknown");
        BackupFilesActivity list = Robolectric.buildActivity(BackupFilesActivity.class).setup().get();
        list.findViewById(R.id.tvbtnManualSelectBakFile).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        for (String name : new String[]{"backup/", "2024-05-01/", "App/", "com.tencent.mm.zip"}) {
            ListView lv = (ListView) find(chooser.getWindow().getDecorView());
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (name.equals(lv.getAdapter().getItem(i))) {
                    lv.performItemClick(null, i, i);
                    break;
                }
            }
        }
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() != null);
        assertEquals(Collections.singletonList(ACCOUNT), ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems());
    }

    private static View find(View v) {
        if (v instanceof ListView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void unreadableBackupsShowTheErrorAndNoAccount() throws Exception {
        String bak = WxBackupFixture.meizu("860000000000001");
        assertNull(scan(bak));
        assertEquals("没有找到可以读取的微信数据", ShadowToast.getTextOfLatestToast());
        assertNull(AppData.getWxData());

        // every MIUI backup has the same file name: an encrypted one opened after a readable one
        assertEquals(Collections.singletonList(ACCOUNT), rows(scan(WxBackupFixture.miui(EnvironmentUtil.getIMEI()))));
        File encrypted = WxBackupFixture.sd("MIUI/backup/AllBackup/20240601_080000/微信(com.tencent.mm).bak");
        Files.write(encrypted.toPath(), "MIUI BACKUP\n2\ncom.tencent.mm\n微信\n-1\n0\nANDROID BACKUP\n5\n1\nAES-256\n0123456789abcdef\n"
                .getBytes(StandardCharsets.UTF_8));
        assertNull(scan(encrypted.getPath()));
        assertEquals("无法处理文件", ShadowToast.getTextOfLatestToast());

        // a cut-off zip, and a Huawei file whose chunk can't be written whole, fail as well
        File zip = new File(WxBackupFixture.meizu(EnvironmentUtil.getIMEI()));
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), (int) zip.length() / 2));
        assertNull(scan(zip.getPath()));
        assertEquals("无法处理文件", ShadowToast.getTextOfLatestToast());
        String huawei = WxBackupFixture.huawei(EnvironmentUtil.getIMEI());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + huawei); Statement s = c.createStatement()) {
            s.execute("update apk_file_data set file_length = 1048576 where file_index = 1 and data_index = 0");
        }
        assertNull(scan(huawei));
        assertEquals("无法处理文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conversationsAndAChatAreMaskedWithoutTheRight() throws Exception {
        RecoverMainActivity main = openAccount();
        RecyclerView conversations = main.findViewById(R.id.lvConverstion);
        assertEquals(Arrays.asList("Alice", "Bob", "123@chatroom"), texts(conversations, R.id.tvConversationName));
        assertEquals(Arrays.asList("s**************", "o*", "B**************%*****"), texts(conversations, R.id.tvConversationContent));

        conversations.getChildAt(0).performClick();
        ChatMessageActivity chat = start(ChatMessageActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Alice", ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView messages = chat.findViewById(R.id.rvMessage);
        waitFor(() -> messages.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("s**************", "s*********"), texts(messages, R.id.tvMessage));
    }

    @Test
    public void aChatVoicePlaysThreeTimesFreeThenAsksToBuyAndTheCallRowIsMasked() throws Exception {
        File voice = WxBackupFixture.sd("tencent/MicroMsg/0123456789abcdef0123456789abcdef/voice2/ab/cd/msg_voice1.amr");
        Files.write(voice.toPath(), "#!AMR\n".getBytes(StandardCharsets.UTF_8));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(voice)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecoverMainActivity main = openAccount();
        laidOut(main.findViewById(R.id.lvConverstion)).getChildAt(1).performClick();
        ChatMessageActivity chat = start(ChatMessageActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView messages = chat.findViewById(R.id.rvMessage);
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        laidOut(messages);
        assertEquals("[**************0*", ((TextView) messages.getChildAt(2).findViewById(R.id.tvText)).getText().toString());

        for (int i = 1; i <= 4; i++) {
            messages.getChildAt(1).findViewById(R.id.llVoice).performClick();
        }
        MaterialDialog tip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.getContentView().getText().toString().startsWith("非会员用户每个音频只能免费试听三次"));
        assertEquals(3, VoicePlayCounter.getInstance().getPlayCount(voice.getAbsolutePath()));
    }

    @Test
    public void addressBookSearchAndContactDetails() throws Exception {
        RecoverMainActivity main = openAccount();
        main.findViewById(R.id.tab2).performClick();
        assertEquals(Arrays.asList("Alice", "Bob"), texts(main.findViewById(R.id.lvContact), R.id.tvContactName));

        main.findViewById(R.id.tvbtnSearch).performClick();
        SearchContactActivity search = start(SearchContactActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.etSearch)).setText("ALI");
        RecyclerView found = search.findViewById(R.id.rvContact);
        assertEquals(Collections.singletonList("Alice"), texts(found, R.id.tvContactName));

        found.getChildAt(0).performClick();
        ContactInfoActivity info = start(ContactInfoActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals("Alice", ((TextView) info.findViewById(R.id.tvContactName)).getText().toString());
        assertEquals("微信号：wx****", ((TextView) info.findViewById(R.id.tvContactWxId)).getText().toString());
        assertEquals("昵称：al****", ((TextView) info.findViewById(R.id.tvContactNickName)).getText().toString());
    }
}
