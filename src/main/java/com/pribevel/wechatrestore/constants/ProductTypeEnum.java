package com.pribevel.wechatrestore.constants;

public enum ProductTypeEnum {
    UNKOWN(-1),
    TYPE_ZIXUN(1),
    TYPE_DOC_CONVERT_VIP(2),
    TYPE_OCR_COMMON(3),
    TYPE_VOICE_RECOVER(4),
    TYPE_VIDEO_RECOVER(5),
    TYPE_FILE_RECOVER(6),
    TYPE_IMAGE_RECOVER(7);

    private final int typeno;

    ProductTypeEnum(int typeno) {
        this.typeno = typeno;
    }

    public int getTypeno() {
        return typeno;
    }
}
