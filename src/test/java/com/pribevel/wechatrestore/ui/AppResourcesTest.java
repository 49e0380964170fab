package com.pribevel.wechatrestore.ui;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {

    @Test
    public void appNameIsReadFromTheBuiltResources() {
        assertEquals("微信恢复文档转换", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
