// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2): only the types the code names.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
    final class LoadEventInfo {
    }

    final class MediaLoadData {
    }
}
