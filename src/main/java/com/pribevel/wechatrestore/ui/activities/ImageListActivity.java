/*
 * Shows images found by a WeixinImageFinder in a four-column grid, lets the user select them, and
 * copies the selected ones into the recovered-image directory, saving each copy to the gallery.
 * initView builds the grid and adapter, shows a progress dialog and starts the finder. The
 * finder's callbacks add images, update the count in the toolbar and close the dialog at
 * completion. Recovery runs on a background executor and reports overall success through an
 * EventBus message handled on the main thread, which also clears the selection.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.WeixinImageFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.ImageListAdapter;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.ImageUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity acts as both the finder's listener and the adapter's selection listener; selection
 * callbacks refresh the selected-count label.
 */
public class ImageListActivity extends BaseActivity implements FileFinder.FileFindListener, ImageListAdapter.ImageSelectChangedListener {
    private RecyclerView rvImageList;
    private WeixinImageFinder weixinImageFinder;
    private ImageListAdapter adapter;
    private ViewGroup loadingView;
    private TextView tvbtnSelectAll;
    private TextView tvbtnRecover;
    private TextView tvSelectCount;
    private TextView tvbtnRecoveredImage;

    private List<File> tempImgs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imagelist;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
        setToolbarTitle("全部照片")
                .setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        tvbtnSelectAll = findViewById(R.id.tvbtnSelectAll);
        tvbtnRecover = findViewById(R.id.tvbtnRecover);
        tvSelectCount = findViewById(R.id.tvSelectCount);
        tvbtnRecoveredImage = findViewById(R.id.tvbtnRecoveredImage);
        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new GridLayoutManager(this, 4));
        // The item width is a quarter of the screen width, one column of the 4-column grid; for
        // example 1080 pixels gives 270.
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 4;
        adapter = new ImageListAdapter(false, itemWidth);
        adapter.setImageSelectChangedListener(this);
        rvImageList.setAdapter(adapter);
        // As in the document list, loads pause on vertical flings above 3000 pixels per second and
        // resume at idle; the fling listener returns false so the grid still scrolls normally.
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
                return false;
            }
        });
        showPgDialog("加载图片", "正在加载图片，请稍候...");
        // The finder is named "wximagelist" and started without a directory list.
        weixinImageFinder = new WeixinImageFinder("wximagelist");
        weixinImageFinder.setFileFindListener(this);
        weixinImageFinder.startFind();
        tvbtnSelectAll.setOnClickListener(this::onSelectAllClick);
        tvbtnRecover.setOnClickListener(this::onRecoverClick);
        tvbtnRecoveredImage.setOnClickListener(v -> NavigateUtil.goRecoveredImageActivity(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        weixinImageFinder.destroy();
    }

    @Override
    public void onFileFind(File file, int size, UnqliteArray images) {
        adapter.addImages(images);
        // For size 30 the title reads "全部照片(30张)".
        setToolbarTitle("全部照片" + "(" + size + "张)");
    }

    @Override
    public void onFindComplete(UnqliteArray files) {
        adapter.addImages(files);
        dismissPgDialog();
    }

    @Override
    public void onImageSelectChanged(boolean isSelected, int position, File image, int selectCount) {
        // The label shows the adapter's count, e.g. "已选择3张" for three selected images.
        tvSelectCount.setText("已选择" + selectCount + "张");
    }

    public void onSelectAllClick(View v) {
        // The button text doubles as the toggle state: "全选" selects all and switches the label to
        // "全不选", while any other text clears the selection and restores "全选".
        if (tvbtnSelectAll.getText().equals("全选")) {
            adapter.selectAll();
            tvbtnSelectAll.setText("全不选");
        } else {
            adapter.cancelSelectAll();
            tvbtnSelectAll.setText("全选");
        }
    }

    public class MessageRecoverImageComplete {
        /**
         * True only when every copy in a recovery run reported success.
         */
        final boolean copied;

        MessageRecoverImageComplete(boolean copied) {
            this.copied = copied;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageRecoverComplete(MessageRecoverImageComplete m) {
        dismissPgDialog();
        showToast(m.copied ? "恢复成功" : "恢复失败,请重试");
        adapter.cancelSelectAll();
        // The label is reset so that the next click selects all again, matching the cleared
        // selection.
        tvbtnSelectAll.setText("全选");
    }

    public void onRecoverClick(View v) {
        if (adapter.getSelectedImages().size() == 0) {
            showToast("请选择要恢复的图片。");
            return;
        }
        // A purchase screen is shown unless a free period is active or image recovery is already
        // allowed.
        if (!CacheUtil.isFreeTime() && !CacheUtil.canRecoverImage()) {
            goBuyProductActivity(ProductTypeEnum.TYPE_IMAGE_RECOVER, "购买图片恢复服务", false);
            return;
        }
        showPgDialog("恢复图片", "正在恢复图片，请稍候...");
        AppExecutors.runOnMulti(() -> {
            boolean copied = true;
            for (File f : adapter.getSelectedImages()) {
                // Each selected entry must be an ExtFile; the cast throws otherwise.
                ExtFile recoverdFile = (ExtFile) f;
                // A random UUID with its dashes removed gives 32 hex characters, followed by the
                // file's extension, so repeated recoveries of the same image get distinct names
                // without the existence loop the document list uses.
                String nowFilename = UUID.randomUUID().toString().replace("-", "") + recoverdFile.getExtension();
                String recoveredFileName = PathUtil.getRecoveredImageDir() + File.separator + nowFilename;
                // With &=, copied stays false once any copy fails, while the remaining images are
                // still processed.
                copied &= FileUtil.copyFile(recoverdFile.getAbsolutePath(), recoveredFileName);
                ImageUtil.saveImageToGallery(this, recoveredFileName);
            }
            // The result covers the whole batch; the main-thread handler turns it into a success
            // or retry toast.
            postEvent(new MessageRecoverImageComplete(copied));
        });
    }
}
