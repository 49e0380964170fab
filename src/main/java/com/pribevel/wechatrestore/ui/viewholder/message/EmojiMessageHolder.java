/*
 * Message row for an emoji: adds the ivImage view to the contact picture that MessageHolder
 * already looks up.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class EmojiMessageHolder extends MessageHolder {
    public final ImageView ivImage;

    public EmojiMessageHolder(View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.ivImage);
    }
}
