package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.os.Message;

import com.pribevel.wechatrestore.core.beans.WxData;
import com.pribevel.wechatrestore.core.services.backupfilefinder.BackupFinderFactory;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.io.File;

/**
 * Unpacks the backup "bakfilePath" and reads its WeChat data into AppData, then opens the account
 * list; on failure it shows the error and closes.
 */
public class DoScanActivity extends BaseActivity {
    private static final int MSG_SCAN_PROGRESS = 350;
    private static final int MSG_SCAN_DONE = 351;
    private static final int MSG_SCAN_FAILED = 352;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_scan;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("扫描备份").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        String bakfilePath = getIntent().getStringExtra("bakfilePath");
        Context context = getApplicationContext();
        showPgDialog("请稍后", "正在解压文件,请稍候...");
        AppExecutors.runDbThread(() -> {
            File dir;
            try {
                dir = BackupFinderFactory.getBackupFinder(bakfilePath).processBackupFile(bakfilePath);
            } catch (Exception e) {
                postUIMessage(MSG_SCAN_FAILED, 0, 0, "无法处理文件.\n" + e.getMessage());
                return;
            }
            if (dir == null || !dir.exists()) {
                postUIMessage(MSG_SCAN_FAILED, 0, 0, "无法处理文件");
                return;
            }
            postUIMessage(MSG_SCAN_PROGRESS, 0, 0, "正在解析数据库,请稍候...");
            try {
                postUIMessage(MSG_SCAN_DONE, 0, 0, new WxData(context, dir.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
                postUIMessage(MSG_SCAN_FAILED, 0, 0, e.getMessage());
            }
        });
    }

    @Override
    public void processUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCAN_PROGRESS:
                updatePgDialogContent((String) msg.obj);
                break;
            case MSG_SCAN_DONE:
                dismissPgDialog();
                AppData.setWxData((WxData) msg.obj);
                NavigateUtil.goWxUserListActivity(this);
                finish();
                break;
            case MSG_SCAN_FAILED:
                dismissPgDialog();
                showToast((String) msg.obj);
                finish();
                break;
        }
    }
}
