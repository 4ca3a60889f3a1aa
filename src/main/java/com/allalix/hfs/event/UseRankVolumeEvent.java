package com.allalix.hfs.event;

/**
 * Posted on the EventBus after a rank-analysis ticket was used (the consume screens); the score report then opens
 * the rank analysis and shows the unlocked report.
 */
public class UseRankVolumeEvent {
}
