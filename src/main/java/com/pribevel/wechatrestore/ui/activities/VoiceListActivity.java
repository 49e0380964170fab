/*
 * Shows the voice files a finder turns up in a four-column grid, plays them through a player
 * shared with the adapter, and copies selected files into the recovered-voice folder. initView
 * registers with EventBus, builds the grid and adapter, opens a progress dialog, then picks a
 * finder from the intent extra and starts it. The finder's callbacks add batches to the adapter
 * and close the dialog when the search completes. Recovery copies on a background executor and
 * posts a message that EventBus delivers on the main thread to onImageRecoverComplete. Playback
 * stops in onPause, and the finder is destroyed in onDestroy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.VoiceFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.WeixinVoiceFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.Mp3Palyer2;
import com.pribevel.wechatrestore.ui.adapters.VoiceListAdapter;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceListActivity extends BaseActivity implements FileFinder.FileFindListener
        ,VoiceListAdapter.ImageSelectChangedListener{

    /**
     * Intent extra key. When the extra's value equals the key itself, ignoring case, initView
     * builds a VoiceFinder instead of a WeixinVoiceFinder.
     */
    public static final String EXTRA_SCAN_ALL = "EXTRA_SCAN_ALL";

    private RecyclerView rvImageList;
    private TextView tvbtnSelectAll;
    private TextView tvSelectCount;

    /**
     * Typed as VoiceFinder so it can hold either finder. It is created in initView and destroyed
     * in onDestroy.
     */
    private VoiceFinder weixinVoiceFinder;



    private TextView tvbtnRecoveredImage;
    private TextView tvbtnRecover;
    private VoiceListAdapter adapter;

    /**
     * A single player instance is handed to the adapter, so onPause can stop whatever the list
     * started playing.
     */
    private Mp3Palyer2 mp3Palyer = new Mp3Palyer2();


    @Override
    protected void initView() {
        super.initView();

        // Must be registered before any recovery runs, so the message posted from the worker
        // reaches onImageRecoverComplete.
        EventBus.getDefault().register(this);

        setToolbarTitle("全部语音").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);

        tvbtnSelectAll = findViewById(R.id.tvbtnSelectAll);
        tvbtnRecover = findViewById(R.id.tvbtnRecover);
        tvSelectCount = findViewById(R.id.tvSelectCount);
        tvbtnRecoveredImage = findViewById(R.id.tvbtnRecoveredImage);

        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new GridLayoutManager(this,4));

        adapter = new VoiceListAdapter(this,false,mp3Palyer);
        adapter.setImageSelectChangedListener(this);

        rvImageList.setAdapter(adapter);

        rvImageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Resumes the image requests that the fling listener paused, once the list comes
                // to rest.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    GlideApp.with(WxRApplication.getContext()).resumeRequests();
                }
            }

        });

        // pause image loading during fast flings; resumed once scrolling stops
        rvImageList.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Only vertical flings faster than 3000 in either direction pause loading:
                // velocityY 4000 pauses, -1500 does not. Returning false keeps RecyclerView's
                // normal fling behaviour.
                if(Math.abs(velocityY)>3000){
                    GlideApp.with(WxRApplication.getContext()).pauseAllRequests();
                }
                return false;
            }
        });

        // The dialog stays open until onFindComplete dismisses it.
        showPgDialog("加载语音文件","正在加载语音文件，请稍候...");

        // A missing intent, missing extras, a null extra value or any other value all fall back to
        // WeixinVoiceFinder.
        if(getIntent()!=null  && getIntent().getExtras()!=null){
            String from =getIntent().getExtras().getString(EXTRA_SCAN_ALL);
            if(EXTRA_SCAN_ALL.equalsIgnoreCase(from)) {
                weixinVoiceFinder = new VoiceFinder("allvoicelist");
            }else weixinVoiceFinder = new WeixinVoiceFinder("wxviocelist");
        }else {
            weixinVoiceFinder = new WeixinVoiceFinder("wxviocelist");
        }


        weixinVoiceFinder.setFileFindListener(this);
        weixinVoiceFinder.startFind();

        tvbtnSelectAll.setOnClickListener(view -> onSelectAllClick(view));

        tvbtnRecover.setOnClickListener(view -> onRecoverClick(view));

        tvbtnRecoveredImage.setOnClickListener(view -> NavigateUtil.goRecoveredVoiceActivity(this));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voicelist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        weixinVoiceFinder.destroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the activity leaves the foreground, not only when it is
        // destroyed.
        mp3Palyer.stop();
    }

    @Override
    public void onFileFind(File file, int fileCount, UnqliteArray files) {
        // Each batch is appended to the adapter, and the title shows the fileCount passed by the
        // finder.
        adapter.addVoices(files);
        setToolbarTitle("全部语音("+fileCount+"个)");

    }

    @Override
    public void onFindComplete(UnqliteArray files) {
        // The final batch is added before the loading dialog is closed.
        adapter.addVoices(files);
        dismissPgDialog();

    }



    @Override
    public void onImageSelectChanged(boolean isSelected, int position, File file, int selectedCount) {
        tvSelectCount.setText("已选择"+selectedCount+"张");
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
        if(adapter.getSelectedImages().size() == 0){
            showToast("请选择要恢复的语音。");
            return;
        }


        // Copying runs only when CacheUtil.isFreeTime or CacheUtil.canRecoverImage is true.
        // Otherwise the purchase screen for voice recovery opens.
        if(CacheUtil.isFreeTime() || CacheUtil.canRecoverImage()){
            showPgDialog("恢复语音","正在恢复语音，请稍候...");
            AppExecutors.runOnMulti(()->{
                boolean copied = true;
                for (File file:adapter.getSelectedImages()){

                    // Every selected entry must be an ExtFile, since the cast throws
                    // ClassCastException on the worker thread otherwise.
                    ExtFile extFile = (ExtFile) file;

                    String ext_rand = UUID.randomUUID().toString().replace("-","");

                    // The new name is only the dashless UUID token followed by
                    // extFile.getExtension(). The source's base name is dropped, and the random
                    // token alone keeps destinations distinct.
                    String newFName = ext_rand+extFile.getExtension();

                    String dstPath = PathUtil.getRecoveredVoiceDir()+File.separator+newFName;
                    // Because of &=, copied turns false once any copy fails, while the loop still
                    // attempts the remaining files. For example, results false, true yield false.
                    copied &= FileUtil.copyFile(file.getAbsolutePath(),dstPath);

                }

                // Posted after every copy has been attempted; it tells whether all of them were made.
                postEvent(new MessageRecoverImageComplete(copied));
            });


        }else{
            goBuyProductActivity(ProductTypeEnum.TYPE_VOICE_RECOVER,"购买语音恢复服务",false);
        }
    }
}
