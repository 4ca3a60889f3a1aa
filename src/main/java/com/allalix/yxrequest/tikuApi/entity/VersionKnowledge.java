package com.allalix.yxrequest.tikuApi.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/** The knowledge points found under one press version and grade; the search lists it as a group row (type 1005). */
public class VersionKnowledge extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity, Serializable {
    private String press_version;
    private String grade;
    private List<KnowledgeChildren> knowledges;

    public String getPress_version() {
        return press_version;
    }

    @Override
    public int getItemType() {
        return 1005;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public String getGrade() {
        return grade;
    }

    public List<KnowledgeChildren> getKnowledges() {
        return knowledges;
    }

}
