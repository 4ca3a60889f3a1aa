/*
 * Maps file extensions to integer codes and back. Each constant pairs a numeric value with a
 * lowercase extension, and the two static lookups scan the constants in declaration order. Unknown
 * input falls back to code 0 or an empty string rather than failing.
 */
package com.allalix.exam.schoolNotice.entity;

import android.text.TextUtils;

public enum FileType {

    /**
     * 默认
     */
    DEFAULT(0, ""),

    /**
     * txt文件
     */
    TXT(1, "txt"),

    /**
     * doc文件
     */
    DOC(2, "doc"),

    /**
     * docx文件
     */
    DOCX(3, "docx"),

    /**
     * xls文件
     */
    XLS(4, "xls"),

    /**
     * xlsx文件
     */
    XLSX(5, "xlsx"),

    /**
     * ppt文件
     */
    PPT(6, "ppt"),

    /**
     * pptx文件
     */
    PPTX(7, "pptx"),

    /**
     * pdf文件
     */
    PDF(8, "pdf"),

    /**
     * rar文件
     */
    RAR(9, "rar"),

    /**
     * ZIP文件
     */
    ZIP(10, "zip"),

    /**
     * AVI文件
     */
    AVI(11, "avi"),

    /**
     * MP3文件
     */
    MP3(12, "mp3"),

    /**
     * RAR5文件
     */
    RAR5(13, "rar5"),

    /**
     * RMVB文件
     */
    RMVB(14, "rmvb"),

    /**
     * WAV文件
     */
    WAV(15, "wav"),

    /**
     * WPS文件
     */
    WPS(16, "wps"),

    /**
     * JPG文件
     */
    JPG(17, "jpg"),

    /**
     * JPEG文件
     */
    JPEG(18, "jpeg"),

    /**
     * PNG文件
     */
    PNG(19, "png");

    private int value;
    private String name;

    FileType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the extension of the constant whose value matches. The values 0 to 19 are distinct,
     * so at most one constant matches, and any other number, such as 42, falls through the loop
     * and yields an empty string.
     */
    public static String getFileTypeName(int value) {
        for (FileType fileType : FileType.values()) {
            if(value == fileType.getValue()) {
                return fileType.getName();
            }
        }
        return "";
    }

    /**
     * Matching is exact and case-sensitive through TextUtils.equals, so "PDF" or ".pdf" finds
     * nothing and yields 0, the same code DEFAULT carries. A null name matches no constant and
     * also yields 0.
     */
    public static int getFileTypeValue(String name) {
        for (FileType fileType : FileType.values()) {
            if(TextUtils.equals(name, fileType.getName())) {
                return fileType.getValue();
            }
        }
        return 0;
    }
}
