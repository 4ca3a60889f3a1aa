package com.allalix.hfs.event;

/**
 * Posted on the EventBus when a field of the bound child's information was changed; type names the field
 * ("grade", "gender", ...).
 */
public class ReBindStudentInfoEvent {
    public String type;

    public ReBindStudentInfoEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
