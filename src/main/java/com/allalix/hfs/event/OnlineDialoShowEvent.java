package com.allalix.hfs.event;

/**
 * Posted on the EventBus when the online test screen shows one of its dialogs.
 */
public class OnlineDialoShowEvent {
}
