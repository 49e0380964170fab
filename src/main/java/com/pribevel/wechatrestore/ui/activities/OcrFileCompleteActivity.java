package com.pribevel.wechatrestore.ui.activities;

import android.os.Message;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.core.database.OcrExtraFile;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.OpenFileUtil;
import com.pribevel.wechatrestore.utils.ShareFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

/**
 * Shows the text recognised by an OCR task (the downloaded .txt at Task.savedPath), and exports it
 * to Word or PDF; each export is downloaded and recorded as an OcrExtraFile of the task.
 */
public class OcrFileCompleteActivity extends BaseActivity {
    public static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    public static final String EXTRA_CONVERT_TYPE = "EXTRA_CONVERT_TYPE";
    private static final int MSG_DATA_LOADED = 302;
    private static final int MSG_EXPORTED = 303;
    private static final int MSG_EXPORT_FAILED = 304;

    private TextView tvContent;
    private long taskId;
    private AbilityEnum convertType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ocr_file_complete;
    }

    @Override
    protected void initView() {
        super.initView();
        taskId = getIntent().getLongExtra(EXTRA_TASK_ID, 0);
        convertType = AbilityEnum.valueOf(getIntent().getStringExtra(EXTRA_CONVERT_TYPE));
        setToolbarTitle("识别成功").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        tvContent = findViewById(R.id.tvContent);
        findViewById(R.id.tvTranslate).setOnClickListener(v -> NavigateUtil.goOcrTranslateActivity(this, taskId, convertType));
        findViewById(R.id.tvExportWord).setOnClickListener(v -> export(".docx"));
        findViewById(R.id.tvExportPdf).setOnClickListener(v -> export(".pdf"));
        AppExecutors.runDbThread(() -> postUIMessage(MSG_DATA_LOADED, 0, 0, loadText(taskId)));
    }

    /** The task's recognised text; call it on the DB thread. */
    static String loadText(long taskId) {
        String path = WxRApplication.getDatabase().taskDao().getById(taskId).getSavedPath();
        try (Scanner s = new Scanner(new File(path), "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        } catch (IOException e) {
            return "";
        }
    }

    private void export(String extension) {
        String content = tvContent.getText().toString();
        showPgDialog("提示", "正在导出, 请稍候...", false);
        AppExecutors.runOnMulti(() -> {
            DataResponse<String> resp = ".pdf".equals(extension) ? HttpManager.exportPdf(content) : HttpManager.exportWord(content);
            if (!resp.isOk()) {
                postUIMessage(MSG_EXPORT_FAILED, 0, 0, resp.getMessage());
                return;
            }
            String path = resp.getData();
            String dest = PathUtil.getConvertedFileDir() + File.separator + path.substring(path.lastIndexOf('/') + 1);
            if (!HttpManager.downloadFile(path, dest)) {
                postUIMessage(MSG_EXPORT_FAILED, 0, 0, "下载失败,请重试");
                return;
            }
            OcrExtraFile file = new OcrExtraFile();
            file.id = System.currentTimeMillis();
            file.setTaskId(taskId);
            file.setFilename(new File(dest).getName());
            file.setFilePath(dest);
            file.setFileUsage(extension);
            AppExecutors.runDbThread(() -> WxRApplication.getDatabase().ocrExtraFileDao().insertAll(file));
            postUIMessage(MSG_EXPORTED, 0, 0, dest);
        });
    }

    @Override
    public void processUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_DATA_LOADED:
                tvContent.setText((String) msg.obj);
                break;
            case MSG_EXPORTED:
                dismissPgDialog();
                String path = (String) msg.obj;
                showMDialog("导出成功", path, "打开", (dialog, which) -> OpenFileUtil.openFile(this, path),
                        "分享", (dialog, which) -> ShareFileUtils.shareFile(this, path), null, null, true, true);
                break;
            case MSG_EXPORT_FAILED:
                dismissPgDialog();
                showToast((String) msg.obj);
                break;
        }
        super.processUIMessage(msg);
    }
}
