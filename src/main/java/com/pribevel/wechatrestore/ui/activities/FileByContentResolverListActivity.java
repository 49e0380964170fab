package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.core.services.commonfinder.ContentResolveFile;
import com.pribevel.wechatrestore.core.services.commonfinder.FileByContentResolverFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.FileByContentResolverListAdapter;

import java.util.List;

/**
 * Lists the device's files of the ability's source type from the media store, searchable by
 * name; a tap opens the conversion screen for that file.
 */
public class FileByContentResolverListActivity extends BaseActivity implements FileByContentResolverFinder.FileFindListener {
    public static final String EXTRA_CONVERT_TYPE = "EXTRA_CONVERT_TYPE";

    private AbilityEnum convertType;
    private FileByContentResolverListAdapter adapter;
    private EditText etKeyWord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_by_content_resolver_list;
    }

    @Override
    protected void initView() {
        super.initView();
        convertType = AbilityEnum.valueOf(getIntent().getStringExtra(EXTRA_CONVERT_TYPE));
        setToolbarTitle(convertType.getDesc()).setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        etKeyWord = findViewById(R.id.etKeyWord);
        RecyclerView rvFileList = findViewById(R.id.rvFileList);
        rvFileList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileByContentResolverListAdapter(this, convertType);
        rvFileList.setAdapter(adapter);
        findViewById(R.id.ivSearch).setOnClickListener(v -> findFiles(etKeyWord.getText().toString()));
        findViewById(R.id.ivClearKeyword).setOnClickListener(v -> {
            etKeyWord.getText().clear();
            findFiles("");
        });
        findFiles("");
    }

    /**
     * The finder's list accumulates, so each search clears the adapter and uses a new finder.
     */
    private void findFiles(String keyword) {
        showPgDialog("加载文档", "正在加载文档，请稍候...");
        adapter.clear();
        new FileByContentResolverFinder(convertType.getSrcFileType(), this)
                .setFileFinderListener(this)
                .startFindByName(keyword);
    }

    @Override
    public void onFileFind(ContentResolveFile f) {
        adapter.addFile(f);
    }

    @Override
    public void onFindComplete(List<ContentResolveFile> files) {
        adapter.notifyDataSetChanged();
        setToolbarTitle(convertType.getDesc() + "(" + files.size() + "个)");
        dismissPgDialog();
    }
}
