/*
 * Animates a voice icon by cycling three drawables every 400 ms, then puts back the v9 drawable
 * when stopped. start hands the animation to a new ImageView and resets the previous one; stop
 * halts it and resets the current one. Both post through one main-looper Handler, so image changes
 * run on the UI thread in posting order. The current ImageView and the stop flag are atomics
 * shared between the callers and frameUpdater.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pribevel.wechatrestore.ui.R;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class VoiceIconUpdator {
    private final int[] imgArr = new int[]{R.drawable.v_, R.drawable.va, R.drawable.vb};
    /**
     * Frame counter that start and stop reset to 0. frameUpdater shows imgArr[index % 3], so index
     * 4 shows va.
     */
    private int index;

    private AtomicReference<ImageView> ivVoiceIcon = new AtomicReference();
    private AtomicBoolean stop = new AtomicBoolean(false);
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void start(ImageView ivVoiceIcon) {
        // stop is cleared before posting frameUpdater; otherwise it would draw v9 once and end.
        this.stop.set(false);
        index = 0;
        // reset the icon that was animating before the new one takes over
        ImageView previousIcon = this.ivVoiceIcon.get();
        if (previousIcon != null) {
            mHandler.post(() -> previousIcon.setImageResource(R.drawable.v9));
        }
        this.ivVoiceIcon.set(ivVoiceIcon);
        // A frame still pending from an earlier start is removed, so only one frameUpdater reschedules itself.
        mHandler.removeCallbacks(frameUpdater);
        mHandler.post(frameUpdater);


    }

    public void stop() {
        this.stop.set(true);
        index = 0;
        // Dropping the pending frame keeps it from drawing over the v9 posted just after.
        mHandler.removeCallbacks(frameUpdater);
        ImageView currentViewIcon = this.ivVoiceIcon.get();
        if (currentViewIcon != null) {
            mHandler.post(() -> currentViewIcon.setImageResource(R.drawable.v9));
        }
    }

    public ImageView getVoiceIcon() {
        return ivVoiceIcon.get();
    }

    Runnable frameUpdater = new Runnable() {
        private int[] imgArr = new int[]{R.drawable.v_, R.drawable.va, R.drawable.vb};

        @Override
        public void run() {
            ImageView icon = ivVoiceIcon.get();
            // Read once to pick this frame's image. A stop arriving after this read still shows
            // one animation frame, but stop is read again below, so no repost follows.
            boolean stopped = stop.get();
            if (icon != null) {
                if (stopped) {
                    icon.setImageResource(R.drawable.v9);
                } else {
                    icon.setImageResource(imgArr[index % imgArr.length]);
                }
            }
            index++;
            if (!stop.get()) {
                // Reposts itself every 400 ms, so a full cycle of the three frames takes 1.2 s.
                mHandler.postDelayed(this, 400);
            }
        }
    };

}
