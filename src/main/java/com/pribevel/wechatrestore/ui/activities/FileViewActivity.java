/*
 * Shows one file's name and icon and offers to open the file or copy it into the recovery
 * directory. initView reads the path and two flags from the launching intent. The recover button
 * either copies the file under a timestamped name on a background thread or shows a purchase
 * prompt, and the copy's completion comes back as an EventBus message handled on the main thread.
 * The activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.OpenFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileViewActivity extends BaseActivity {
    /**
     * Intent extra keys; both flags default to false when absent.
     */
    public static final String ARG_CAN_RECOVER_FILE = "ARG_CAN_RECOVER_FILE";
    public static final String ARG_IS_FROM_RECOVERED = "ARG_IS_FROM_RECOVERED";

    private ImageView vfileIcon;
    private TextView tvFileName;
    private TextView tvbtnViewFile;
    private TextView tvbtnRecoverFile;
    private TextView tvbtnOpenFileRecoverDir;
    private String filepath;
    private boolean canRecoverFile;
    private boolean isFromRecovered;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_view;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("查看文件")
                .setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        EventBus.getDefault().register(this);
        vfileIcon = findViewById(R.id.vFileIcon);
        tvFileName = findViewById(R.id.tvFileName);
        tvbtnViewFile = findViewById(R.id.tvbtnViewFile);
        tvbtnRecoverFile = findViewById(R.id.tvbtnRecoverFile);
        Intent intent = getIntent();
        if (intent != null) {
            // The path comes from the "filepath" extra and is used by the icon lookup and by both
            // click handlers.
            filepath = intent.getStringExtra("filepath");
            canRecoverFile = intent.getBooleanExtra(ARG_CAN_RECOVER_FILE, false);
            isFromRecovered = intent.getBooleanExtra(ARG_IS_FROM_RECOVERED, false);

            // Files opened from the recovered list hide the recover button.
            if (isFromRecovered) {
                tvbtnRecoverFile.setVisibility(View.GONE);
            }

            File file = new File(filepath);
            tvFileName.setText(file.getName());
            int iconResId = FileUtil.getFileIconByExtension(FileUtil.getFileExtension(filepath));
            // When the extension maps to the unknown icon, a second lookup by the full path is
            // tried.
            if (iconResId == R.drawable.ic_f_unknown) {
                iconResId = FileUtil.getFileIcon(filepath);
            }
            vfileIcon.setImageResource(iconResId);
        }
        tvbtnRecoverFile.setOnClickListener(v -> {
            // canRecoverFile, passed in by the caller, decides between copying and the purchase
            // prompt.
            if (canRecoverFile) {
                if (!new File(filepath).exists()) {
                    showToast("无法恢复文件。文件不存在或者已被彻底删除。");
                    return;
                }
                showPgDialog("请稍候", "正在恢复文件，请稍候...");
                AppExecutors.runDbThread(() -> {
                    String filename = new File(filepath).getName();
                    // The millisecond timestamp has 17 digits and is inserted before the last dot,
                    // so "report.doc" becomes "report_" + stamp + ".doc"; a name without a dot
                    // gets the stamp at its end.
                    String nowDateStr = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis()));
                    int lastDotIndex = filename.lastIndexOf(".");
                    if (lastDotIndex == -1) {
                        filename = filename + "_" + nowDateStr;
                    } else {
                        filename = filename.substring(0, lastDotIndex) + "_" + nowDateStr + filename.substring(lastDotIndex);
                    }
                    String newPath = PathUtil.getFileRecoverDir() + File.separator + filename;
                    FileUtil.copyFile(filepath, newPath);
                    postEvent(new MessageFileRecoverComplete(newPath));
                });
            } else {
                NavigateUtil.showBuyVipTip(this, ProductTypeEnum.TYPE_FILE_RECOVER, "购买文档恢复服务");
            }
        });
        tvbtnViewFile.setOnClickListener(v -> {
            // Current epoch seconds are compared to a fixed threshold; only from then on does
            // opening require either entitlement.
            if (System.currentTimeMillis() / 1000 >= 1552974002) {
                if (!CacheUtil.canViewChat() && !CacheUtil.canRecoverFile()) {
                    NavigateUtil.showBuyVipTip(this, ProductTypeEnum.TYPE_FILE_RECOVER, "购买文档恢复服务");
                    return;
                }
            }
            if (!new File(filepath).exists()) {
                showToast("无法打开文件。文件不存在或者已被彻底删除。");
                return;
            }
            Intent openFileIntent = OpenFileUtil.getOpenFileIntent(filepath);
            // The inherited redirecting flag lets only the first click past this point continue;
            // later clicks return here.
            if (redirecting.getAndSet(true)) return;
            if (openFileIntent == null) {
                showToast("无法打开文件");
            } else {
                startActivity(openFileIntent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public class MessageFileRecoverComplete {
        public final String newpath;

        public MessageFileRecoverComplete(String newpath) {
            this.newpath = newpath;
        }
    }

    /**
     * Delivered on the main thread, so the dialog and the toast showing the new path are handled
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileRecoverComplete(MessageFileRecoverComplete m) {
        dismissPgDialog();
        showToast("文件已恢复至：" + m.newpath);
    }
}
