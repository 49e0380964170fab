/*
 * Shows voice files from an UnqliteArray with their sizes and plays them through the shared
 * Mp3Palyer2, which shows playback on the row's ivImage. getItemCount returns a count that only
 * notifyChanged advances, so addVoices or notifyChanged must be called when the array grows. In
 * recovered mode a tap plays the voice; otherwise a tap toggles the row in selectedImages and a
 * long press plays it. playVoice checks a per-path play counter and the voice service flag before
 * playing, and the recycle and detach callbacks stop the player when the playing row goes away.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.ExtFile;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.VoicePlayCounter;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.VoiceListItemHolder> {
    private UnqliteArray files;
    private boolean isRecoverd;
    private ImageSelectChangedListener imageSelectChangedListener;
    private Mp3Palyer2 mp3Palyer;
    private Context context;

    public VoiceListAdapter(Context context, boolean isRecoverd, Mp3Palyer2 mp3Palyer) {
        this.context = context;
        this.isRecoverd = isRecoverd;
        this.mp3Palyer = mp3Palyer;
    }

    @Override
    public VoiceListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_voice_list, parent, false);
        return new VoiceListItemHolder(view);
    }

    /**
     * Divides by 1024 per unit and appends the raw double. For example, 1536 gives 1.5KB and
     * 2000000 gives 1.9073486328125MB; exactly 1024 is not above 1024, so it gives 1024B.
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
    public void onBindViewHolder(VoiceListItemHolder holder, int position) {
        if (files == null) {
            return;
        }
        File file = files.get(position);
        holder.tvFileSize.setText(FileUtil.formatFileSize(file.length()));
        // Selection lives in selectedImages, so a recycled holder is reset to match its new
        // position.
        holder.setSelected(selectedImages.containsKey(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecoverd) {
                    // The cast requires each entry in the array to be an ExtFile, because
                    // playVoice needs getExtension.
                    ExtFile file = (ExtFile) files.get(position);
                    playVoice(file, holder);
                } else {
                    // The flipped holder flag decides whether the position is added to or removed
                    // from selectedImages.
                    holder.setSelected(!holder.isSelected());
                    if (holder.isSelected()) {
                        selectedImages.put(position, files.get(position));
                    } else {
                        selectedImages.remove(position);
                    }
                    if (imageSelectChangedListener != null) {
                        // Reads the file again by position and reports the count after the change,
                        // so a second selection reports 2.
                        imageSelectChangedListener.onImageSelectChanged(holder.isSelected(), position, files.get(position), selectedImages.size());
                    }
                }
            }
        });
        if (!isRecoverd) {
            holder.itemView.setLongClickable(true);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ExtFile file = (ExtFile) files.get(position);
                    playVoice(file, holder);
                    return true;
                }
            });
        }
    }

    private void playVoice(ExtFile file, VoiceListItemHolder holder) {
        try {
            // without the voice service only a few plays per file are allowed
            if (!CacheUtil.canRecoverVoice() && VoicePlayCounter.getInstance().getPlayCount(file.getAbsolutePath()) >= 3) {
                // Reached once a path has been played 3 times without the service: the fourth tap
                // shows the purchase tip instead of playing.
                NavigateUtil.showBuyVoiceVipTip(context, "\u8d2d\u4e70\u89c6\u9891\u6062\u590d\u670d\u52a1");
            } else {
                // For .amr files, the converted mp3 named after the file in the unzip directory is
                // played when it exists. Otherwise aaa.pcm in that directory is deleted and the
                // .amr path itself is passed to the player.
                if (".amr".equalsIgnoreCase(file.getExtension())) {
                    String mp3file = PathUtil.getVoiceFileUnzipDir() + File.separator + file.getName() + ".mp3";
                    if (!new File(mp3file).exists()) {
                        String pcmfile = PathUtil.getVoiceFileUnzipDir() + File.separator + "aaa.pcm";
                        new File(pcmfile).delete();
                        mp3file = file.getAbsolutePath();
                    }
                    // Storing the holder lets onViewRecycled and onViewDetachedFromWindow tell
                    // whether the playing row is leaving.
                    mp3Palyer.setCurrenViewHolder(holder);
                    mp3Palyer.playMp3(context, mp3file, holder.ivImage);
                } else {
                    mp3Palyer.setCurrenViewHolder(holder);
                    mp3Palyer.playMp3(context, file.getAbsolutePath(), holder.ivImage);
                }
                // The count goes up only after playMp3 returns without throwing; an exception
                // skips it and is only printed.
                VoicePlayCounter.getInstance().increasePlayCount(file.getAbsolutePath());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewRecycled(VoiceListItemHolder holder) {
        super.onViewRecycled(holder);
        // Compares by identity, so only the holder that last started playback stops the player.
        if (holder == mp3Palyer.getCurrenViewHolder()) {
            mp3Palyer.stop();
        }
    }

    @Override
    public void onViewDetachedFromWindow(VoiceListItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder == mp3Palyer.getCurrenViewHolder() && mp3Palyer != null) {
            mp3Palyer.stop();
        }
    }

    public void addVoices(UnqliteArray files) {
        this.files = files;
        notifyChanged();
    }

    /**
     * Rows already announced to the RecyclerView, returned by getItemCount.
     */
    AtomicInteger count = new AtomicInteger(0);

    /**
     * Announces growth as an inserted range that starts at the old count, and a shrink as a full
     * refresh; equal sizes do nothing.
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
     * Selects every index up to files.size()-1 and redraws; files must be set first.
     */
    public void selectAll() {
        for (int i = 0; i < files.size(); i++) {
            selectedImages.put(i, files.get(i));
        }
        notifyDataSetChanged();
    }

    public void cancelSelectAll() {
        selectedImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Keys are adapter positions; values are what files.get returned when each row was selected.
     */
    Map<Integer, File> selectedImages = new HashMap<>();

    public Collection<File> getSelectedImages() {
        return selectedImages.values();
    }

    /**
     * Tracks its own selected flag; setSelected shows or hides the frame and the check icon
     * together.
     */
    public class VoiceListItemHolder extends RecyclerView.ViewHolder {
        public final View selectFrame;
        public final View selectCheckIcon;
        public final ImageView ivImage;
        public final TextView tvFileSize;
        private boolean selected = false;

        public VoiceListItemHolder(View itemView) {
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

    public ImageSelectChangedListener getImageSelectChangedListener() {
        return imageSelectChangedListener;
    }

    public VoiceListAdapter setImageSelectChangedListener(ImageSelectChangedListener imageSelectChangedListener) {
        this.imageSelectChangedListener = imageSelectChangedListener;
        return this;
    }

    public interface ImageSelectChangedListener {
        public void onImageSelectChanged(boolean isSelected, int selectedPos, File selectedFile, int selectedCount);
    }
}
