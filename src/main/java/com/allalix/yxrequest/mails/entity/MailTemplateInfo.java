package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

public class MailTemplateInfo implements Serializable {
    private String sendWorkCopyWriting;

    public String getSendWorkCopyWriting() {
        return sendWorkCopyWriting;
    }
}
