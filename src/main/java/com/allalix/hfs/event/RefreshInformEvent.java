package com.allalix.hfs.event;

/**
 * Posted on the EventBus when the account's information (bound child, phone, ...) changed, so the main and mine
 * screens reload it.
 */
public class RefreshInformEvent {
}
