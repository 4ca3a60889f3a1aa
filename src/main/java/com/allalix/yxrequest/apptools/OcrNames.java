package com.allalix.yxrequest.apptools;

import java.io.Serializable;

/**
 * Body of the knowledge-names request: the id of the recognised question.
 */
public class OcrNames implements Serializable {
    private String id;

    public OcrNames(String id) {
        this.id = id;
    }
}
