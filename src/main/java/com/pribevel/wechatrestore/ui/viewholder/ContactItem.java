/*
 * Holds the contact picture and name views of one contact row in a RecyclerView, looked up once
 * from the row layout so binding code can set them directly.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class ContactItem extends RecyclerView.ViewHolder {
    public ImageView ivContactPic;
    public TextView tvContactName;

    public ContactItem(View itemView) {
        super(itemView);
        ivContactPic = itemView.findViewById(R.id.ivContactPic);
        tvContactName = itemView.findViewById(R.id.tvContactName);
    }
}
