package com.allalix.hfs.ad.wxAd.enums;

/**
 * Which flow started a WeChat auth request; the value travels as the auth "state" and comes back in the
 * response, where WXEntryActivity uses it to pick the event to post.
 */
public enum FromType {
    WECHATE_LOGIN("wechat_login"),
    WECHATE_BIND("wechat_bind"),
    WECHATE_FD_LOGIN("wechat_fd_login");

    private final String value;

    FromType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
