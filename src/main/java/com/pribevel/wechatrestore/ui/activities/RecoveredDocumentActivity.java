/*
 * Lists documents already recovered into the file recovery directory. A DocumentFinder fills the
 * list in batches through FileFindListener callbacks. A progress dialog stays open from the start
 * of the search until onFindComplete. Glide requests pause on fast flings and resume once
 * scrolling stops, so thumbnails are not loaded while the list flies past. The finder is created
 * in initView and destroyed in onDestroy, so its lifetime matches the activity's.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.DocumentFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.DocumentListAdapter;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;

public class RecoveredDocumentActivity extends BaseActivity implements FileFinder.FileFindListener, DocumentListAdapter.DocumentSelectChangedListener {

    private RecyclerView rvImageList ;
    private DocumentListAdapter adapter;
    private DocumentFinder documentFinder;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("已恢复文档").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DocumentListAdapter(true);
        adapter.setDocumentSelectChangedListener(this);
        rvImageList.setAdapter(adapter);
        rvImageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every scroll that settles to idle resumes requests, whether or not a fling
                // paused them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /*重新开始加载图片*/
                    GlideApp.with(WxRApplication.getContext()).resumeRequests();
                }
            }
        });
        rvImageList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Only vertical flings faster than 3000 pixels per second pause loading. Returning
                // false leaves the fling itself to RecyclerView's default handling.
                if (Math.abs(velocityY) > 3000) {
                    /*停止加载图片*/
                    GlideApp.with(WxRApplication.getContext()).pauseAllRequests();
                }
                return false;
            }
        });

        showPgDialog("加载文档","正在加载文档，请稍候...");
        documentFinder = new DocumentFinder("recovered_documentlist");
        documentFinder.setFileFindListener(this);
        String recoveredDocumentDir = PathUtil.getFileRecoverDir();
        // The dialog is shown before the search starts, so early callbacks already find it open.
        documentFinder.startFind(recoveredDocumentDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // documentFinder is always assigned in initView, so it exists here once initView has run.
        documentFinder.destroy();
    }

    @Override
    public void onFileFind(File file, int total, UnqliteArray files) {
        // Each progress callback appends the batch and shows the running total in the title. For
        // example, total 12 gives 已恢复文档(12份).
        adapter.addFiles(files);
        setToolbarTitle("已恢复文档("+total+"份)");
    }

    @Override
    public void onFindComplete(UnqliteArray allFiles) {
        adapter.addFiles(allFiles);
        // The progress dialog closes only here, so it stays open until the finder reports
        // completion.
        dismissPgDialog();
    }

    @Override
    protected int getLayoutId() {
        // The layout is the same one the video screen uses, which is why the list's view id is
        // rvImagelist.
        return R.layout.activity_recovered_videos;
    }

    @Override
    public void onDocumentSelectChanged(boolean select, int total, ExtFile file, int selectCount) {

    }
}
