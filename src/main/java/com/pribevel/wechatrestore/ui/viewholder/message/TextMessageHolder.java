/*
 * Message row for a plain text message, caching tvMessage alongside the contact picture inherited
 * from MessageHolder.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class TextMessageHolder extends MessageHolder {
    public final TextView tvMessage;

    public TextMessageHolder(View itemView) {
        super(itemView);
        tvMessage = itemView.findViewById(R.id.tvMessage);
    }
}
