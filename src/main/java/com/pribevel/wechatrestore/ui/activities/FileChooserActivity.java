package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pribevel.wechatrestore.constants.FileTypeEnum;
import com.pribevel.wechatrestore.core.services.commonfinder.ContentResolveFile;
import com.pribevel.wechatrestore.core.services.commonfinder.FileByContentResolverFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one device file of the FileTypeEnum named in EXTRA_CONVERT_TYPE and returns its path in
 * EXTRA_FILE_PATH_LSIT (and its content Uri as the data) with RESULT_OK.
 */
public class FileChooserActivity extends BaseActivity implements FileByContentResolverFinder.FileFindListener {
    public static final String EXTRA_CONVERT_TYPE = "EXTRA_CONVERT_TYPE";
    public static final String EXTRA_FILE_PATH_LSIT = "EXTRA_FILE_PATH_LSIT";

    private List<ContentResolveFile> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_chooser;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("选择文件").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        FileTypeEnum fileType = FileTypeEnum.valueOf(getIntent().getStringExtra(EXTRA_CONVERT_TYPE));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvFiles = findViewById(R.id.lvFiles);
        lvFiles.setAdapter(adapter);
        lvFiles.setOnItemClickListener((parent, view, position, id) -> {
            ContentResolveFile file = files.get(position);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getFilePath());
            Intent data = new Intent();
            data.setData(file.getUri());
            data.putStringArrayListExtra(EXTRA_FILE_PATH_LSIT, paths);
            setResult(RESULT_OK, data);
            finish();
        });
        showPgDialog();
        new FileByContentResolverFinder(fileType, this).setFileFinderListener(this).startFindByName(null);
    }

    @Override
    public void onFileFind(ContentResolveFile f) {
        files.add(f);
        adapter.add(f.getFileName());
    }

    @Override
    public void onFindComplete(List<ContentResolveFile> found) {
        dismissPgDialog();
    }
}
