/*
 * Shows a grid of video files from an UnqliteArray, loading each thumbnail through GlideApp and
 * showing its formatted size. The row count comes from count, not from files, so new entries
 * appear only after addFiles or notifyChanged announces them: growth becomes a range insert and a
 * shrink becomes a full refresh. When isRecoverd is true a tap opens the video viewer. Otherwise a
 * tap toggles the row in selectedFiles, keyed by position, and reports it to the listener, while a
 * long press opens the viewer.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListItemHolder> {
    private UnqliteArray files;
    /**
     * Fixed for the adapter's lifetime. True means rows only open the viewer; false enables
     * selection, with a long press to preview.
     */
    private boolean isRecoverd;
    private VideoSelectChangedListener videoSelectChangedListener;

    public VideoListAdapter(boolean isRecoverd) {
        this.isRecoverd = isRecoverd;
    }

    @Override
    public VideoListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_image_list, parent, false);
        return new VideoListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoListItemHolder holder, int position) {
        // Nothing is bound before addFiles; count is still 0 then, since only notifyChanged with a
        // non-null array moves it.
        if (files == null) {
            return;
        }
        File file = files.get(position);
        if (file == null) {
            return;
        }
        GlideApp.with(WxRApplication.getContext()).load(file)
                .fitCenter()
                .into(holder.ivImage);
        holder.tvFileSize.setText(FileUtil.formatFileSize(file.length()));
        // Selection lives in selectedFiles, not in the holder, so a recycled holder is reset here
        // to match the position it now shows.
        holder.setSelected(selectedFiles.containsKey(position));
        // The listener captures this bind's position and file, so selection keys are the adapter
        // positions from the latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecoverd) {
                    NavigateUtil.goVideoViewActivity(v.getContext(), file.getAbsolutePath(), isRecoverd);

                } else {
                    // The holder's flag is flipped first, and its new value decides whether the
                    // entry is added to or removed from selectedFiles. The count given to the
                    // listener is read after that change, so selecting a third item reports 3.
                    holder.setSelected(!holder.isSelected());
                    if (holder.isSelected()) {
                        selectedFiles.put(position, file);
                    } else {
                        selectedFiles.remove(position);
                    }
                    if (videoSelectChangedListener != null) {
                        videoSelectChangedListener.onVideoSelectChanged(holder.isSelected(), position, file, selectedFiles.size());
                    }
                    Log.d("wx-video", file.getAbsolutePath());
                }
            }
        });
        if (!isRecoverd) {
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Looks the file up again by the captured position at press time rather than
                    // reusing the bound file.
                    File file = files.get(position);
                    NavigateUtil.goVideoViewActivity(v.getContext(), file.getAbsolutePath(), isRecoverd);

                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    public void addFiles(UnqliteArray files) {
        this.files = files;
        notifyChanged();
    }

    /**
     * Rows already announced to the RecyclerView. getItemCount returns this value, so the view
     * never sees more entries than notifyChanged has reported.
     */
    AtomicInteger count = new AtomicInteger(0);

    /**
     * Compares the announced count with files.size(). Going from 10 to 15 inserts the range
     * starting at 10 with 5 items; going from 15 to 12 stores 12 and redraws everything; equal
     * sizes do nothing.
     */
    public void notifyChanged() {
        if (files != null) {
            int citemCount = count.get();
            int nitemCount = files.size();
            if (citemCount < nitemCount) {
                count.set(nitemCount);
                notifyItemRangeInserted(citemCount, nitemCount - citemCount);
            } else if (citemCount > nitemCount) {
                count.set(nitemCount);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Marks each index from 0 to files.size()-1, then repaints so every bound row picks up its
     * state in onBindViewHolder. files must already be set.
     */
    public void selectAll() {
        for (int i = 0; i < files.size(); i++) {
            selectedFiles.put(i, files.get(i));
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        selectedFiles.clear();
        notifyDataSetChanged();
    }

    /**
     * Selected files keyed by adapter position. Putting an index twice replaces the entry, so the
     * size is the number of distinct selected positions.
     */
    Map<Integer, File> selectedFiles = new HashMap<>();

    /**
     * Returns the HashMap's live values view, so it follows later selection changes.
     */
    public Collection<File> getSelectedFiles() {
        return selectedFiles.values();
    }

    DecimalFormat filesizeFormat = new DecimalFormat(".##");

    /**
     * Keeps a selected flag next to its views. setSelected shows or hides the frame and the check
     * icon together.
     */
    public class VideoListItemHolder extends RecyclerView.ViewHolder {
        public final View selectFrame;
        public final View selectCheckIcon;
        public final ImageView ivImage;
        public final TextView tvFileSize;
        private boolean selected = false;

        public VideoListItemHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            selectFrame = itemView.findViewById(R.id.selectFrame);
            selectCheckIcon = itemView.findViewById(R.id.selectCheckIcon);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                selectFrame.setVisibility(View.VISIBLE);
                selectCheckIcon.setVisibility(View.VISIBLE);
            } else {
                selectFrame.setVisibility(View.GONE);
                selectCheckIcon.setVisibility(View.GONE);
            }
        }

        public boolean isSelected() {
            return selected;
        }
    }

    @Override
    public int getItemCount() {
        return count.get();
    }

    public VideoSelectChangedListener getVideoSelectChangedListener() {
        return videoSelectChangedListener;
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public VideoListAdapter setVideoSelectChangedListener(VideoSelectChangedListener videoSelectChangedListener) {
        this.videoSelectChangedListener = videoSelectChangedListener;
        return this;
    }

    public interface VideoSelectChangedListener {
        public void onVideoSelectChanged(boolean isSelected, int selectedPos, File selectedFile, int selectedCount);
    }
}
