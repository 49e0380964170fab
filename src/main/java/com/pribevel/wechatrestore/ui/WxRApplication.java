/*
 * Process-wide setup that runs before any activity starts. It stores a static application context,
 * initialises the cache and permission-page utilities, sets up analytics and crash reporting
 * tagged with the build's channel, and builds the Room database that other code reads through
 * getDatabase.
 */
package com.pribevel.wechatrestore.ui;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.pribevel.wechatrestore.core.database.AppDatabase;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.PermissionPageUtils;
import com.pribevel.wechatrestore.utils.PublicUtil;

public class WxRApplication extends Application {

    /**
     * Null until onCreate has built it, so callers must not read it earlier in process start.
     */
    static AppDatabase appDatabase;
    @Override
    public void onCreate() {
        // Assigned before super.onCreate and before the init calls, so getContext already returns
        // a value while those calls run.
        context = this;
        super.onCreate();

        CacheUtil.init(context);

        PermissionPageUtils.init(context);
        String umeng_channel = PublicUtil.metadata("UMENG_CHANNEL");
        // The channel "360" is rewritten to "q360" before it is passed to both analytics and crash
        // reporting, so both report the same channel.
        if("360".equals(umeng_channel)){
          umeng_channel="q360";
        }
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", umeng_channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppChannel(getApplicationContext(), umeng_channel);
        CrashReport.setAppPackage(getApplicationContext(), PublicUtil.getAppPackage());
        CrashReport.setAppVersion(getApplicationContext(), "u1_1" );

        // fallbackToDestructiveMigration drops and recreates the tables when the schema version
        // changes without a migration, so stored rows are lost on such upgrades.
        appDatabase = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "file_convert")
                .fallbackToDestructiveMigration()
                .build();
    }

    public static AppDatabase getDatabase(){
        return appDatabase;
    }

    static  Context context;
    public static Context getContext(){
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time any setup code needs them.
        MultiDex.install(this);
    }

}
