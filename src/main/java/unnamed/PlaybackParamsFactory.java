/*
 * Returns a new PlaybackParams with its default settings.
 */
package unnamed;

import android.media.PlaybackParams;

public final class PlaybackParamsFactory {
  public static PlaybackParams create() {
    return new PlaybackParams();
  }
}
