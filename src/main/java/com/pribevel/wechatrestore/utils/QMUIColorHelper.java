package com.pribevel.wechatrestore.utils;

public class QMUIColorHelper {
    /**
     * Interpolates each ARGB channel linearly; fraction is clamped to [0, 1].
     */
    public static int computeColor(int fromColor, int toColor, float fraction) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (fromColor >>> shift) & 0xff;
            int to = (toColor >>> shift) & 0xff;
            color |= (from + (int) ((to - from) * fraction)) << shift;
        }
        return color;
    }
}
