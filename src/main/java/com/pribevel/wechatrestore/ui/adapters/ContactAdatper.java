/*
 * Shows contacts in a RecyclerView, one row per RContact, with the name and thumbnail looked up
 * through the current user's data and the name colored by contact type. The constructor and
 * setrContacts both copy the given collection, so later changes to the caller's collection don't
 * reach the rows. Tapping a row opens that contact's info screen by username.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.ui.viewholder.ContactItem;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactAdatper extends RecyclerView.Adapter<ContactItem> {

    Context  context;
    private LayoutInflater layoutInflater;
    private List<RContact>   rContacts;

    public ContactAdatper(Context context, Collection<RContact> rContacts) {
        this.context = context;
        // Copying into an ArrayList gives onBindViewHolder index access, which a plain Collection
        // lacks.
        this.rContacts = new ArrayList<>(rContacts);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns this so calls can be chained. It sends no change notification, so the caller must
     * notify the adapter after swapping the list.
     */
    public ContactAdatper setrContacts(Collection<RContact> rContacts) {
        this.rContacts = new ArrayList<>(rContacts);
        return this;
    }

    @Override
    public ContactItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so layout params from the row's XML root are not resolved
        // against the RecyclerView.
        View view = layoutInflater.inflate(R.layout.lv_contact, null);
        return new ContactItem(view);
    }

    @Override
    public void onBindViewHolder(ContactItem holder, int position) {
        final RContact rContact = rContacts.get(position);
        holder.tvContactName.setText(AppData.getCurrentUserData().getContactName(rContact.getUsername()));
        // Type 0 is drawn in red, and every other type uses the normal text color.
        if(rContact.getType()==0){
            holder.tvContactName.setTextColor(context.getResources().getColor(R.color.color_red));
        }else{
            holder.tvContactName.setTextColor(context.getResources().getColor(R.color.color_text_normal));
        }
        GlideApp.with(context)
                .load(AppData.getCurrentUserData().getUserThumImgUrl(rContact.getUsername()))
                .fitCenter()
                .placeholder(R.drawable.afo)
                .into(holder.ivContactPic);

        // The lambda captures this row's contact, so a recycled holder gets a new listener for its
        // new item on each bind.
        holder.itemView.setOnClickListener(view -> {
            if (rContact !=null) {
                NavigateUtil.goContactInfoActivity(view.getContext(),rContact.getUsername());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rContacts.size();
    }

}
