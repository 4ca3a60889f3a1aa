package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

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
        private String children;

        public String getChildren() {
            return children;
        }
    }
}
