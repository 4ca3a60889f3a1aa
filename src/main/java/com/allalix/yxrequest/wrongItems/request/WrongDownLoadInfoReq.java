package com.allalix.yxrequest.wrongItems.request;

import java.io.Serializable;

public class WrongDownLoadInfoReq implements Serializable {
    private String wrongBookId;

    public WrongDownLoadInfoReq(String wrongBookId) {
        this.wrongBookId = wrongBookId;
    }
}
