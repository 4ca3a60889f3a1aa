package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;

/**
 * The mail sent: its id.
 */
public class SendMailRep implements Serializable {
    private String mailId;

    public String getMailId() {
        return mailId;
    }
}
