/*
 * Lists the winners of draws, each with a name and the prize they got, plus a separate list of
 * draw strings. Unlike DrawsList, drawUsers here holds beans rather than plain strings.
 */
package com.allalix.yxrequest.lottery.entity;

import java.io.Serializable;
import java.util.List;

public class DrawBasicInfo implements Serializable {
    private List<DrawUsersBean> drawUsers;
    private List<String> draws;

    public List<DrawUsersBean> getDrawUsers() {
        return drawUsers;
    }

    public List<String> getDraws() {
        return draws;
    }

    public static class DrawUsersBean implements Serializable {
        private String name;
        private String prize;

        public String getName() {
            return name;
        }

        public String getPrize() {
            return prize;
        }
    }
}
