/*
 * Message row holding one image view for a custom emoji, on top of the contact picture found by
 * MessageHolder.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class CustomEmojiMessageHolder extends MessageHolder {
    public final ImageView ivImage;

    public CustomEmojiMessageHolder(View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.ivImage);
    }
}
