package com.allalix.hfs.event;

/**
 * Posted on the EventBus when the home page's data (scores, exams) changed and it reloads.
 */
public class RefreshHomePageEvent {
}
