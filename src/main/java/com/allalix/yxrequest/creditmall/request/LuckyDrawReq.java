/*
 * Serializable body naming one activity as a string, fixed at construction with no setter.
 */
package com.allalix.yxrequest.creditmall.request;

import java.io.Serializable;

/**
 * A draw in a lucky-draw activity.
 */
public class LuckyDrawReq implements Serializable {
    private String activity;

    public LuckyDrawReq(String activity) {
        this.activity = activity;
    }

    public String getActivity() {
        return activity;
    }
}
