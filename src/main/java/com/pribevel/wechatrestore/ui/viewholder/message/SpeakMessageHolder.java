/*
 * Message row for a voice clip. It caches the clip's container group, its voice icon and the
 * length label, plus the inherited contact picture.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class SpeakMessageHolder extends MessageHolder {
    public final ImageView ivVoiceIcon;
    public final TextView tvVoiceLength;
    public final ViewGroup llVoice;

    public SpeakMessageHolder(View itemView) {
        super(itemView);
        llVoice = itemView.findViewById(R.id.llVoice);
        ivVoiceIcon = itemView.findViewById(R.id.ivVoiceIcon);
        tvVoiceLength = itemView.findViewById(R.id.tvVoiceLength);
    }
}
