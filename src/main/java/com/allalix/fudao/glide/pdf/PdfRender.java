/*
 * Process-wide cache of Android PdfRenderer objects, keyed by file path, so repeated page requests
 * for one file reuse a single open renderer. The instance is created lazily through a holder class
 * on the first getInstance call. The map is touched only inside synchronized methods.
 */
package com.allalix.fudao.glide.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PdfRender {

    /**
     * Owns every renderer it holds; closeRenderer and closeAll close each one as they remove it.
     */
    private Map<String, PdfRenderer> renderers = new HashMap<>();

    private static class SinglePdfRender {
        private final static PdfRender instance = new PdfRender();
    }

    private PdfRender() {

    }

    public static PdfRender getInstance() {
        return SinglePdfRender.instance;
    }

    /**
     * Returns null when the file is missing or cannot be opened; getRenderer turns that into a
     * FileNotFoundException.
     */
    private ParcelFileDescriptor openFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                return ParcelFileDescriptor.open(file,
                        ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public synchronized void closeRenderer(String path) {
        renderers.remove(path).close();
    }

    public synchronized PdfRenderer getRenderer(String path) throws IOException {
        PdfRenderer renderer = renderers.get(path);
        if (renderer == null) {
            ParcelFileDescriptor descriptor = openFile(path);
            if (descriptor == null) {
                throw new FileNotFoundException(path);
            }
            // The renderer keeps the read-only descriptor for as long as it stays cached.
            renderer = new PdfRenderer(descriptor);
            renderers.put(path, renderer);
        }
        return renderer;
    }

    public synchronized void closeAll() {
        Iterator<Map.Entry<String, PdfRenderer>> iterator = renderers.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().close();
            // Removing through the iterator empties the map without a
            // ConcurrentModificationException.
            iterator.remove();
        }
    }
}
