/*
 * Lists documents held in an UnqliteArray in a RecyclerView, in one of two modes fixed at
 * construction. In the recovered mode a tap opens the file viewer. In the other mode a tap toggles
 * selection, which is tracked by position in selectedFiles and reported to an optional listener,
 * and a long press opens the viewer. The row count is kept separately in count and changes only
 * when addFiles or notifyChanged compares it with the array's current size, so items appended to
 * the array appear only after notifyChanged is called. selectAll and cancelSelectAll change the
 * selection in bulk and then redraw every row.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentListItemHolder> {

    /**
     * Number of rows the RecyclerView has been told about. getItemCount returns this rather than
     * files.size(), so it lags behind the array until notifyChanged runs.
     */
    private AtomicInteger count = new AtomicInteger(0);
    private UnqliteArray  files;

    /**
     * Keys are row positions, so a selection belongs to an index rather than to a file.
     */
    Map<Integer, File> selectedFiles = new HashMap<>();
    DecimalFormat filesizeFormat = new DecimalFormat(".##");
    private DocumentSelectChangedListener documentSelectChangedListener;
    /**
     * True when listing files that were already recovered: taps open the viewer and selection is
     * not used.
     */
    private boolean isRecoverd;

    public DocumentListAdapter(boolean recoverd) {
        isRecoverd = recoverd;
    }

    @Override
    public DocumentListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.rv_document_list, parent, false);
        return new DocumentListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentListItemHolder holder,  final int position) {
        // Until addFiles supplies an array there is nothing to read, so the row is left as it was
        // inflated.
        if (files == null) {
            return;
        }

        // Items are cast to ExtFile, so the array must hold only ExtFile objects.
        final ExtFile file = (ExtFile) files.get(position);
        holder.ivImage.setImageResource(FileUtil.getFileIconByExtension(file.getExtension()));
        holder.tvFileName.setText(file.getName());

        holder.tvFileSize.setText(FileUtil.formatFileSize(file.length()));

        // A recycled holder keeps the previous row's state, so its selection is reset from
        // selectedFiles on every bind.
        holder.setSelected(selectedFiles.containsKey(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For recovered files both viewer flags are true, while the long-press path below
                // passes canRecoverFile() and false.
                if(isRecoverd){
                    NavigateUtil.goFileViewActivity(v.getContext(),file.getAbsolutePath(),true,true);
                }else{
                    // The holder's own flag drives the toggle, and the map is then updated to
                    // match it by position.
                    holder.setSelected(!holder.isSelected());
                    if (holder.isSelected())
                        selectedFiles.put(position, file);
                    else
                        selectedFiles.remove(position);
                    // selectCount is the number of selected files after this toggle.
                    if(documentSelectChangedListener!=null) {
                        documentSelectChangedListener.onDocumentSelectChanged(holder.isSelected(), position,file,selectedFiles.size());
                    }
                    Log.d("wx-video",file.getAbsolutePath());
                }
            }
        });
        if(!isRecoverd) {
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    File file = files.get(position);
                    // The viewer receives whether recovery is allowed. Returning true consumes the
                    // long press, so no click follows it.
                    NavigateUtil.goFileViewActivity(v.getContext(), file.getAbsolutePath(),canRecoverFile(),false);
                    return true;
                }
            });
        }
    }

    /**
     * Recovery is allowed when either CacheUtil check passes.
     */
    private boolean canRecoverFile(){
       return CacheUtil.isFreeTime() || CacheUtil.canRecoverFile();
    }

    /**
     * Replaces the whole array reference and then reports only the size difference from the last
     * known count.
     */
    public void addFiles(UnqliteArray files) {
        this.files = files;
        notifyChanged();
    }
    /**
     * Compares the size last reported with the array's current size. If it grows from 3 to 5, an
     * insert of 2 rows at index 3 is notified. If it shrinks from 5 to 2, every row is redrawn. If
     * the size is equal nothing is sent, so items that changed at the same count are not redrawn.
     */
    public void notifyChanged(){
        if (this.files != null) {
            int lastCount = count.get();
            int newCount = this.files.size();
            if(lastCount<newCount) {
                count.set(newCount);
                notifyItemRangeInserted(lastCount, newCount - lastCount);
            }else if(lastCount>newCount){
                count.set(newCount);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Requires files to be set. It selects every index from 0 to files.size()-1, including items
     * beyond count that are not yet shown, and the listener is not called.
     */
    public void selectAll() {
        for (int i=0; i < files.size(); i++) {
            selectedFiles.put(i, files.get(i));
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the map's values view, so it follows later changes to the selection.
     */
    public Collection<File> getSelectedFiles() {
        return selectedFiles.values();
    }

    @Override
    public int getItemCount() {
        return count.get();
    }

    public DocumentSelectChangedListener getDocumentSelectChangedListener() {
        return documentSelectChangedListener;
    }

    public DocumentListAdapter setDocumentSelectChangedListener(DocumentSelectChangedListener documentSelectChangedListener) {
        this.documentSelectChangedListener = documentSelectChangedListener;
        return this;
    }

    public interface DocumentSelectChangedListener {
        void onDocumentSelectChanged(boolean select,int position,ExtFile file,int selectCount);
    }

    public class DocumentListItemHolder extends RecyclerView.ViewHolder {
        public final ImageView ivImage;
        public final View selectFrame;
        public final View selectCheckIcon;
        public final TextView tvFileSize;
        public final TextView tvFileName;

        private boolean selected = false;
        public DocumentListItemHolder(View view) {
            super(view);

            ivImage = view.findViewById(R.id.ivImage);
            selectFrame = view.findViewById(R.id.selectFrame);
            selectCheckIcon = view.findViewById(R.id.selectCheckIcon);
            tvFileSize = view.findViewById(R.id.tvFileSize);
            tvFileName = view.findViewById(R.id.tvFileName);

        }
        public void setSelected(boolean selected){
            this.selected = selected;
            if(selected){
                selectCheckIcon.setVisibility(View.VISIBLE);
            }else{
                selectFrame.setVisibility(View.GONE);
                selectCheckIcon.setVisibility(View.GONE);
            }
        }
        public boolean isSelected(){
            return this.selected;
        }
    }

}
