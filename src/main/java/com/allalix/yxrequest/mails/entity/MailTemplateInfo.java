/*
 * Holds a list of template texts, sendWorkCopyWriting, readable only through its getter.
 */
package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;
import java.util.List;

public class MailTemplateInfo implements Serializable {
    private List<String> sendWorkCopyWriting;

    public List<String> getSendWorkCopyWriting() {
        return sendWorkCopyWriting;
    }
}
