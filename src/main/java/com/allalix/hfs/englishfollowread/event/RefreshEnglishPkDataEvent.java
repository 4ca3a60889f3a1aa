package com.allalix.hfs.englishfollowread.event;

/**
 * Posted when the follow-read textbook was set, so that screens showing its PK data reload them.
 */
public class RefreshEnglishPkDataEvent {
}
