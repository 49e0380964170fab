/*
 * Caches the four views of one conversation row in a RecyclerView: picture, name, content preview
 * and time.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class ConversationItem extends RecyclerView.ViewHolder {
    public ImageView ivConversationPic;
    public TextView tvConversationName;
    public TextView tvConversationContent;
    public TextView tvConversationTime;

    /**
     * Looks up each view once by id when the row is created; an id missing from the inflated
     * layout leaves that field null.
     */
    public ConversationItem(View itemView) {
        super(itemView);
        ivConversationPic = itemView.findViewById(R.id.ivConversationPic);
        tvConversationName = itemView.findViewById(R.id.tvConversationName);
        tvConversationContent = itemView.findViewById(R.id.tvConversationContent);
        tvConversationTime = itemView.findViewById(R.id.tvConversationTime);
    }
}
