package com.pribevel.wechatrestore.utils;

import java.util.regex.Pattern;

/**
 * Each pattern is matched against the upper-case hex of the file's first 16 bytes.
 */
public enum FileType {
    JPEG("FFD8FF"),
    PNG("89504E47"),
    GIF("47494638"),
    TIFF("49492A00|4D4D002A"),
    BMP("424D"),
    DWG("41433130"),
    XLS_DOC("D0CF11E0A1B11AE1"),
    RTF("7B5C727466"),
    ZIP("504B0304"),
    WAV("52494646.{8}57415645"),
    AVI("52494646.{8}41564920"),
    RAM("2E7261FD"),
    RM("2E524D46"),
    MOV(".{8}(6D6F6F76|66747970|6D646174|77696465|66726565)"),
    ASF("3026B2758E66CF11"),
    MID("4D546864");

    private final Pattern header;

    FileType(String header) {
        this.header = Pattern.compile(header);
    }

    boolean matches(String hexHeader) {
        return header.matcher(hexHeader).lookingAt();
    }
}
