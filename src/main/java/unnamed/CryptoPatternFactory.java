/*
 * Builds a MediaCodec crypto pattern from a count of encrypted blocks and a count of skipped
 * blocks.
 */
package unnamed;

import android.media.MediaCodec;

public final class CryptoPatternFactory {
  public static MediaCodec.CryptoInfo.Pattern create(int blocksToEncrypt, int blocksToSkip) {
    return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
  }
}
