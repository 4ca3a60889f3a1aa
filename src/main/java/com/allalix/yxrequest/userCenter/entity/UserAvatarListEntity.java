/*
 * Holds the list of avatar strings returned by getAvatars, plus a small CurAvatar holder for a
 * single avatar.
 */
package com.allalix.yxrequest.userCenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAvatarListEntity implements Serializable {

    private List<String> avatars;

    public List<String> getAvatars() {
        // Stores the new list, so getAvatars never returns null and additions to the returned list
        // are kept.
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public static class CurAvatar {

        public String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String curAvatar) {
            this.avatar = curAvatar;
        }
    }
}
