/*
 * Lists, for one subject code, the press versions on offer and the books each version publishes.
 * This forms a tree that runs from subject to version to book, and every field in it can only be
 * read.
 */
package com.allalix.yxrequest.knowledgeBase.entity;

import java.io.Serializable;
import java.util.List;

public class SubjectBook implements Serializable {
    private int subject;
    private List<PressVersionsBean> pressVersions;

    public int getSubject() {
        return subject;
    }

    public List<PressVersionsBean> getPressVersions() {
        return pressVersions;
    }

    public static class PressVersionsBean implements Serializable {
        private String pressVersionName;
        private List<BooksBean> books;

        public String getPressVersionName() {
            return pressVersionName;
        }

        public List<BooksBean> getBooks() {
            return books;
        }
    }

    /**
     * A book's id is a long, the same type that SetTimeLineBookReq takes as bookId.
     */
    public static class BooksBean implements Serializable {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
