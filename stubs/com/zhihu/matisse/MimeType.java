// Stand-in for Matisse's MimeType (Matisse is not served by any registry): image types the picker offers.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp", "image/x-ms-bmp"), WEBP("image/webp");

    final String[] types;

    MimeType(String... types) {
        this.types = types;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
