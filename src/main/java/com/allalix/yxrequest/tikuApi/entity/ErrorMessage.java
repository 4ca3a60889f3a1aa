/*
 * Mutable report about one resource, identified by a long id and a type String, with a Comment
 * that names fields and carries an error message. Every member has a setter and an empty
 * constructor exists, so the object can be filled step by step.
 */
package com.allalix.yxrequest.tikuApi.entity;

import java.io.Serializable;
import java.util.List;

public class ErrorMessage implements Serializable {
    private long resourceId;
    private String resourceType;
    private Comment comment;

    public ErrorMessage() {
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    /**
     * The outer comment stays null until setComment runs, so create and attach a Comment before
     * filling its fields and errMsg through it.
     */
    public static class Comment implements Serializable {
        private List<String> fields;
        private String errMsg;

        public List<String> getFields() {
            return fields;
        }

        public void setFields(List<String> fields) {
            this.fields = fields;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public void setErrMsg(String errMsg) {
            this.errMsg = errMsg;
        }
    }
}
