/*
 * Two static hooks take a DRM session event listener and do nothing with it, so calling them has
 * no effect.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;

public final class DrmSessionEvents {
  public static void onDrmSessionAcquired(DefaultDrmSessionEventListener listener) {
  }

  public static void onDrmSessionReleased(DefaultDrmSessionEventListener listener) {
  }
}
