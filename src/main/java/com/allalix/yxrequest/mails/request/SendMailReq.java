/*
 * Builds the body of a request that sends a mail: template type, receiver ids, gifts, text, title,
 * pictures and the receiptFor field. It has a public no-argument constructor and a setter for
 * every field, so callers create an empty instance and fill it step by step. Its nested Gift names
 * a good by an int code and an int quantity, where the received mails.entity.Gift uses an enum and
 * a String.
 */
package com.allalix.yxrequest.mails.request;

import java.io.Serializable;
import java.util.List;

public class SendMailReq implements Serializable {
    private int templateType;
    /**
     * Receivers are plain Strings here, whereas BoxInfo reports them as User objects with names.
     */
    private List<String> receivers;
    /**
     * This is the nested SendMailReq.Gift, not mails.entity.Gift, because the file imports no
     * other Gift.
     */
    private List<Gift> gifts;
    private String content;
    private String receiptFor;
    private String title;
    private List<String> pictures;

    public SendMailReq() {
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public List<String> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<String> receivers) {
        this.receivers = receivers;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReceiptFor() {
        return receiptFor;
    }

    public void setReceiptFor(String receiptFor) {
        this.receiptFor = receiptFor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public static class Gift implements Serializable {
        private int quantity;
        private int virtualGoodCode;

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getVirtualGoodCode() {
            return virtualGoodCode;
        }

        public void setVirtualGoodCode(int virtualGoodCode) {
            this.virtualGoodCode = virtualGoodCode;
        }
    }
}
