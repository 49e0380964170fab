/*
 * Lists recovered voice files from the recovered voice directory in a four-column grid. A
 * VoiceFinder fills the list in batches through FileFindListener callbacks, and the title shows
 * the running count. One Mp3Palyer2 instance belongs to the activity and is handed to the adapter,
 * so all items share that single player. A progress dialog stays up until onFindComplete. Unlike
 * the image and video screens, Glide loading is never paused during scrolling.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.FileFinder;
import com.pribevel.wechatrestore.core.services.commonfinder.VoiceFinder;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.Mp3Palyer2;
import com.pribevel.wechatrestore.ui.adapters.VoiceListAdapter;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;

public class RecoveredVoiceActivity extends BaseActivity implements FileFinder.FileFindListener, VoiceListAdapter.ImageSelectChangedListener {

    private RecyclerView rvImageList ;
    private VoiceListAdapter adapter;
    private VoiceFinder voiceFinder;
    private Mp3Palyer2 mp3Palyer = new Mp3Palyer2();

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("已恢复语音").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        rvImageList = findViewById(R.id.rvImagelist);
        rvImageList.setLayoutManager(new GridLayoutManager(this,4));
        // The activity's single player is passed in, so every row uses the same Mp3Palyer2.
        adapter = new VoiceListAdapter(this,true,mp3Palyer);
        adapter.setImageSelectChangedListener(this);
        rvImageList.setAdapter(adapter);
        showPgDialog("加载语音","正在加载语音，请稍候...");
        voiceFinder = new VoiceFinder("recovered_voicelist");
        voiceFinder.setFileFindListener(this);
        String recoveredVoiceDir = PathUtil.getRecoveredVoiceDir();
        // Callbacks from this search fill the adapter, and the final callback closes the dialog.
        voiceFinder.startFind(recoveredVoiceDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        voiceFinder.destroy();
    }

    @Override
    public void onFileFind(File file, int total, UnqliteArray files) {
        adapter.addVoices(files);
        // For example, total 8 sets the title to 已恢复语音(8个).
        setToolbarTitle("已恢复语音("+total+"个)");
    }

    @Override
    public void onFindComplete(UnqliteArray allFiles) {
        adapter.addVoices(allFiles);
        // The progress dialog closes only when the search completes.
        dismissPgDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recovered_voice;
    }

    @Override
    public void onImageSelectChanged(boolean select, int total, File file, int selectCount) {

    }
}
