/*
 * Lists recovered videos from the recovered video directory in a four-column grid. A VideoFinder
 * delivers them in batches through FileFindListener. The title shows the running count, and a
 * progress dialog stays up until onFindComplete. Image loading is paused on fast vertical flings
 * and resumed when scrolling stops. The finder is created in initView and destroyed in onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.VideoFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.VideoListAdapter;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;

public class RecoveredVideoActivity extends BaseActivity implements FileFinder.FileFindListener, VideoListAdapter.VideoSelectChangedListener {

    private RecyclerView rvImageList ;
    private VideoListAdapter adapter;
    private VideoFinder videoFinder;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("已恢复视频").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new GridLayoutManager(this,4));
        adapter = new VideoListAdapter(true);
        adapter.setVideoSelectChangedListener(this);
        rvImageList.setAdapter(adapter);
        rvImageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll ending in the idle state resumes Glide requests, whether or not a
                // fling paused them.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /*重新开始加载图片*/
                    GlideApp.with(WxRApplication.getContext()).resumeRequests();
                }
            }
        });
        rvImageList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Flings at or below 3000 pixels per second leave loading running. Returning false
                // lets RecyclerView perform the fling normally.
                if (Math.abs(velocityY) > 3000) {
                    /*停止加载图片*/
                    GlideApp.with(WxRApplication.getContext()).pauseAllRequests();
                }
                return false;
            }
        });

        showPgDialog("加载视频","正在加载视频，请稍候...");
        videoFinder = new VideoFinder("recovered_videolist");
        videoFinder.setFileFindListener(this);
        String recoveredVideoDir = PathUtil.getRecoveredVideoDir();
        // The dialog above stays up until this search reports completion.
        videoFinder.startFind(recoveredVideoDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The finder is released together with the activity that created it.
        videoFinder.destroy();
    }

    @Override
    public void onFileFind(File file, int total, UnqliteArray files) {
        adapter.addFiles(files);
        // For example, total 5 sets the title to 已恢复视频(5个).
        setToolbarTitle("已恢复视频("+total+"个)");
    }

    @Override
    public void onFindComplete(UnqliteArray allFiles) {
        adapter.addFiles(allFiles);
        // The dialog closes only after the final callback.
        dismissPgDialog();
    }

    @Override
    protected int getLayoutId() {
        // The document screen shares this layout.
        return R.layout.activity_recovered_videos;
    }

    @Override
    public void onVideoSelectChanged(boolean select, int total, File file, int selectCount) {

    }
}
