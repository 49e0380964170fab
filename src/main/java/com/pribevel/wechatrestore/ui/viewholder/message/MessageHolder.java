/*
 * Base holder for message rows with a sender avatar; each subclass calls this constructor first,
 * so ivContactPic is found before its own views.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

public class MessageHolder extends RecyclerView.ViewHolder {
    public final ImageView ivContactPic;

    public MessageHolder(View itemView) {
        super(itemView);
        ivContactPic = itemView.findViewById(R.id.ivContactPic);
    }
}
