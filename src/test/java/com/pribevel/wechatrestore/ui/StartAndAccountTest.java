package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.ui.activities.LoginActivity;
import com.pribevel.wechatrestore.ui.activities.RegisterActivity;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;
import com.pribevel.wechatrestore.utils.UserUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** Launcher intent → configs → permission dialog, allowed → guest register + login → the main screen. */
    static DocMainActivity startToMain(BiConsumer<String, View> screen) throws InterruptedException {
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
        waitFor(start::isFinishing);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(DocMainActivity.class.getName(), next.getComponent().getClassName());
        DocMainActivity main = Robolectric.buildActivity(DocMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.accept("3-main", main.getWindow().getDecorView());
        return main;
    }

    static LoginActivity launchLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.startActivityForResult(host, 102);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startLogsInAsGuestAndOpensTheMainScreen() throws Exception {
        DocMainActivity main = startToMain((name, view) -> { });

        assertTrue(RuntimeEnvironment.getApplication() instanceof WxRApplication);
        assertEquals("u1_1", CrashReport.getAppVer());
        assertTrue(CacheUtil.isLogin());
        assertEquals(UserUtil.getUsername(), CacheUtil.getUserPassword().getUserName());
        assertTrue(CacheUtil.getUserPassword().isSystemAutoLogin());
        assertEquals(PublicUtil.getAppName(), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue("Umeng init ran to its end", UMConfigure.isInit);
    }

    @Test
    public void logInWithTypedCredentialsAndStayOnAWrongPassword() throws Exception {
        String user = "u" + System.nanoTime();
        assertTrue(HttpManager.registerByUser(user, "secret1").isOk());
        LoginActivity login = launchLogin();

        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertFalse(login.isFinishing());

        type(login, R.id.etPassword, "secret1");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CacheUtil.isLogin());
        assertEquals(user, CacheUtil.getUserPassword().getUserName());
        assertFalse(CacheUtil.getUserPassword().isSystemAutoLogin());
    }

    @Test
    public void registerWithTheAgreementTickedThenLogIn() throws Exception {
        String user = "r" + System.nanoTime();
        LoginActivity login = launchLogin();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        View go = register.findViewById(R.id.tvRegister);
        assertFalse(go.isEnabled());
        ((CheckBox) register.findViewById(R.id.chkReadUserAgreement)).performClick();
        type(register, R.id.etUserName, user);
        type(register, R.id.etPassword, "pw123");
        type(register, R.id.etConfirmPassword, "pw123");
        go.performClick();
        waitFor(register::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user, CacheUtil.getUserPassword().getUserName());
        assertTrue(HttpManager.login(user, "pw123").isOk());
    }
}
