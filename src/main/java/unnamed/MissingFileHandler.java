package unnamed;

import android.util.Log;

public final class MissingFileHandler {
  /**
   * Reports that a file expected by the caller was null; the caller goes on without it.
   */
  public static void onMissingFile() {
    Log.w("MissingFileHandler", "file is null");
  }
}
