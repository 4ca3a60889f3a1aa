package com.allalix.yxrequest.tikuApi.entity;

import java.util.List;

/**
 * A book-tree node with the grades it covers and the index of the child the user picked.
 */
public class BookConfig extends BaseKnowChildren<BookConfig> {
    private int selectedIndex;
    private List<String> grades;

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
}
