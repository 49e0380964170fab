/*
 * Message row for a file attachment. It caches the file block's container, type icon, file name
 * and size views next to the contact picture from MessageHolder, so binding code reaches each one
 * without a lookup.
 */
package com.pribevel.wechatrestore.ui.viewholder.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class FileMessageHolder extends MessageHolder {
    public final View ll_file_container;
    public final ImageView ivFileIcon;
    public final TextView tvFileName;
    public final TextView tvFileSize;

    public FileMessageHolder(View itemView) {
        super(itemView);
        ll_file_container = itemView.findViewById(R.id.ll_file_container);
        tvFileName = itemView.findViewById(R.id.tvFileName);
        tvFileSize = itemView.findViewById(R.id.tvFileSize);
        ivFileIcon = itemView.findViewById(R.id.ivFileIcon);
    }
}
