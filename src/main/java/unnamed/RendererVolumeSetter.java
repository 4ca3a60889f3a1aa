/*
 * A static hook that takes a renderer and a volume, does nothing with either and throws nothing.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public final class RendererVolumeSetter {
  // Empty default implementation.
  public static void setRendererVolume(Renderer renderer, float volume) throws ExoPlaybackException {
  }
}
