package com.allalix.yxrequest.wrongItems.request;

import java.io.Serializable;

public class NoteReq implements Serializable {
    private String remark;
    private String content;

    public NoteReq(String remark, String content) {
        this.remark = remark;
        this.content = content;
    }
}
