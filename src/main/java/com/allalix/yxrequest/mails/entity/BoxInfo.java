/*
 * Holds one mail as shown in a mailbox: send time, text, attached gifts with their expiry, sender
 * and receivers, a refund record, receive status and a receipt flag. Both InBoxList and OutBoxList
 * carry lists of this type. In this class only receiveStatus and hasReceipt have setters, so they
 * are the only fields outside code can change once an instance is filled. The nested types are
 * Serializable too, so the whole object graph can pass through Java serialization.
 */
package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;
import java.util.List;

public class BoxInfo implements Serializable {
    private long time;
    private String content;
    private List<Gift> gifts;
    private long giftExpireTime;
    private int receiveStatus;
    private String id;
    private RefundInfo refundInfo;
    /**
     * A list, unlike the single sender, so one mail can name several receivers.
     */
    private List<User> receiver;
    private User sender;
    private boolean hasReceipt;

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public long getGiftExpireTime() {
        return giftExpireTime;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    /**
     * Lets code update the status on the loaded mail without fetching it again.
     */
    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getId() {
        return id;
    }

    public RefundInfo getRefundInfo() {
        return refundInfo;
    }

    public List<User> getReceiver() {
        return receiver;
    }

    public User getSender() {
        return sender;
    }

    public boolean isHasReceipt() {
        return hasReceipt;
    }

    public void setHasReceipt(boolean hasReceipt) {
        this.hasReceipt = hasReceipt;
    }

    /** The refund a mail reports: the page that shows it and how far it has got. */
    public static class RefundInfo implements Serializable {
        private String url;
        private int processStatus;

        public String getUrl() {
            return url;
        }

        public int getProcessStatus() {
            return processStatus;
        }
    }

    public static class User implements Serializable {
        private String nickName;
        private String name;

        public String getNickName() {
            return nickName;
        }

        public String getName() {
            return name;
        }
    }
}
