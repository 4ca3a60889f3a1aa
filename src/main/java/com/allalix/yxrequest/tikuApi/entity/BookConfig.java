package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class BookConfig implements Serializable {
    private String name;
    private List<BookConfig> children;
    private int selectedIndex;
    private List<String> grades;
    private String id;

    public String getName() {
        return name;
    }

    public List<BookConfig> getChildren() {
        return children;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<String> getGrades() {
        return grades;
    }

    public void setGrades(List<String> grades) {
        this.grades = grades;
    }

    public String getId() {
        return id;
    }
}
