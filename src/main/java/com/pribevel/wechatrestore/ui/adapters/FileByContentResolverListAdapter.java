/*
 * Lists files found through a content resolver, appended one at a time with addFile, and shows an
 * icon, name and formatted size for each row. Tapping a row wraps that single file in a list and
 * opens the convert-file selection screen for the AbilityEnum given at construction, with null in
 * the paths argument. clear empties the list and redraws it. Rows are read straight from the list,
 * so getItemCount always matches what onBindViewHolder can reach.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.core.services.commonfinder.ContentResolveFile;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileByContentResolverListAdapter extends RecyclerView.Adapter<FileByContentResolverListAdapter.DocumentListItemHolder> {

    private Context context;
    /**
     * Passed unchanged to the convert-file selection screen on every tap.
     */
    private AbilityEnum convertType ;

    /**
     * Starts empty and changes only through addFile and clear, each of which sends the matching
     * notification.
     */
    private List<ContentResolveFile> files = new ArrayList<>();

    Map<Integer, File> selectedFiles = new HashMap<>();
    DecimalFormat filesizeFormat = new DecimalFormat(".##");

    public FileByContentResolverListAdapter(Context context,AbilityEnum convertType) {
        this.context = context;
        this.convertType = convertType;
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
        if (files == null) {
            return;
        }
        // Position is used directly as a list index, which holds because each insert was notified
        // at its exact index.
        final ContentResolveFile file = files.get(position);
        holder.ivImage.setImageResource(FileUtil.getFileIconByExtension(file.getFileExtension()));
        holder.tvFileName.setText(file.getFileName());
        holder.tvFileSize.setText(FileUtil.formatFileSize(file.getFileSize()));

        // The listener is rebuilt on every bind, so it always refers to the file currently in this
        // row.
        holder.itemView.setOnClickListener(view -> {
            ArrayList<ContentResolveFile> contentResolveFiles =new ArrayList<>() ;
            contentResolveFiles.add(file);
            // Uses the context given to the constructor rather than the clicked view's context.
            NavigateUtil.goConvertFileSelectActivity(context,convertType, null,contentResolveFiles);

        });

    }

    private boolean canRecoverFile(){
        return CacheUtil.isFreeTime() || CacheUtil.canRecoverFile();
    }

    /**
     * Appends to the end and notifies an insert at the new last index. Files are expected one at a
     * time as they are found.
     */
    public void addFile(ContentResolveFile file) {
        this.files.add(file);
        notifyItemInserted(files.size()-1);
    }

    /**
     * A full data-set change is needed because all rows go at once, after which getItemCount
     * returns 0.
     */
    public void clear() {
        this.files.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Holds the row's views. The selection views are looked up, but this adapter doesn't change
     * them.
     */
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
