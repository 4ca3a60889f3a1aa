package com.allalix.event;

/**
 * Posted on the EventBus when the Discover page reports its tab red dot; status 0 hides the dot, any other value shows it.
 */
public class FindDotStatus {

    private final int status;

    public FindDotStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
