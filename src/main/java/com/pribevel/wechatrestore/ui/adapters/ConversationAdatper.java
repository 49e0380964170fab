/*
 * Lists conversations in a RecyclerView, each row showing the contact name, a digest line and a
 * year/month/day date, with a thumbnail loaded through Glide. Digest text always passes through
 * the injected TextProcessor, after a sender name is filled in when the conversation has a digest
 * user. The adapter reads only its own copy of the list, set at construction or through
 * setrConversations. setrConversations returns this and sends no notification, so the caller must
 * notify after it. Tapping a row opens the chat for that conversation's username.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.wechatrestore.core.beans.tables.RConversation;
import com.pribevel.wechatrestore.core.services.TextProcessor;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.ui.viewholder.ConversationItem;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversationAdatper extends RecyclerView.Adapter<ConversationItem> {

        private Context context;
        private LayoutInflater layoutInflater;
        private List<RConversation> rConversations;
        private TextProcessor textProcessor;

        public ConversationAdatper(Context context, List<RConversation> rConversations, TextProcessor textProcessor) {
            this.context = context;
            this.textProcessor = textProcessor;
            // Copied so that later edits to the caller's list don't change rows the RecyclerView
            // has already counted.
            this.rConversations = new ArrayList<>(rConversations);
            layoutInflater = LayoutInflater.from(context);
        }

        public ConversationAdatper setrConversations(List<RConversation> rConversations) {
            this.rConversations = new ArrayList<>(rConversations);
            return this;
        }


        /**
         * When a digest user is set, that user's contact name fills the digest's "%s" placeholder;
         * any other "%" stays as it is. Otherwise the digest is used as it stands. Both paths go
         * through the text processor.
         */
        private String getConversationContent(final RConversation rConversation) {
            if(TextUtils.isEmpty(rConversation.getDigestUser())){
                return textProcessor.processMessage( rConversation.getDigest());
            }else {
                return textProcessor.processMessage(rConversation.getDigest().replace("%s",
                        AppData.getCurrentUserData().getContactName(rConversation.getDigestUser())));
            }
        }
        /**
         * The conversation time is read by Date as epoch milliseconds and formatted in the
         * device's default time zone, so 0 gives 1970/01/01 under UTC. A new SimpleDateFormat is
         * built on each call, so rows never share a formatter.
         */
        private String getConversationTime(RConversation rConversation){
            Date date = new Date(rConversation.getConversationTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(date);
        }

        @Override
        public ConversationItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating against the parent with attachToRoot false resolves the row's layout
            // params from the RecyclerView and leaves attaching the row to the RecyclerView.
            View view = layoutInflater.inflate(R.layout.lv_conversation, viewGroup, false);
            return new ConversationItem(view);
        }

        @Override
        public void onBindViewHolder(ConversationItem holder, int position) {
            // Rows are read from this adapter's own copy, the list getItemCount counts.
            final RConversation rConversation = rConversations.get(position);
            holder.tvConversationName.setText(AppData.getCurrentUserData().getContactName(rConversation.getUsername()));
            holder.tvConversationContent.setText(getConversationContent(rConversation));
            holder.tvConversationTime.setText(getConversationTime(rConversation));


            // The placeholder shows until the thumbnail loads, and fitCenter scales the image to
            // fit inside the view without cropping.
            GlideApp.with(context)
                    .load(AppData.getCurrentUserData().getUserThumImgUrl(rConversation.getUsername()))
                    .placeholder(R.drawable.afo)
                    .fitCenter()
                    .into(holder.ivConversationPic);

            // The lambda captures the conversation bound here, so each rebind replaces the
            // listener with one for the new item.
            holder.itemView.setOnClickListener(view -> {
                NavigateUtil.goChatMessageActivity(view.getContext(),rConversation.getUsername());
            });

        }

        @Override
        public int getItemCount() {
            return rConversations.size();
        }

}
