/*
 * Serves both as parsed tree data and as a list row. The id, names and nested children describe
 * the node, while the type field doubles as the row kind. Fields with setters can be filled in
 * after parsing, and knowledgeIds grows through addKnowledgeId.
 */
package com.allalix.yxrequest.tikuApi.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a book's knowledge tree; the wrong-question tools list it as an expandable row whose item type is its type
 * (1001 to 1004).
 */
public class KnowledgeChildren extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity, Serializable {
    private boolean last;
    private String mapKey;
    private long id;
    private String pressVersion;
    private String grade;
    private int level;
    private int type;
    private String name;
    private List<KnowledgeChildren> children;
    private List<Long> knowledgeIds;
    private String option;
    private String subject;
    private String chapterName;
    private String key;

    public KnowledgeChildren() {
    }

    @Override
    public int getItemType() {
        return type;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /** The key of the node among the picked points: its id when the answer names no other. */
    public String getMapKey() {
        // With id 42 and a null mapKey the result is the string 42; a new String is built on each
        // such call.
        return mapKey == null ? String.valueOf(id) : mapKey;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPressVersion() {
        return pressVersion;
    }

    public void setPressVersion(String pressVersion) {
        this.pressVersion = pressVersion;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * This getter also supplies the level that the expandable base type declares, so setLevel
     * changes the depth the node reports as a row.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null for a node whose input had no children; with no setter, only parsing fills it.
     */
    public List<KnowledgeChildren> getChildren() {
        return children;
    }

    public List<Long> getKnowledgeIds() {
        return knowledgeIds;
    }

    public void setKnowledgeIds(List<Long> knowledgeIds) {
        this.knowledgeIds = knowledgeIds;
    }

    /**
     * Creates the list on first use. Duplicates are kept, in call order. After setKnowledgeIds,
     * new ids go into the caller's list, because the field holds that same reference.
     */
    public void addKnowledgeId(long knowledgeId) {
        if (knowledgeIds == null) {
            knowledgeIds = new ArrayList<>();
        }
        knowledgeIds.add(knowledgeId);
    }

    public String getOption() {
        return option;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getKey() {
        return key;
    }
}
