/*
 * Collects a subject id, type, text, category type and item id with a base64Data string; the class
 * stores that string as given, without encoding or checking it, and has no getters.
 */
package com.allalix.yxrequest.tikuApi.request;

import java.io.Serializable;

public class ReadAudioReq implements Serializable {
    private long subjectId;
    private String type;
    private String text;
    private String categoryType;
    private String itemId;
    private String base64Data;

    public ReadAudioReq(long subjectId, String type, String text, String categoryType, String itemId, String base64Data) {
        this.subjectId = subjectId;
        this.type = type;
        this.text = text;
        this.categoryType = categoryType;
        this.itemId = itemId;
        this.base64Data = base64Data;
    }
}
