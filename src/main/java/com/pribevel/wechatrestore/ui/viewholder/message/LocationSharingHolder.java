/*
 * Message row for location sharing, whose content is shown as text in tvMessage beside the
 * inherited contact picture.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class LocationSharingHolder extends MessageHolder {
    public final TextView tvMessage;

    public LocationSharingHolder(View itemView) {
        super(itemView);
        tvMessage = itemView.findViewById(R.id.tvMessage);
    }
}
