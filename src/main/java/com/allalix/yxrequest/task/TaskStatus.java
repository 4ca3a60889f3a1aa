package com.allalix.yxrequest.task;

import java.io.Serializable;

/**
 * The answer to a finished task: the message to show.
 */
public class TaskStatus implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
