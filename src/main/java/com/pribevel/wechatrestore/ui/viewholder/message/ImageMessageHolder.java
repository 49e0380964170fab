/*
 * Message row for a picture message: adds an ivImage view to the contact picture that
 * MessageHolder looks up.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class ImageMessageHolder extends MessageHolder {
    public final ImageView ivImage;

    public ImageMessageHolder(View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.ivImage);
    }
}
