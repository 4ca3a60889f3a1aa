package com.allalix.yxrequest.lives.entity;

import java.io.Serializable;
import java.util.List;

public class LiveHomePage implements Serializable {
    private List<String> sessions;
    private String name;
    private String form;
    private int groupChatStatus;
    private String qQ;
    private String qQJoinKey;

    public List<String> getSessions() {
        return sessions;
    }

    public String getName() {
        return name;
    }

    public String getForm() {
        return form;
    }

    public int getGroupChatStatus() {
        return groupChatStatus;
    }

    public String getQQ() {
        return qQ;
    }

    public String getQQJoinKey() {
        return qQJoinKey;
    }
}
