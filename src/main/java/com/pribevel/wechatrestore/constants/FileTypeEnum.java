package com.pribevel.wechatrestore.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum FileTypeEnum {
    WORD("doc", "docx"),
    EXCEL("xls", "xlsx"),
    PPT("ppt", "pptx"),
    PDF("pdf"),
    IMAGE("jpg", "jpeg", "png", "bmp");

    private final List<String> fileExtensions;

    FileTypeEnum(String... fileExtensions) {
        this.fileExtensions = Arrays.asList(fileExtensions);
    }

    public List<String> getFileExtensions() {
        return fileExtensions;
    }

    public List<String> getFileExtensionWithDot() {
        List<String> list = new ArrayList<>();
        for (String ext : fileExtensions) {
            list.add("." + ext);
        }
        return list;
    }
}
