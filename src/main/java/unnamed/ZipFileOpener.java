/*
 * Opens a ZIP file, decoding entry names and comments with the given charset; the caller must
 * close the returned file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

public final class ZipFileOpener {
  public static ZipFile openZipFile(File file, Charset charset) throws IOException {
    return new ZipFile(file, charset);
  }
}
