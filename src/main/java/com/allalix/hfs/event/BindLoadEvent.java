package com.allalix.hfs.event;

/**
 * Posted on the EventBus when the server reports that the account's child binding is still being set up, so the
 * main screen shows the binding progress page.
 */
public class BindLoadEvent {
}
