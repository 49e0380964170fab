/*
 * Message row for a video. It caches a preview image, a JZVideoPlayerStandard player from the jzvd
 * library, and a shader layer view with its own image, plus the inherited contact picture.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.pribevel.wechatrestore.ui.R;

public class VideoMessageHolder extends MessageHolder {
    public final ImageView ivImage;
    public final JZVideoPlayerStandard videoplayer;
    public final View shaderLayer;
    public final ImageView shaderLayerVideoImg;

    public VideoMessageHolder(View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.ivImage);
        videoplayer = itemView.findViewById(R.id.videoplayer);
        shaderLayer = itemView.findViewById(R.id.shaderLayer);
        shaderLayerVideoImg = itemView.findViewById(R.id.shaderLayerVideoImg);
    }
}
