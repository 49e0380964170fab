package com.pribevel.wechatrestore.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
        }
        throw new AssertionError("timed out");
    }

    /** Launcher intent → configs → permission dialog, allowed; returns the screen the splash opened next. */
    static Intent startAndAllow(BiConsumer<String, View> screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        screen.accept("1-start", start.getWindow().getDecorView());
        AlertDialog ask = waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        screen.accept("2-permissions", ask.getWindow().getDecorView());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PermissionsRequest asked = waitFor(() -> shadowOf(start).getLastRequestedPermission());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return waitFor(() -> {
            Intent next = shadowOf(start).getNextStartedActivity();
            // the permission request's own intent names no component of the app
            return next == null || next.getComponent() == null ? null : next;
        });
    }

    /** With the backend's systemautologin on: a guest register + login, then the main screen. */
    static DocMainActivity startToMain(BiConsumer<String, View> screen) throws InterruptedException {
        Intent next = startAndAllow(screen);
        assertEquals(DocMainActivity.class.getName(), next.getComponent().getClassName());
        DocMainActivity main = Robolectric.buildActivity(DocMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.accept("3-main", main.getWindow().getDecorView());
        return main;
    }

    @Test
    public void startLogsInAsGuestAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("869000000000007");
        DocMainActivity main = startToMain((name, view) -> { });

        assertTrue(RuntimeEnvironment.getApplication() instanceof WxRApplication);
        assertEquals("u1_1", CrashReport.getAppVer());
        assertTrue(CacheUtil.isLogin());
        assertEquals("869000000000007", CacheUtil.getUserPassword().getUserName());
        assertTrue(CacheUtil.getUserPassword().isSystemAutoLogin());
        assertEquals(PublicUtil.getAppName(), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue("Umeng init ran to its end", UMConfigure.isInit);
    }
}
