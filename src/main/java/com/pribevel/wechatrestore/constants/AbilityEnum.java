package com.pribevel.wechatrestore.constants;

public enum AbilityEnum {
    WORD_TO_PDF(FileTypeEnum.WORD, ".pdf", "word转pdf", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    EXCEL_TO_PDF(FileTypeEnum.EXCEL, ".pdf", "excel转pdf", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PPT_TO_PDF(FileTypeEnum.PPT, ".pdf", "ppt转pdf", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    IMAGE_TO_PDF(FileTypeEnum.IMAGE, ".pdf", "图片转pdf", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PDF_TO_WORD(FileTypeEnum.PDF, ".docx", "pdf转word", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PDF_TO_EXCEL(FileTypeEnum.PDF, ".xlsx", "pdf转excel", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PDF_TO_PPT(FileTypeEnum.PDF, ".pptx", "pdf转ppt", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PDF_TO_IMAGE(FileTypeEnum.PDF, ".zip", "pdf转图片", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PDF_TO_TIFF(FileTypeEnum.PDF, ".tiff", "pdf转tiff", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    WORD_TO_IMAGE(FileTypeEnum.WORD, ".zip", "word转图片", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    EXCEL_TO_IMAGE(FileTypeEnum.EXCEL, ".zip", "excel转图片", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PPT_TO_IMAGE(FileTypeEnum.PPT, ".zip", "ppt转图片", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    PDF_ADD_WATER(FileTypeEnum.PDF, ".pdf", "pdf加水印", ProductTypeEnum.TYPE_DOC_CONVERT_VIP),
    OCR_COMMON(FileTypeEnum.IMAGE, ".txt", "图片文字识别", ProductTypeEnum.TYPE_OCR_COMMON);

    private final FileTypeEnum srcFileType;
    private final String fileExtension;
    private final String desc;
    private final ProductTypeEnum productType;

    AbilityEnum(FileTypeEnum srcFileType, String fileExtension, String desc, ProductTypeEnum productType) {
        this.srcFileType = srcFileType;
        this.fileExtension = fileExtension;
        this.desc = desc;
        this.productType = productType;
    }

    public FileTypeEnum getSrcFileType() {
        return srcFileType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getDesc() {
        return desc;
    }

    public ProductTypeEnum getProductType() {
        return productType;
    }
}
