/*
 * Static hooks that accept an audio listener together with an attributes object, an int or a
 * float. None of them passes anything on to the listener.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.audio.AudioListener;

// Empty default implementations of the listener callbacks.
public final class AudioListenerNotifier {
  public static void notifyAudioAttributes(AudioListener listener, AudioAttributes attributes) {
  }
  public static void notifyAudioInt(AudioListener listener, int value) {
  }
  public static void notifyAudioFloat(AudioListener listener, float value) {
  }
}
