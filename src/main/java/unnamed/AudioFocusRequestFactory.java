/*
 * Wraps the platform AudioFocusRequest.Builder constructor and passes the int argument to it
 * unchanged.
 */
package unnamed;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestFactory {
  public static AudioFocusRequest.Builder newFocusRequestBuilder(int streamType) {
    return new AudioFocusRequest.Builder(streamType);
  }
}
