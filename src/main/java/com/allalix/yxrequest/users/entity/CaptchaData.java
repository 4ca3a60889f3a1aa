package com.allalix.yxrequest.users.entity;

import java.io.Serializable;

/**
 * A picture captcha to show before an SMS code is sent, or the token of a sent code.
 */
public class CaptchaData implements Serializable {
    private String pic;
    private String retrievingMsgToken;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRetrievingMsgToken() {
        return retrievingMsgToken;
    }

    public void setRetrievingMsgToken(String retrievingMsgToken) {
        this.retrievingMsgToken = retrievingMsgToken;
    }
}
