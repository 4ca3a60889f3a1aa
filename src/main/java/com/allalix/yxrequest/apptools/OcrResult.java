package com.allalix.yxrequest.apptools;

import java.io.Serializable;

/**
 * Text recognised in a question photo.
 */
public class OcrResult implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
