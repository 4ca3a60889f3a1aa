/*
 * Static hooks that take a video interaction listener along with a status, a flag, a progress
 * value or an int. None of them passes anything on to the listener.
 */
package unnamed;

import com.raldador.templatesdk.ad.api.VideoInteractionListener;
import com.raldador.templatesdk.re.video.TVideoController;

// Empty default implementations of the listener callbacks.
public final class VideoListenerNotifier {
  public static void notifyStatus(VideoInteractionListener listener, TVideoController.Status status) {
  }

  public static void notifyBoolean(VideoInteractionListener listener, boolean value) {
  }

  public static void notifyProgress(VideoInteractionListener listener, TVideoController.Progress progress) {
  }

  public static void notifyInt(VideoInteractionListener listener,int value) {
  }

}
