package com.pribevel.wechatrestore.ui.activities;

import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;

import java.util.Arrays;
import java.util.List;

/**
 * Translates the typed text line by line; the source language is detected by the server.
 */
public class TranslateActivity extends BaseActivity {
    protected static final int MSG_DATA_LOADED = 302;
    private static final int MSG_TRANSLATED = 303;

    protected EditText etContent;
    private TextView tvResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translate;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("翻译").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        etContent = findViewById(R.id.etContent);
        tvResult = findViewById(R.id.tvResult);
        findViewById(R.id.tvToChinese).setOnClickListener(v -> translate("zh"));
        findViewById(R.id.tvToEnglish).setOnClickListener(v -> translate("en"));
    }

    private void translate(String targetLanguage) {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入要翻译的文字");
            return;
        }
        showPgDialog("提示", "正在翻译, 请稍候...", false);
        AppExecutors.runOnMulti(() -> postUIMessage(MSG_TRANSLATED, 0, 0,
                HttpManager.translate(Arrays.asList(content.split("\n")), "auto", targetLanguage)));
    }

    @Override
    public void processUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_DATA_LOADED:
                etContent.setText((String) msg.obj);
                break;
            case MSG_TRANSLATED:
                dismissPgDialog();
                DataResponse<List<String>> resp = (DataResponse) msg.obj;
                if (resp.isOk()) {
                    tvResult.setText(TextUtils.join("\n", resp.getData()));
                } else {
                    showToast(resp.getMessage());
                }
                break;
        }
        super.processUIMessage(msg);
    }
}
