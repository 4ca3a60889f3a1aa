package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;

public class EnglishFollowReadAudioResult implements Serializable {
    private String dialog;

    public String getDialog() {
        return dialog;
    }
}
