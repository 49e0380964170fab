package com.pribevel.wechatrestore.ui.activities;

import com.pribevel.wechatrestore.utils.AppExecutors;

/**
 * TranslateActivity filled with the text recognised by the OCR task EXTRA_TASK_ID.
 */
public class OcrTranslateActivity extends TranslateActivity {
    public static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";

    @Override
    protected void initView() {
        super.initView();
        long taskId = getIntent().getLongExtra(EXTRA_TASK_ID, 0);
        AppExecutors.runDbThread(() -> postUIMessage(MSG_DATA_LOADED, 0, 0, OcrFileCompleteActivity.loadText(taskId)));
    }
}
