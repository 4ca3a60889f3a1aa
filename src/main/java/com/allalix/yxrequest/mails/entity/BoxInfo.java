package com.allalix.yxrequest.mails.entity;

import java.io.Serializable;
import java.util.List;

public class BoxInfo implements Serializable {
    private long time;
    private String content;
    private List<String> gifts;
    private long giftExpireTime;
    private int receiveStatus;
    private String id;
    private String refundInfo;
    private List<User> receiver;
    private User sender;
    private boolean hasReceipt;

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getGifts() {
        return gifts;
    }

    public long getGiftExpireTime() {
        return giftExpireTime;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getId() {
        return id;
    }

    public String getRefundInfo() {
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
