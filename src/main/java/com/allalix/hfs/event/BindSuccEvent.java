package com.allalix.hfs.event;

/**
 * Posted on the EventBus once a child has been bound to the account, so open screens close or reload the
 * student's data.
 */
public class BindSuccEvent {
}
