/*
 * Lists the WeChat backup files that the backup finder locates and lets the user open one, or pick
 * any file by hand and parse it into account data. The list and its adapter rows are filled in the
 * same order, so a tapped row maps straight to a backup item. A manual pick shows a progress
 * dialog and runs resolveWxData on the database thread. That method unpacks the file, builds a
 * WxData from the extracted database, and hands success, error and progress messages back as event
 * objects. The MAIN_ORDERED subscribers handle those objects on the main thread: they close the
 * dialog and then either show an account chooser or a toast.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.pribevel.wechatrestore.core.beans.BackupFileItem;
import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.WxData;
import com.pribevel.wechatrestore.core.services.TextProcessor;
import com.pribevel.wechatrestore.core.services.VipTextProcessor;
import com.pribevel.wechatrestore.core.services.backupfilefinder.BackupFinderFactory;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackupFilesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The what-code for progress-text updates that the background parse sends through
     * postUIMessage and that processUIMessage reads.
     */
    private static final int MSG_UPDATE_PGDIALOG = 340;

    private ListView lvBackupFiles;
    private TextView tvbtnManualSelectBakFile;
    private TextView tvTopTip;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the same items, in the same order, as the adapter rows, so onItemClick can index it by
     * row position.
     */
    List<BackupFileItem> backupFiles;
    /**
     * Formats each username shown in the account chooser after a successful parse.
     */
    TextProcessor textProcessor;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(PublicUtil.getAppName()).setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        textProcessor = new VipTextProcessor();
        // Needed for the @Subscribe methods below to receive events. It is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);

        lvBackupFiles = findViewById(R.id.lvBackupFiles);
        tvbtnManualSelectBakFile = findViewById(R.id.tvbtnManualSelectBakFile);
        tvTopTip = findViewById(R.id.tvTopTip);

        // Each row inflates lv_backup_file and writes the display name into its tvBackupFileTitle
        // view.
        adapter = new ArrayAdapter<String>(this, R.layout.lv_backup_file, R.id.tvBackupFileTitle);
        lvBackupFiles.setAdapter(adapter);
        lvBackupFiles.setOnItemClickListener(this);

        loadBackupFiles();

        tvbtnManualSelectBakFile.setOnClickListener((view) -> {
            onButtonManualSelectBakFileClick();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadBackupFiles() {
        backupFiles = BackupFinderFactory.getBackupFinder().listBackupFiles();
        // With no backups found, the tip is hidden and the manual-select button is shown instead.
        // Otherwise the reverse is done and the list is filled.
        if (backupFiles.size() == 0) {
            tvTopTip.setVisibility(View.GONE);
            tvbtnManualSelectBakFile.setVisibility(View.VISIBLE);
        } else {
            tvTopTip.setVisibility(View.VISIBLE);
            tvbtnManualSelectBakFile.setVisibility(View.GONE);
            for (BackupFileItem file : backupFiles) {
                adapter.add(file.getDisplayname());
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onButtonManualSelectBakFileClick() {
        // Opens a file chooser rooted at the SD path. The chosen file is parsed off the main
        // thread, while the progress dialog stays up until a success or error event closes it.
        new ChooserDialog().with(this)
                .withStartFile(EnvironmentUtil.getSDPath())
                .withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File pathFile) {
                        showPgDialog("请稍后", "正在解析微信数据，请稍后...");
                        AppExecutors.runDbThread(() -> {
                            // Calls the subscriber method directly rather than posting to the bus.
                            // Only the base context is passed, and it is held weakly by the
                            // message.
                            resolveWxData(new MsgResolveWxData(pathFile.getAbsolutePath(), BackupFilesActivity.this.getBaseContext()));
                        });
                    }
                })
                .build()
                .show();
    }

    @Override
    public void processUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_PGDIALOG:
                // Only MSG_UPDATE_PGDIALOG messages carry this payload type, so the cast matches
                // what resolveWxData posts.
                MsgUpdatePgDialogContent ppc = (MsgUpdatePgDialogContent) msg.obj;
                updatePgDialogContent(ppc.getContent());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards against positions outside the loaded list before looking up the backup path for
        // the scan screen.
        if (position < 0 || position >= backupFiles.size()) {
            return;
        }
        NavigateUtil.goDoScanActivity(this, backupFiles.get(position).getBakfilePath());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void resolveWxData(MsgResolveWxData wxData) {
        postUIMessage(MSG_UPDATE_PGDIALOG, 0, 0, new MsgUpdatePgDialogContent("正在解压文件,请稍候..."));
        File databaseFilePath;
        try {
            // The finder is chosen by the file's path. Any exception ends the parse, and its
            // message is appended to the error text the user sees.
            databaseFilePath = BackupFinderFactory.getBackupFinder(wxData.getBakFilePath()).processBackupFile(wxData.getBakFilePath());
        } catch (Exception e) {
            postEvent(new MsgResolveWxDataError("无法处理文件.\n" + e.getMessage()));
            return;
        }

        // A missing or non-existent extracted database is reported as a failure rather than passed
        // on to WxData.
        if (databaseFilePath == null || !databaseFilePath.exists()) {
            postEvent(new MsgResolveWxDataError("无法处理文件"));
            return;
        }
        Context context = wxData.getContext().get();
        // If the context has been collected, the method returns without posting any event.
        if (context == null) {
            return;
        }

        postEvent(new MsgUpdatePgDialogContent("正在解析数据库,请稍候..."));
        try {
            // Building WxData from the extracted database happens inside the try, so a failure
            // there becomes an error event instead of a crash.
            postEvent(new MsgResolveWxDataSuccess(new WxData(context, databaseFilePath.getAbsolutePath())));
        } catch (Exception e) {
            e.printStackTrace();
            postEvent(new MsgResolveWxDataError(e.getMessage()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void updatePgDialog(MsgUpdatePgDialogContent content) {
        updatePgDialogContent(content.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void resolveSuccess(MsgResolveWxDataSuccess success) {
        dismissPgDialog();

        // Stored globally before the chooser opens, because the positive-button handler reads the
        // user list back from AppData.
        AppData.setWxData(success.getWxData());

        List<String> names = new ArrayList<>();
        for (UserData item : success.getWxData().getUserdatas()) {
            // For example, nickname "Tom" and processed username "abc" produce "Tom(微信号：abc)".
            // Names follow getUserdatas order, so a dialog index also indexes that list.
            names.add(String.format("%s(微信号：%s)", item.getNickname(), textProcessor.processUsername(item.getUsername())));
        }
        new MaterialDialog.Builder(this)
                .title("微信账号")
                .items(names)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        return true;
                    }
                })
                .positiveText("查看内容")
                .onPositive((dialog, which) -> {
                    int index = dialog.getSelectedIndex();
                    // With autoDismiss off, pressing the positive button with no selection keeps
                    // the dialog open and does nothing.
                    if (index >= 0) {
                        AppData.setCurrentUserData(AppData.getWxData().getUserdatas().get(index));
                        goActivity(RecoverMainActivity.class);
                    }
                })
                .autoDismiss(false)
                .negativeText("取消")
                .onNegative((dialog, which) -> dialog.dismiss())
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void resolveError(MsgResolveWxDataError error) {
        dismissPgDialog();
        showToast(error.getErrMsg());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_list;
    }

    /**
     * The payload that starts a parse. The context is held through a WeakReference, so a pending
     * parse keeps no strong reference to it.
     */
    public class MsgResolveWxData {
        private String bakFilePath;
        private WeakReference<Context> context;

        public MsgResolveWxData(String bakFilePath, Context ct) {
            this.bakFilePath = bakFilePath;
            this.context = new WeakReference<>(ct);
        }

        public String getBakFilePath() {
            return bakFilePath;
        }

        public WeakReference<Context> getContext() {
            return context;
        }
    }

    /**
     * The event payload that carries the new progress-dialog text to updatePgDialog.
     */
    public class MsgUpdatePgDialogContent {
        private String content;

        public MsgUpdatePgDialogContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    public class MsgResolveWxDataSuccess {
        private WxData wxData;

        public MsgResolveWxDataSuccess(WxData wxData) {
            this.wxData = wxData;
        }

        public WxData getWxData() {
            return wxData;
        }
    }

    public class MsgResolveWxDataError {
        private String errMsg;

        public MsgResolveWxDataError(String errMsg) {
            this.errMsg = errMsg;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
