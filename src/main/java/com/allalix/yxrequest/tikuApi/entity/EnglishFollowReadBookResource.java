package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The follow-read book of the chosen version: its catalog tree and the trace (path of names) of the unit last read.
 */
public class EnglishFollowReadBookResource implements Serializable {
    private EnglishFollowReadBook book;
    private List<String> trace;

    public EnglishFollowReadBook getBook() {
        return book;
    }

    public List<String> getTrace() {
        return trace;
    }

    public void setTrace(List<String> trace) {
        this.trace = trace;
    }

    public static class EnglishFollowReadBook implements Serializable {
        private String name;
        private List<EnglishFollowReadBookChildren> children;

        public String getName() {
            return name;
        }

        public List<EnglishFollowReadBookChildren> getChildren() {
            return children;
        }
    }
}
