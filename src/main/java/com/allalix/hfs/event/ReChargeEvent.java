package com.allalix.hfs.event;

/**
 * Posted on the EventBus after a payment went through: type names what was bought ("vip", "live", "column"...),
 * from where it was bought ("h5" for the web pages; empty otherwise).
 */
public class ReChargeEvent {
    private final String type;
    private final String from;

    public ReChargeEvent(String type) {
        this(type, "");
    }

    public ReChargeEvent(String type, String from) {
        this.type = type;
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }
}
