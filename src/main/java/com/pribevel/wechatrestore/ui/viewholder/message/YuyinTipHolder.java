/*
 * Holder for a single-text tip row; like PublicMessageHolder it skips MessageHolder, so it has no
 * contact picture.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class YuyinTipHolder extends RecyclerView.ViewHolder {
    public final TextView tvText;

    public YuyinTipHolder(View itemView) {
        super(itemView);
        tvText = itemView.findViewById(R.id.tvText);
    }
}
