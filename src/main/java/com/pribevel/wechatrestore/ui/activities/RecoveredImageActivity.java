/*
 * Shows recovered images from the recovered image directory in a four-column grid. An ImageFinder
 * streams them in through FileFindListener callbacks. The toolbar title counts the images as
 * batches arrive, and a progress dialog stays up until onFindComplete. Glide requests pause on
 * fast flings and resume when scrolling settles. The finder lives from initView to onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.ImageFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.ImageListAdapter;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;

public class RecoveredImageActivity extends BaseActivity implements FileFinder.FileFindListener, ImageListAdapter.ImageSelectChangedListener {

    private RecyclerView rvImageList ;
    private ImageListAdapter adapter;
    private ImageFinder imageFinder;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("已恢复照片").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new GridLayoutManager(this,4));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The cell width is the screen width split evenly across the four grid columns. For
        // example, 1080 px gives 270 px per item. Integer division drops any remainder, so 1081 px
        // also gives 270.
        int itemWidth = dm.widthPixels / 4 ;
        adapter = new ImageListAdapter(true,itemWidth);
        adapter.setImageSelectChangedListener(this);
        rvImageList.setAdapter(adapter);
        rvImageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reaching idle after any scroll resumes loading, including scrolls that never
                // paused it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    /*重新开始加载图片*/
                    GlideApp.with(WxRApplication.getContext()).resumeRequests();
                }
            }
        });
        rvImageList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // The threshold is vertical velocity in pixels per second. Returning false keeps
                // RecyclerView's normal fling behaviour.
                if (Math.abs(velocityY) > 3000) {
                    /*停止加载图片*/
                    GlideApp.with(WxRApplication.getContext()).pauseAllRequests();
                }
                return false;
            }
        });

        showPgDialog("加载图片","正在加载图片，请稍候...");
        imageFinder = new ImageFinder("recovered_wximagelist");
        imageFinder.setFileFindListener(this);
        String recoveredImageDir = PathUtil.getRecoveredImageDir();
        // Results arrive through onFileFind and onFindComplete, which fill the adapter created
        // above.
        imageFinder.startFind(recoveredImageDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the finder created in initView once the activity goes away.
        imageFinder.destroy();
    }

    @Override
    public void onFileFind(File file, int total, UnqliteArray files) {
        adapter.addImages(files);
        // The title reflects the finder's running total. For example, total 30 shows 已恢复照片(30张).
        setToolbarTitle("已恢复照片("+total+"张)");
    }

    @Override
    public void onFindComplete(UnqliteArray allFiles) {
        adapter.addImages(allFiles);
        // The progress dialog shown in initView is closed only when the search completes.
        dismissPgDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovered_images;
    }

    @Override
    public void onImageSelectChanged(boolean select, int total, File file, int selectCount) {

    }
}
