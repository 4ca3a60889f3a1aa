package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the follow-read catalog: a chapter (key "chapter") or an item (key "eng_word", "eng_sentence",
 * "eng_dialog"). childTrace is the path of names to a node whose children are items; type marks rows of the
 * catalog list.
 */
public class EnglishFollowReadBookChildren implements Serializable {
    private List<EnglishFollowReadBookChildren> children;
    private String name;
    private String key;
    private long id;
    private List<String> childTrace;
    private int type;

    public List<EnglishFollowReadBookChildren> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public long getId() {
        return id;
    }

    public List<String> getChildTrace() {
        return childTrace;
    }

    public void setChildTrace(List<String> childTrace) {
        this.childTrace = childTrace;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
