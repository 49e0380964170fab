package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.ui.activities.LoginActivity;
import com.pribevel.wechatrestore.ui.activities.RegisterActivity;
import com.pribevel.wechatrestore.utils.CacheUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BiConsumer;

import static com.pribevel.wechatrestore.ui.StartAndAccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in and register as users reach them: from the start, with the backend's systemautologin
 * off. The stand-in takes that setting when it starts, so this class starts its own, and
 * HttpManager reads its base URL once, so this class runs in a JVM of its own (surefire forks one
 * per class).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static Process server;

    @BeforeClass
    public static void startTheStandInWithLoginAsked() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("/usr/bin/python3", "stubs/server/server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/server-login-asked.log"));
        builder.environment().put("DOCTOOL_SYSTEMAUTOLOGIN", "false");
        server = builder.start();
        System.setProperty("doctool.base.url", "http://127.0.0.1:" + port + "/doctool");
        System.setProperty("doctool.download.url", "http://127.0.0.1:" + port + "/doctool_static");
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
            }
        }
    }

    @AfterClass
    public static void stopTheStandIn() {
        server.destroy();
    }

    /** The start asks for storage only, then opens the log-in screen. */
    static LoginActivity loginFromStart(BiConsumer<String, View> screen) throws InterruptedException {
        Intent next = StartAndAccountTest.startAndAllow(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logInWithTypedCredentialsAndStayOnAWrongPassword() throws Exception {
        String user = "u" + System.nanoTime();
        assertTrue(HttpManager.registerByUser(user, "secret1").isOk());
        LoginActivity login = loginFromStart((name, view) -> { });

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

        // a token whose payload is in the URL-safe alphabet, as such tokens usually are
        CacheUtil.setLoginData(CacheUtil.getLoginData().setToken("e30.eyJzdWIiOiI-Pj4_IiwiZXhwIjo0MTAyNDQ0ODAwfQ.c2ln"), "secret1", false);
        assertTrue(CacheUtil.isLogin());
    }

    @Test
    public void registerWithTheAgreementTickedThenLogIn() throws Exception {
        String user = "r" + System.nanoTime();
        LoginActivity login = loginFromStart((name, view) -> { });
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
