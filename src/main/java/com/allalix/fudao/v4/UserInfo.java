package com.allalix.fudao.v4;

import com.allalix.fudao.v4.api.entity.OnlineRole;

/**
 * The signed-in user as the v4 classroom SDK sees it (written from the app's implementations in
 * corev4 ClassInit and SuperviseInit, which give it to YxFudaoConfig). Every value is read when needed, not copied.
 */
public interface UserInfo {
    String getUserId();

    String getUserToken();

    OnlineRole getRole();

    /** The user's code, sent as the caller of a Q&A call. */
    String getAccessToken();

    /** The user's account in the classroom's signalling (RTM), under which it signs in and joins. */
    String getSessionId();
}
