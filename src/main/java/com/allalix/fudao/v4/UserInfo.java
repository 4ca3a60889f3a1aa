package com.allalix.fudao.v4;

import com.allalix.fudao.v4.api.entity.OnlineRole;

/**
 * The signed-in user as the v4 classroom SDK sees it (written from its callers; the app gives it
 * to YxFudaoConfig). Every value is read when needed, not copied.
 */
public interface UserInfo {
    String getUserId();

    String getUserName();

    String getUserToken();

    OnlineRole getRole();

    /** The user's RTM account, under which attending parents sign in to the signalling. */
    String getUserPhone();
}
