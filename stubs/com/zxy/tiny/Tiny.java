// Stand-in for Tiny (com.zxy.android:tiny, an image compressor; not served): the members TinyCompresser calls, with
// Android's own Bitmap scaling and JPEG encoding in place of the library's native encoder.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Unlike Tiny, which encodes with its native JPEG library, this decodes the whole image, scales it
 * down only when a set width or height is exceeded (never when isKeepSampling is set), and writes
 * JPEG with Bitmap.compress; with size set, quality drops by 10 per pass while the output exceeds
 * size KB, so from 76 the passes run 76, 66 … 16 at most, and the last pass is kept even if too
 * big.
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Source source(Bitmap bitmap) {
        return new Source(bitmap);
    }

    public Source source(File file) {
        return new Source(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public Source source(String path) {
        return new Source(BitmapFactory.decodeFile(path));
    }

    public static class BitmapCompressOptions {
        /** The largest width / height of the result in pixels; 0 leaves that side as it is. */
        public int width;
        public int height;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
    }

    public static class FileCompressOptions extends BitmapCompressOptions {
        public int quality = 76;
        public boolean isKeepSampling;
        /** The largest file size in KB; 0 leaves the quality as it is. */
        public float size;
        public String outfile;
        public String compressDirectory;
    }

    public static class BitmapResult {
        public boolean success;
        public Bitmap bitmap;
    }

    public static class FileResult {
        public boolean success;
        public String outfile;
    }

    public class Source {
        private final Bitmap bitmap;

        Source(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapJob asBitmap() {
            return new BitmapJob(bitmap);
        }

        public FileJob asFile() {
            return new FileJob(bitmap);
        }
    }

    private static Bitmap scaled(Bitmap source, BitmapCompressOptions options, boolean keep) {
        if (source == null || keep) return source;
        float scale = 1f;
        if (options.width > 0 && source.getWidth() > options.width) scale = Math.min(scale, options.width * 1f / source.getWidth());
        if (options.height > 0 && source.getHeight() > options.height) scale = Math.min(scale, options.height * 1f / source.getHeight());
        if (scale >= 1f) return source;
        return Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                Math.max(1, (int) (source.getHeight() * scale)), true);
    }

    public class BitmapJob {
        private final Bitmap bitmap;
        private BitmapCompressOptions options = new BitmapCompressOptions();

        BitmapJob(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public BitmapJob withOptions(BitmapCompressOptions options) {
            this.options = options;
            return this;
        }

        public BitmapResult compressSync() {
            BitmapResult result = new BitmapResult();
            result.bitmap = scaled(bitmap, options, false);
            result.success = result.bitmap != null;
            return result;
        }
    }

    public class FileJob {
        private final Bitmap bitmap;
        private FileCompressOptions options = new FileCompressOptions();

        FileJob(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileJob withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            Bitmap source = scaled(bitmap, options, options.isKeepSampling);
            if (source == null) return result;
            File out;
            if (options.outfile != null) {
                out = new File(options.outfile);
            } else {
                File dir = options.compressDirectory != null ? new File(options.compressDirectory)
                        : new File(application.getCacheDir(), "tiny");
                dir.mkdirs();
                out = new File(dir, "tiny-" + System.nanoTime() + ".jpg");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = options.quality;
            do {
                bytes.reset();
                source.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                quality -= 10;
            } while (options.size > 0 && bytes.size() > options.size * 1024 && quality > 10);
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bytes.writeTo(stream);
            } catch (Exception e) {
                return result;
            }
            result.success = true;
            result.outfile = out.getAbsolutePath();
            return result;
        }
    }
}
