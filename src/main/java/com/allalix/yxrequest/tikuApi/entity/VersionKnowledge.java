package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class VersionKnowledge implements Serializable {
    private String press_version;
    private int grade;
    private List<KnowledgeChildren> knowledges;

    public String getPress_version() {
        return press_version;
    }

    public int getGrade() {
        return grade;
    }

    public List<KnowledgeChildren> getKnowledges() {
        return knowledges;
    }

}
