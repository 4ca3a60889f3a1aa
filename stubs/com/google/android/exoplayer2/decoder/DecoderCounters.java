// Stand-in for ExoPlayer 2.11 (com.google.android.exoplayer2): only the types the code names.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
