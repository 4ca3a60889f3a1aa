// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2): only the types the code names.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    final class EventTime {
    }
}
