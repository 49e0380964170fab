/*
 * Shows the videos a file finder turns up in a three-column grid, lets the user select some, and
 * copies the selected files into the recovered-video folder. initView registers with EventBus,
 * builds the grid and adapter, opens a progress dialog, then picks a finder from the intent extra
 * and starts it. The finder's callbacks add batches to the adapter, and its completion callback
 * closes the dialog. Recovery copies the files on a background executor and posts a completion
 * message, which EventBus delivers on the main thread to onImageRecoverComplete. onDestroy
 * unregisters the activity and destroys the finder, so the finder lives exactly as long as the
 * activity.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.VideoFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.WeixinVideoFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.VideoListAdapter;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListActivity extends BaseActivity implements FileFinder.FileFindListener
        ,VideoListAdapter.VideoSelectChangedListener
{
    /**
     * Intent extra key. When the extra's value equals the key itself, ignoring case, initView
     * builds a VideoFinder instead of a WeixinVideoFinder.
     */
    public static final String EXTRA_SCAN_ALL = "EXTRA_SCAN_ALL";

    private RecyclerView rvImageList;
    private TextView tvbtnSelectAll;
    private TextView tvSelectCount;

    /**
     * Typed as VideoFinder so it can hold either finder. It is created in initView and destroyed
     * in onDestroy.
     */
    private VideoFinder weixinVideoFinder;

    private List<File> tempImgs = new ArrayList<>();




    private TextView tvbtnRecoveredImage;
    private TextView tvbtnRecover;
    private VideoListAdapter adapter;


    @Override
    protected void initView() {
        super.initView();

        // Must be registered before any recovery runs, so the message posted from the worker
        // reaches onImageRecoverComplete.
        EventBus.getDefault().register(this);

        setToolbarTitle("全部视频").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);

        tvbtnSelectAll = findViewById(R.id.tvbtnSelectAll);
        tvbtnRecover = findViewById(R.id.tvbtnRecover);
        tvSelectCount = findViewById(R.id.tvSelectCount);
        tvbtnRecoveredImage = findViewById(R.id.tvbtnRecoveredImage);

        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new GridLayoutManager(this,3));

        adapter = new VideoListAdapter(false);
        adapter.setVideoSelectChangedListener(this);
        rvImageList.setAdapter(adapter);

        rvImageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
              // Resumes the image requests that the fling listener paused, once the list comes to
              // rest.
              if(newState == RecyclerView.SCROLL_STATE_IDLE){
                  GlideApp.with(WxRApplication.getContext()).resumeRequests();
              }
            }

        });

        // pause thumbnail loading during fast flings; resumed once scrolling stops
        rvImageList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Only vertical flings faster than 3000 in either direction pause loading:
                // velocityY -3500 pauses, 2000 does not. Returning false leaves the fling to
                // RecyclerView's normal handling.
                if(Math.abs(velocityY)>3000){
                    GlideApp.with(WxRApplication.getContext()).pauseAllRequests();
                }
                return false;
            }
        });



        // The dialog stays open until onFindComplete dismisses it.
        showPgDialog("加载视频","正在加载视频，请稍候...");



        // A missing intent, missing extras, a null extra value or any other value all fall back to
        // WeixinVideoFinder.
        if(getIntent()!=null  && getIntent().getExtras()!=null){
            String from =getIntent().getExtras().getString(EXTRA_SCAN_ALL);
            if(EXTRA_SCAN_ALL.equalsIgnoreCase(from)){
                weixinVideoFinder = new VideoFinder("allvideolist");
            }else weixinVideoFinder = new WeixinVideoFinder("wxvideolist");

        }else {
            weixinVideoFinder = new WeixinVideoFinder("wxvideolist");
        }


        weixinVideoFinder.setFileFindListener(this);
        weixinVideoFinder.startFind();

        tvbtnSelectAll.setOnClickListener(view -> onSelectAllClick(view));
        tvbtnRecover.setOnClickListener(view -> onRecoverClick(view));
        tvbtnRecoveredImage.setOnClickListener(view -> NavigateUtil.goRecoveredVideoActivity(this));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videolist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        weixinVideoFinder.destroy();
    }

    @Override
    public void onFileFind(File file, int fileCount, UnqliteArray files) {
        // Each batch is appended to the adapter, and the title shows the fileCount passed by the
        // finder.
        adapter.addFiles(files);
        setToolbarTitle("全部视频("+fileCount+"个)");
    }

    @Override
    public void onFindComplete(UnqliteArray files) {
        // The final batch is added before the loading dialog is closed.
        adapter.addFiles(files);
        dismissPgDialog();
    }



    @Override
    public void onVideoSelectChanged(boolean isSelected, int position, File file, int selectedCount) {
        tvSelectCount.setText("已选择"+selectedCount+"个");
    }

    public void onSelectAllClick(View view){
        // The button's label holds the toggle state. "全选" selects all and relabels to "全不选", and
        // any other label clears the selection. The label must match these strings exactly.
        if(tvbtnSelectAll.getText().equals("全选")){
            adapter.selectAll();
            tvbtnSelectAll.setText("全不选");
        }else {
            adapter.cancelSelectAll();
            tvbtnSelectAll.setText("全选");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageRecoverComplete(MessageRecoverImageComplete msg){
        dismissPgDialog();
        showToast(msg.copied ? "恢复成功" : "恢复失败,请重试");
        adapter.cancelSelectAll();
        tvbtnSelectAll.setText("全选");
    }

    public class MessageRecoverImageComplete{
        final boolean copied;

        MessageRecoverImageComplete(boolean copied) {
            this.copied = copied;
        }
    }

    public void onRecoverClick(View view){

        // An empty selection only shows a toast; no dialog is opened and no copy starts.
        if(adapter.getSelectedFiles().size() == 0){
            showToast("请选择要恢复的视频。");
            return;
        }


        // Copying runs only when one of the two CacheUtil checks passes. Otherwise the purchase
        // screen for video recovery opens.
        if(CacheUtil.isFreeTime() || CacheUtil.canRecoverVideo()){
            showPgDialog("恢复视频","正在恢复视频，请稍候...");
            AppExecutors.runOnMulti(()->{
                boolean copied = true;
                for (File file:adapter.getSelectedFiles()){

                    String fname = file.getName();
                    // A random UUID with its dashes removed is put in front of the original name.
                    // This gives distinct destinations even for same-named sources or repeated
                    // recoveries, so "a.mp4" becomes the 32-character token followed by "a.mp4".
                    String ext_rand = UUID.randomUUID().toString().replace("-","");
                    String newFName = ext_rand+fname;
                    String dstPath = PathUtil.getRecoveredVideoDir()+ File.separator+newFName;
                    // Because of &=, copied turns false once any copy fails, while the loop still
                    // attempts the remaining files. For example, results true, false, true yield
                    // false.
                    copied &= FileUtil.copyFile(file.getAbsolutePath(),dstPath);
                }

                // Posted after every copy has been attempted; it tells whether all of them were made.
                postEvent(new MessageRecoverImageComplete(copied));
            });


        }else{
            goBuyProductActivity(ProductTypeEnum.TYPE_VIDEO_RECOVER,"购买视频恢复服务",false);
        }
    }
}
