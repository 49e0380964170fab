package com.pribevel.wechatrestore.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class VideoUtil {
    /**
     * getFrameAtTime(-1) lets the retriever choose a representative frame. Any failure returns
     * null.
     */
    public static Bitmap getVideoBmp(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(-1);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            release(retriever);
        }
        return bitmap;
    }
    /**
     * Returns {height, width}, height first. An empty path or unreadable metadata gives 150 by
     * 150, and rotation is not applied.
     */
    public static int[] getVideoWidthHeight(String path){
        if(TextUtils.isEmpty(path)){
            return new int[]{150,150};
        }
        MediaMetadataRetriever retriever = null;
        int[] size =new int[2];
        //解析视频
        try{
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//视频高度
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//视频宽度
            String rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//视频旋转方向
            size[0]=Integer.parseInt(height);
            size[1]=Integer.parseInt(width);
            return size;
        }catch (Exception e){
            size[0]=150;
            size[1]=150;
            return size;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
