package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pribevel.wechatrestore.ui.activities.FileByContentResolverListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: runs the app from its launcher intent and saves each screen it reaches under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    static void save(String name, View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("screen: " + new File(dir, name + ".png"));
    }

    @Test
    public void start() throws Exception {
        if ("false".equals(System.getenv("DOCTOOL_SYSTEMAUTOLOGIN"))) {
            // the stand-in was started with the login asked for
            save("3-login", AccountJobsTest.loginFromStart(StartApp::save).getWindow().getDecorView());
            return;
        }
        DocMainActivity main = StartAndAccountTest.startToMain(StartApp::save);
        main.findViewById(R.id.word2pdf).performClick();
        Activity files = Robolectric.buildActivity(FileByContentResolverListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save("4-file-list", files.getWindow().getDecorView());
        main.findViewById(R.id.tabTasks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save("5-tasks", main.getWindow().getDecorView());
        main.findViewById(R.id.tabMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        save("6-me", main.getWindow().getDecorView());
    }
}
