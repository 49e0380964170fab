/*
 * Shows images from a plain List of files at a fixed square size and opens the image viewer on
 * tap, passing the whole list along with the tapped path. Holders are built with
 * setSelected(false) and nothing in this adapter changes that, so rows never show as selected.
 * addImage appends one file and addImages replaces them all, each followed by a full refresh.
 * getItemCount reads the list size directly, so any change shows at the next layout pass.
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
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ZipImageListAdapter extends RecyclerView.Adapter<ZipImageListAdapter.ImageListItemHolder> {
    private List<File> files = new ArrayList<>();
    private ImageSelectChangedListener imageSelectChangedListener;
    /**
     * Pixel size passed to Glide's override, so each thumbnail is decoded at imgSize by imgSize
     * before fitCenter scales it into the view.
     */
    private int imgSize = 0;

    public ZipImageListAdapter(int imgSize) {
        this.imgSize = imgSize;
    }

    @Override
    public ImageListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_image_list, parent, false);
        return new ImageListItemHolder(view);
    }

    /**
     * Divides by 1024 per unit and appends the raw double; for example, 500 gives 500B and 2048
     * gives 2.0KB.
     */
    private String formatFileSize(long size) {
        if (size > 1024 * 1024) {
            return (size / (1024.0 * 1024)) + "MB";
        } else if (size > 1024) {
            return (size / 1024.0) + "KB";
        } else {
            return size + "B";
        }
    }

    @Override
    public void onBindViewHolder(ImageListItemHolder holder, int position) {
        if (files == null) {
            return;
        }
        File file = files.get(position);
        GlideApp.with(WxRApplication.getContext()).load(file)
                .fitCenter()
                .override(imgSize, imgSize)
                .into(holder.ivImage);
        // The label under each thumbnail shows the file name, not its size.
        holder.tvFileSize.setText(file.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-reads the file by the captured position at tap time. If addImages has since
                // replaced the contents, the tap opens whatever file is now at that index.
                File file = files.get(position);
                NavigateUtil.goImageViewActivity(v.getContext(), file.getAbsolutePath(), true, files);
            }
        });

    }

    /**
     * Each single add redraws every row; addImages replaces the whole set with one refresh.
     */
    public void addImage(File image) {
        files.add(image);
        notifyDataSetChanged();
    }

    /**
     * Clears first so the list holds exactly the given images. addAll copies the elements in, so
     * the caller's list is not kept.
     */
    public void addImages(List<File> images) {
        files.clear();
        files.addAll(images);
        notifyDataSetChanged();
    }

    DecimalFormat filesizeFormat = new DecimalFormat("0.##");

    public class ImageListItemHolder extends RecyclerView.ViewHolder {
        public final View selectFrame;
        public final View selectCheckIcon;
        public final ImageView ivImage;
        public final TextView tvFileSize;
        private boolean selected = false;

        public ImageListItemHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            selectFrame = itemView.findViewById(R.id.selectFrame);
            selectCheckIcon = itemView.findViewById(R.id.selectCheckIcon);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
            // New holders start with the frame and check icon hidden.
            setSelected(false);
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
        return files.size();
    }

    public ImageSelectChangedListener getImageSelectChangedListener() {
        return imageSelectChangedListener;
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public ZipImageListAdapter setImageSelectChangedListener(ImageSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
        return this;
    }

    public interface ImageSelectChangedListener {
        public void onImageSelectChanged(boolean isSelected, int selectedPos, File selectedFile, int selectedCount);
    }
}
