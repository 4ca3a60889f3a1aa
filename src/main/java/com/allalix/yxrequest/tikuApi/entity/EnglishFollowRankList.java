package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class EnglishFollowRankList implements Serializable {
    private List<Info> speakingTop;

    public List<Info> getSpeakingTop() {
        return speakingTop;
    }

    public static class Info implements Serializable {
    }
}
