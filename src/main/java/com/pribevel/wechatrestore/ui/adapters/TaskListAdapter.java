/*
 * Backs a grid of image files held in an UnqliteArray, loading each cell through Glide as an
 * imgSize square and showing its formatted length below. The visible item count is tracked in its
 * own counter that notifyChanged advances, so rows appear only once announced. With isRecoverd
 * set, a tap opens the image viewer. Otherwise taps toggle a selection map keyed by position and
 * long presses open the viewer. Each toggle is reported to an optional ImageSelectChangedListener
 * with the new total.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.support.v7.widget.RecyclerView;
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

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ImageListItemHolder> {
    /**
     * Count of items the RecyclerView has been told about; getItemCount returns this value, not
     * the array size.
     */
    AtomicInteger count = new AtomicInteger(0);

    private UnqliteArray files;
    /**
     * Maps a position to its file; a position is present only while it is selected.
     */
    Map<Integer, File> selectedImages = new HashMap<>();            // 选中的图片

    DecimalFormat filesizeFormat = new DecimalFormat("0.##");
    /**
     * Passed as both width and height to override, so Glide sizes every cell's image for the same
     * square.
     */
    private int imgSize = 0;    // 图片的高度和宽度，都一样
    private boolean isRecoverd;
    private ImageSelectChangedListener imageSelectChangedListener;

    public TaskListAdapter(boolean isRecoverd, int imgSize) {
        this.isRecoverd = isRecoverd;
        this.imgSize = imgSize;
    }

    @Override
    public ImageListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.rv_image_list, parent, false);
        return new ImageListItemHolder(view);
    }


    private String formatFileSize(long fileSize) {
        if (fileSize > 1024 * 1024) {
            return fileSize / (1024.0 * 1024.0) + "MB";
        } else if (fileSize > 1024) {
            return fileSize / 1024.0 + "KB";
        } else {
            return fileSize + "B";
        }
    }

    @Override
    public void onBindViewHolder(ImageListItemHolder holder, final int position) {
        if (files == null) return;
        // The array must hold a File at every position below count, since get is called here
        // without a bounds check.
        final File file = files.get(position);
        GlideApp.with(WxRApplication.getContext())
                .load(file)
                .fitCenter()
                .override(imgSize, imgSize)
                .into(holder.ivImage);
        holder.tvFileSize.setText(FileUtil.formatFileSize(file.length()));

        // Holders are recycled across positions, so each bind restores the selected look from the
        // map.
        holder.setSelected(selectedImages.containsKey(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecoverd) {       // 浏览图片
                    File file = files.get(position);
                    NavigateUtil.goImageViewActivity(v.getContext(), file.getAbsolutePath(), isRecoverd);
                } else {
                    // Tap example: unselected position 5 becomes selected and key 5 maps to its
                    // file; a second tap removes key 5 and reports a selectedSize one lower.
                    holder.setSelected(!holder.isSelected());
                    if (holder.isSelected()) {
                        selectedImages.put(position, files.get(position));
                    } else {
                        selectedImages.remove(position);
                    }
                    if (imageSelectChangedListener != null) {
                        imageSelectChangedListener.onImageSelectChanged(holder.isSelected(), position, files.get(position), selectedImages.size());
                    }
                }
            }
        });
        // Only selection mode gets a long press, which gives it a way to view an image without
        // changing the selection.
        if (!isRecoverd) {
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    File file = files.get(position);
                    NavigateUtil.goImageViewActivity(v.getContext(), file.getAbsolutePath(), isRecoverd);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    public void addImage(File file) {
        // Requires addImages to have set the array; the new file is announced by raising count by
        // one.
        files.add(file);
        notifyChanged();
    }

    public void addImages(final UnqliteArray files) {
        // count is not reset here, so a smaller array rebinds everything, e.g. 20 down to 8, while
        // a larger one inserts only its extra tail.
        this.files = files;
        notifyChanged();
    }


    /**
     * Growth from 10 to 15 sends a range insert for positions 10 to 14, shrinking rebinds
     * everything, and an equal size sends nothing.
     */
    public void notifyChanged() {
        if (files == null) return;
        int oldCount = count.get();
        int newCount = files.size();
        if (oldCount < newCount) {
            count.set(newCount);
            notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else if (oldCount > newCount) {
            count.set(newCount);
            notifyDataSetChanged();
        }
    }

    // 全选
    public void selectAll() {
        // Uses the array's current size, which can exceed count, so positions not yet announced
        // are selected too.
        for (int i = 0; i < files.size(); i++) {
            selectedImages.put(i, files.get(i));
        }
        notifyDataSetChanged();
    }

    // 取消全选
    public void cancelSelectAll() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    public Collection<File> getSelectedImages() {
        // A live values view of the map, ordered by hashing rather than by position.
        return selectedImages.values();
    }

    @Override
    public int getItemCount() {
        return count.get();
    }


    public class ImageListItemHolder extends RecyclerView.ViewHolder {
        public final ImageView ivImage;
        public final View selectFrame;
        public final View selectCheckIcon;
        public final TextView tvFileSize;
        private boolean selected = false;

        public ImageListItemHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
            selectFrame = view.findViewById(R.id.selectFrame);
            selectCheckIcon = view.findViewById(R.id.selectCheckIcon);
            tvFileSize = view.findViewById(R.id.tvFileSize);
        }

        /**
         * The frame and check icon are shown or removed together, so both always match the flag.
         */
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

    public ImageSelectChangedListener getImageSelectChangedListener() {
        return imageSelectChangedListener;
    }

    public TaskListAdapter setImageSelectChangedListener(ImageSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
        return this;
    }

    public interface ImageSelectChangedListener {
        void onImageSelectChanged(boolean newState, int position, File file, int selectedSize);
    }
}
