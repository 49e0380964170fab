/*
 * Lists documents whose extension matches the source file type of the conversion type passed in
 * the intent, lets the user filter them by keyword, and copies the selected ones into the recovery
 * directory. initView reads the extras, builds the adapter and then starts a
 * FileByExtensionFinder. The finder's callbacks feed arrays into the adapter and update the count
 * in the toolbar, and the progress dialog shown before the search closes when the finder reports
 * completion. Recovery runs on a background executor and reports back through an EventBus message
 * handled on the main thread, which is why the activity registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.core.services.commonfinder.FileByExtensionFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.FileByExtentionListAdapter;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity acts as both the finder's listener and the adapter's selection listener.
 */
public class FileByExtensionListActivity extends BaseActivity implements FileFinder.FileFindListener, FileByExtentionListAdapter.FileByExtentionSelectChangedListener {
    public static final String EXTRA_SEARCH_DIRS = "EXTRA_SEARCH_DIRS";
    public static final String EXTRA_CONVERT_TYPE = "EXTRA_CONVERT_TYPE";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * Default toolbar title, also used when EXTRA_TITLE is missing or empty; onFileFind appends
     * the found count to it.
     */
    private String title = "全部文档";

    private RecyclerView rvImageList;
    private TextView tvbtnRecoveredImage;
    private EditText etKeyWord;

    private FileByExtentionListAdapter adapter;
    private ArrayList<String> searchDirs;
    private AbilityEnum convertType;
    private FileByExtensionFinder documentFinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_by_extention_list;
    }

    @Override
    protected void initView() {
        super.initView();
        // parseArguments must run first because the adapter and the finder are both built from
        // convertType.
        parseArguments();
        if (convertType == null) {
            return;
        }
        EventBus.getDefault().register(this);
        setToolbarTitle(title)
                .setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        etKeyWord = findViewById(R.id.etKeyWord);
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change, so the search icon's handler only reapplies
                // the current text.
                adapter.filterFiles(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvbtnRecoveredImage = findViewById(R.id.tvbtnRecoveredImage);
        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileByExtentionListAdapter(false, convertType);
        adapter.setDocumentSelectChangedListener(this);
        rvImageList.setAdapter(adapter);
        // Image loads are paused on vertical flings faster than 3000 pixels per second and resumed
        // once scrolling settles to idle, so thumbnails are not requested for rows that fly past.
        rvImageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlideApp.with(WxRApplication.getContext()).resumeRequests();
                }
            }
        });
        rvImageList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (Math.abs(velocityY) > 3000) {
                    GlideApp.with(WxRApplication.getContext()).pauseAllRequests();
                }
                // Returning false leaves the fling to RecyclerView's default handling; this
                // listener only observes it.
                return false;
            }
        });
        // The dialog stays up until onFindComplete dismisses it.
        showPgDialog("加载文档", "正在加载文档，请稍候...");
        // The first argument joins "filelist_" with the enum constant's name, so each conversion
        // type gets its own name, and only files ending in the source type's dotted extension are
        // matched.
        documentFinder = new FileByExtensionFinder("filelist_"+convertType.name(), convertType.getSrcFileType().getFileExtensionWithDot());
        documentFinder.setFileFindListener(this);
        // A non-empty directory list limits the search to those directories; a null or empty list
        // falls back to the finder's default search.
        if (searchDirs != null && searchDirs.size() != 0) {
            documentFinder.startFind(searchDirs);
        } else {
            documentFinder.startFind();
        }
        tvbtnRecoveredImage.setOnClickListener(v -> NavigateUtil.goRecoveredDocumentActivity(this));
        findViewById(R.id.tvbtnSelectAll).setOnClickListener(v -> adapter.selectAll());
        findViewById(R.id.ivClearKeyword).setOnClickListener(v -> clearFilter());
        findViewById(R.id.ivSearch).setOnClickListener(v -> filterFiles());
    }

    private void parseArguments() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Enum valueOf throws when the extra is missing or names no AbilityEnum constant, so
            // callers must pass a constant's exact name.
            convertType = AbilityEnum.valueOf(getIntent().getStringExtra(EXTRA_CONVERT_TYPE));
            searchDirs = b.getStringArrayList(EXTRA_SEARCH_DIRS);
            title = b.getString(EXTRA_TITLE);
            if (TextUtils.isEmpty(title)) {
                title = "全部文档";
            }
        } else {
            // With no extras the activity finishes, and initView stops at the null convertType.
            finish();
        }
    }

    private void clearFilter() {
        // After the keyword is cleared, the adapter is filtered with an empty string.
        etKeyWord.getText().clear();
        adapter.filterFiles("");
    }

    private void filterFiles() {
        adapter.filterFiles(etKeyWord.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The finder is null when initView stopped for missing extras.
        if (documentFinder != null) {
            documentFinder.destroy();
        }
    }

    @Override
    public void onFileFind(File file, int size, UnqliteArray files) {
        // Each find callback hands its array to the adapter and shows size after the title, e.g.
        // size 12 with the default title gives "全部文档(12个)".
        adapter.addFiles(files);
        setToolbarTitle(title + "(" + size + "个)");
    }

    @Override
    public void onFindComplete(UnqliteArray files) {
        adapter.addFiles(files);
        // The final array is added before the dialog opened in initView is closed.
        dismissPgDialog();
    }

    @Override
    public void onDocumentSelectChanged(boolean isSelected, int position, ExtFile document, int selectCount) {
    }

    public class MessageRecoverImageComplete {
    }

    /**
     * The message is posted from the recovery worker thread but delivered on the main thread,
     * where the dialog is closed and the selection cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageRecoverComplete(MessageRecoverImageComplete m) {
        dismissPgDialog();
        showToast("恢复成功");
        adapter.cancelSelectAll();
    }

    public void onRecoverClick(View v) {
        if (adapter.getSelectedFiles().size() == 0) {
            showToast("请选择要恢复的文档。");
            return;
        }
        // A purchase screen is shown unless a free period is active or file recovery is already
        // allowed.
        if (!CacheUtil.isFreeTime() && !CacheUtil.canRecoverFile()) {
            goBuyProductActivity(ProductTypeEnum.TYPE_FILE_RECOVER, "购买文档恢复服务", false);
            return;
        }
        showPgDialog("恢复文档", "正在恢复文档，请稍候...");
        // Copies run off the main thread. Each selected file goes to a path from
        // getRecoveredFilePath, and the completion message is posted once the loop ends.
        AppExecutors.runOnMulti(() -> {
            for (File f : adapter.getSelectedFiles()) {
                String recoveredPath = getRecoveredFilePath(f.getAbsolutePath());
                FileUtil.copyFile(f.getAbsolutePath(), recoveredPath);
            }
            postEvent(new MessageRecoverImageComplete());
        });
    }

    /**
     * 将传进来的filePath进行处理 组织成恢复目录下的路径
     * 如果有重复文件 在后面加序号 变成 xxxx1.doc 这样
     */
    public String getRecoveredFilePath(String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();
        // Splitting at the last dot turns "a.tar.gz" into name "a.tar" and extension ".gz"; a name
        // without a dot keeps an empty extension.
        int lastDotIndex = fileName.lastIndexOf(".");
        String name;
        String ext;
        if (lastDotIndex != -1) {
            name = fileName.substring(0, lastDotIndex); // 文件名（不包含扩展名）
            ext = fileName.substring(lastDotIndex); // 文件扩展名
        } else {
            name = fileName;
            ext = "";
        }
        String resultPath = PathUtil.getFileRecoverDir() + File.separator + fileName;
        File resultFile = new File(resultPath);
        int index = 1;
        // A counter is inserted before the extension until an unused path is found: if
        // "report.doc" exists, "report1.doc" is tried, then "report2.doc", and so on; "README"
        // becomes "README1".
        while (resultFile.exists() && index < Integer.MAX_VALUE) {
            resultPath = PathUtil.getFileRecoverDir() + File.separator + name + (index++) + ext;
            resultFile = new File(resultPath);
        }
        return resultPath;
    }
}
