/*
 * Lists files from an UnqliteArray and lets the user narrow them by name, and a tap opens the
 * convert-file selection screen with the chosen file's path and the AbilityEnum given at
 * construction. Two sources back the rows. With an empty filterKey, rows come from the array up to
 * the count last reported by notifyChanged. Otherwise they come from filterFiles, a snapshot built
 * by filterFiles(key). getItemByPosition and getItemCount both switch on filterKey, so they always
 * read from the same source.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FileByExtentionListAdapter extends RecyclerView.Adapter<FileByExtentionListAdapter.DocumentListItemHolder> {

    /**
     * Rows reported for the unfiltered view. It only changes in notifyChanged and is ignored while
     * a filter is active.
     */
    private AtomicInteger count = new AtomicInteger(0);
    private UnqliteArray  files;

    Map<Integer, File> selectedFiles = new HashMap<>();
    DecimalFormat filesizeFormat = new DecimalFormat(".##");
    private FileByExtentionSelectChangedListener documentSelectChangedListener;
    private boolean isRecoverd;


    /**
     * An empty key means no filter, and filterFiles stores the key lowercased.
     */
    private String filterKey = "" ;
    /**
     * Snapshot of matching files, rebuilt only when filterFiles gets a non-empty key. Files added
     * to the array later don't appear in it until the filter is applied again.
     */
    private List<ExtFile> filterFiles = new ArrayList<>();
    AbilityEnum convertType ;
    public FileByExtentionListAdapter(boolean recoverd,AbilityEnum convertType) {
        isRecoverd = recoverd;

        this.convertType = convertType;
    }

    /**
     * Picks its source the same way getItemCount does, so any position valid for the count is
     * valid here.
     */
    public ExtFile  getItemByPosition(int position){
        if(TextUtils.isEmpty(filterKey)) {
            return (ExtFile)files.get(position);
        }else{
            return filterFiles.get(position);
        }
    }

    @Override
    public DocumentListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.rv_file_by_extension_list, parent, false);
        return new DocumentListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentListItemHolder holder,  final int position) {
        if (files == null || filterFiles==null) {
            return;
        }
        // Reading through getItemByPosition keeps filtered and unfiltered binding on one path.
        final ExtFile file = getItemByPosition(position);
        holder.ivImage.setImageResource(FileUtil.getFileIconByExtension(file.getExtension()));
        holder.tvFileName.setText(file.getName());
        holder.tvFileSize.setText(FileUtil.formatFileSize(file.length()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths= new ArrayList<>();
                paths.add(file.getAbsolutePath());

                // Passes a one-item path list, with null for the content-resolver file list.
                NavigateUtil.goConvertFileSelectActivity(v.getContext(),convertType,paths,null);

            }
        });

    }


    /**
     * Replaces the array reference and reports only the growth or shrinkage since the last count.
     */
    public void addFiles(UnqliteArray files) {
        this.files = files;
        notifyChanged();
    }

    /**
     * Same size comparison for the unfiltered view: going from 0 to 4 notifies 4 rows inserted at
     * index 0, a smaller size redraws everything, and an equal size sends nothing.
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

    public void filterFiles(String key) {
        // Lowercasing both the key and the names makes matching case-insensitive, so the key "Rep"
        // matches "report.PDF". A non-empty key requires files to be set.
        this.filterKey = key.toLowerCase();
        // An empty key leaves the old snapshot in place, but nothing reads it any more, so the
        // full list shows again after the redraw.
        if(!TextUtils.isEmpty(filterKey)) {
            filterFiles.clear();
            for (int i = 0; i < files.size(); i++) {
                ExtFile file = (ExtFile) files.get(i);
                if (file.getName().toLowerCase().contains(filterKey)) {
                    filterFiles.add(file);
                }
            }
        }
        // The whole list is redrawn because both the count and the item at each position may have
        // changed.
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Selects by index over the whole array, regardless of any active filter.
        for (int i=0; i < files.size(); i++) {
            selectedFiles.put(i, files.get(i));
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    public Collection<File> getSelectedFiles() {
        return selectedFiles.values();
    }

    @Override
    public int getItemCount() {
        // The filtered count comes from the snapshot's size, and the unfiltered count from the
        // last notified count.
        if(TextUtils.isEmpty(filterKey)) {
            return count.get();
        }else{
            return filterFiles.size();
        }
    }

    public FileByExtentionSelectChangedListener getDocumentSelectChangedListener() {
        return documentSelectChangedListener;
    }

    public FileByExtentionListAdapter setDocumentSelectChangedListener(FileByExtentionSelectChangedListener documentSelectChangedListener) {
        this.documentSelectChangedListener = documentSelectChangedListener;
        return this;
    }

    public interface FileByExtentionSelectChangedListener {
        void onDocumentSelectChanged(boolean select, int position, ExtFile file, int selectCount);
    }

    public class DocumentListItemHolder extends RecyclerView.ViewHolder {
        public final ImageView ivImage;
        public final View selectFrame;
        public final View selectCheckIcon;
        public final TextView tvFileSize;
        public final TextView tvFileName;

        public DocumentListItemHolder(View view) {
            super(view);

            ivImage = view.findViewById(R.id.ivImage);
            selectFrame = view.findViewById(R.id.selectFrame);
            selectCheckIcon = view.findViewById(R.id.selectCheckIcon);
            tvFileSize = view.findViewById(R.id.tvFileSize);
            tvFileName = view.findViewById(R.id.tvFileName);
        }
    }

}
