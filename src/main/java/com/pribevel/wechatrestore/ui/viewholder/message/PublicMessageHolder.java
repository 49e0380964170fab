/*
 * Holder for a text-only row without the contact picture, since it extends RecyclerView.ViewHolder
 * directly rather than MessageHolder.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class PublicMessageHolder extends RecyclerView.ViewHolder {
    public final TextView tvText;

    public PublicMessageHolder(View itemView) {
        super(itemView);
        tvText = itemView.findViewById(R.id.tvText);
    }
}
