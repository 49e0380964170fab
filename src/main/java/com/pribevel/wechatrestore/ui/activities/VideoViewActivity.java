package com.pribevel.wechatrestore.ui.activities;

import android.view.View;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

import java.io.File;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * Plays the video at extra "filepath". When "isRecoverd" is true a delete button removes the file
 * and closes the screen.
 */
public class VideoViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    protected void initView() {
        super.initView();
        File file = new File(getIntent().getStringExtra("filepath"));
        setToolbarTitle(file.getName()).setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        JZVideoPlayerStandard videoplayer = findViewById(R.id.videoplayer);
        videoplayer.setUp(file.getAbsolutePath(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, file.getName());
        View tvbtnDelete = findViewById(R.id.tvbtnDelete);
        tvbtnDelete.setVisibility(getIntent().getBooleanExtra("isRecoverd", false) ? View.VISIBLE : View.GONE);
        tvbtnDelete.setOnClickListener(v -> {
            JZVideoPlayer.releaseAllVideos();
            file.delete();
            showToast("已删除");
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
