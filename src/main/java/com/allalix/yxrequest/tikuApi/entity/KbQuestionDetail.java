package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class KbQuestionDetail implements Serializable {
    private List<String> blocks;
    private String difficulty;
    private String description;
    private int type;
    private String id;

    public List<String> getBlocks() {
        return blocks;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
