/*
 * Plays voice files through one MediaPlayer field, releasing the previous player before building
 * the next one. The VoiceIconUpdator is stopped whenever playback completes or is stopped. The
 * player is released either in the completion callback or in stop, and the field is then null. The
 * VoiceListAdapter holder being played is only stored and returned for the caller.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

public class Mp3Palyer2 {
    private MediaPlayer mediaPlayer = null;
    VoiceIconUpdator voiceIconUpdator = new VoiceIconUpdator();
    VoiceListAdapter.VoiceListItemHolder currenViewHolder;

    public VoiceListAdapter.VoiceListItemHolder getCurrenViewHolder() {
        return currenViewHolder;
    }

    public Mp3Palyer2 setCurrenViewHolder(VoiceListAdapter.VoiceListItemHolder currenViewHolder) {
        this.currenViewHolder = currenViewHolder;
        return this;
    }

    public void playMp3(Context context, String file, ImageView imageView) {
        stop();
        // MediaPlayer.create hands back a prepared player, so start can run at once.
        mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(file)));
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
                mp.release();
                // Clearing the field marks the player as released, so stop does nothing further
                // with it.
                mediaPlayer = null;
                voiceIconUpdator.stop();
            }
        });
        voiceIconUpdator.stop();
        voiceIconUpdator.start(imageView);
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                // isPlaying and isLooping can throw IllegalStateException, hence they sit inside
                // the try; release runs whether or not stop was needed.
                if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        voiceIconUpdator.stop();
    }

    public interface OnPlayMp3CompleteListener {
        public void onComplete();
    }
}
