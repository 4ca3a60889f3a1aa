package com.allalix.yxrequest.Invite;

import java.io.Serializable;

/**
 * What an invitation code means for the invited user: type 1 is a plain invitation, higher types
 * come with an offer to show.
 */
public class InviteeStatus implements Serializable {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
