/*
 * Shows one local image file with its modification time, size in KB and pixel dimensions, and lets
 * a horizontal fling step to the previous or next path in an optional list passed in the launching
 * intent. initView reads the intent through parseIntent, binds the views, quits on an empty path,
 * and then fills the views through initViewData. The fling listener changes imgPath and calls
 * initViewData again, so imgPath is the current-image state that both share. onResume decides
 * whether the shade layer covers the image, from the intent flag or CacheUtil.canRecoverImage().
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.views.PayShadeLayer;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.ImageUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ImageViewActivity extends BaseActivity {
    private TextView tvFileTime,tvFileLength,tvFileSize;
    private PhotoView photo_view;
    private FrameLayout flImgContainer;
    private String imgPath;
    private TextView tvButton;
    private PayShadeLayer shadeLayer;
    private boolean isRecoverd;
    private ArrayList<String> allImagePaths;
    /**
     * Pixel dimensions of the current image from ImageUtil, refreshed on every initViewData call.
     */
    private int width,height;


    @Override
    protected void initView() {
        super.initView();
        // This must run before the toolbar title below, because the title is built from imgPath.
        parseIntent();
        setToolbarTitle(new File(imgPath).getName())
                .setToolbarLeftIcon(R.drawable.ic_arrow_back_white);


        photo_view = findViewById(R.id.photo_view);
        // Zoom starts off; onResume turns it on each time the screen resumes.
        photo_view.setZoomable(false);
        flImgContainer = findViewById(R.id.flImgContainer);
        tvButton = findViewById(R.id.tvButton);
        shadeLayer = findViewById(R.id.shaderLayer);
        tvFileTime = findViewById(R.id.tvFileTime);
        tvFileLength = findViewById(R.id.tvFileLength);
        tvFileSize = findViewById(R.id.tvFileSize);


        // A null or empty path closes the screen before initViewData tries to read a file for it.
        if(TextUtils.isEmpty(imgPath)){
            finish();
            return;
        }
        initViewData();
        photo_view.setOnSingleFlingListener(new OnSingleFlingListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("lhp", "onFling: e1:"+e1.toString());
                Log.d("lhp", "onFling: e2:"+e2.toString());
                Log.d("lhp", "onFling: velocityX:"+velocityX+", velocityY:"+velocityY );
                if(allImagePaths!=null){
                    // The position is looked up by value on each fling, so duplicate paths resolve
                    // to the first match. A path missing from the list gives -1, and a forward
                    // fling then loads index 0.
                    int index = allImagePaths.indexOf(imgPath);
                    // A positive X velocity above 1000 goes back one image, one below -1000 goes
                    // forward, and slower flings change nothing. For example, at index 2 of 5, a
                    // fling at 1500 loads index 1.
                    if(velocityX>1000){
                        //上一张
                        if(index>0){//说明还是可以往前走
                            index--;
                            imgPath = allImagePaths.get(index);
                            initViewData();
                        }
                    }else if(velocityX < -1000){
                        //下一张
                        if(index<allImagePaths.size()-1){
                            index++;
                            imgPath = allImagePaths.get(index);
                            initViewData();
                        }

                    }

                }
                // Returning false leaves the fling unconsumed.
                return false;
            }
        });
    }

    private void initViewData() {
        int[] widthHeight = ImageUtil.getImageWidthHeight(imgPath);
        width = widthHeight[0];
        height = widthHeight[1];
        File file = new File(imgPath);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // lastModified is in epoch milliseconds and is formatted in the device's default time
        // zone.
        tvFileTime.setText(dateFormat.format(file.lastModified()));
        // Bytes are divided by 1024 and kept to at most two decimals; for example, 1536 bytes
        // shows as 1.5KB.
        String sizeKb = new DecimalFormat(".##").format(file.length()/1024f);
        tvFileLength.setText("文件大小："+sizeKb+"KB");
        tvFileSize.setText("图片尺寸："+ width +"*"+ height);

        Uri uri = Uri.fromFile(file);
        photo_view.setImageURI(uri);

        // Resets the title so it follows the image after a fling, not just the first one.
        setToolbarTitle(file.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imageview;
    }

    void parseIntent(){

        Intent intent = getIntent();
        imgPath = intent.getStringExtra("imgpath");
        // This may be null, and then flings never change the image.
        allImagePaths = intent.getStringArrayListExtra("allImagePaths");
        Log.d("imageview","img path:"+imgPath);
        // Defaults to false when the launcher did not set the extra.
        isRecoverd = intent.getBooleanExtra("isRecoverd",false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the shade drops once images become recoverable. In this
        // branch the container's touch listener is also removed; both branches enable zoom.
        if(isRecoverd||CacheUtil.canRecoverImage()){
            tvButton.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            flImgContainer.setOnTouchListener(null);
            photo_view.setZoomable(true);
        }else{
            photo_view.setZoomable(true);
            tvButton.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.VISIBLE);
        }



    }



}
