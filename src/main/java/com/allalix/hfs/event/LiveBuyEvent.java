package com.allalix.hfs.event;

/**
 * Posted on the EventBus when a live course was bought and the user goes back to the main screen.
 */
public class LiveBuyEvent {
}
