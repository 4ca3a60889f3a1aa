package com.allalix.yxrequest;

/**
 * Url rewrites for a student whose data has been synced: the exam, wrong-item, message and
 * mentoring APIs are then served by the synced-data host, at the same paths.
 * ServiceCreator.replaceUrl applies the first one that matches.
 */
public enum URLREPLACE {
    EXAM("https://exam-api.example/v3/exam", "https://sync-api.example/v3/exam"),
    WRONG_ITEM("https://api.example/v2/wrong-items", "https://sync-api.example/v2/wrong-items"),
    MESSAGE("https://main-api.example/v2/messages", "https://sync-api.example/v2/messages"),
    MENTORINGS("https://api.example/v2/practices/mentorings", "https://sync-api.example/v2/practices/mentorings"),
    EXAMV2("https://api.example/v2/exam", "https://sync-api.example/v2/exam");

    private final String url;
    private final String replaceUrl;

    URLREPLACE(String url, String replaceUrl) {
        this.url = url;
        this.replaceUrl = replaceUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getReplaceUrl() {
        return replaceUrl;
    }
}
