/*
 * Renders one page of a PDF named by a URL and gives Glide the result as an in-memory JPEG stream.
 * loadData parses the URL into a PDFRequest. renderBitmap then opens the document through PDFStore
 * and draws the page with MuPDFCore into a bitmap taken from PaletteBitmapPool. The bitmap returns
 * to the pool once it has been compressed. A second routine, renderPage, draws with Android's
 * PdfRenderer instead.
 */
package com.allalix.fudao.glide.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.artifex.mupdf.fitz.Cookie;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * pdf fetcher 实现
 */
public class PDFUriDataFetcher implements DataFetcher<InputStream> {

    /**
     * Used when Glide passes no positive size, as it does for its original-size request.
     */
    private static final int DEFAULT_SIZE = 1024;

    private GlideUrl url;
    /**
     * Target width in pixels; the constructor replaces zero or negative values with DEFAULT_SIZE.
     */
    private int size;
    private Cookie cookie;
    private File tempFile = null;

    PDFUriDataFetcher(GlideUrl glideUrl, int size) {
        url = glideUrl;
        this.size = size;
        if (size <= 0) {
            this.size = DEFAULT_SIZE;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Bitmap renderPage(PDFRequest request) throws IOException {
        Bitmap bitmap = null;
        PdfRenderer.Page page;
        PdfRenderer renderer = PdfRender.getInstance().getRenderer(request.getPath());
        // A PdfRenderer allows only one open page at a time, so this page is closed before
        // returning.
        page = renderer.openPage(request.getPageNum());
        int width = page.getWidth();
        int height = page.getHeight();
        // on allocation failure: clear the pool first, then shrink, give up on the last try
        for (int index = 0; index < 4; index ++) {
            try {
                bitmap = PaletteBitmapPool.obtain(width, height, Bitmap.Config.ARGB_8888);
                break;
            } catch (Throwable t) {
                if (index == 0) {
                    PaletteBitmapPool.clear();
                } else if (index == 3) {
                    throw t;
                } else {
                    width = (int)(width * 0.8);
                    height = (int) (height * 0.8);
                }
            }
        }

        if (null != bitmap) {
            // A null matrix and clip let PdfRenderer scale the page to fill the whole bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        }
        page.close();
        return bitmap;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> dataCallback) {
        String url = this.url.toStringUrl();
        try {
            Bitmap bitmap = renderBitmap(new PDFRequest(url));
            if (bitmap != null) {
                // The JPEG bytes are a separate copy, so the bitmap can go back to the pool right
                // after the callback.
                dataCallback.onDataReady(toJpegStream(bitmap));
                PaletteBitmapPool.release(bitmap);
            } else {
                dataCallback.onLoadFailed(new NullPointerException("bitmap is null"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataCallback.onLoadFailed(e);
        }
    }

    @Override
    public void cancel() {
        if (cookie == null) {
            return;
        }
        cookie.abort();
        deleteTempFile();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    private Bitmap renderBitmap(PDFRequest request) {
        MuPDFCore core = PDFStore.INSTANCE.open(request.getPath());
        PointF pointF = core.getPageSize(request.getPageNum());
        float w = pointF.x;
        float h = pointF.y;
        // Scales so the page width reaches size, but never below 1. A 512×768 page with size 1024
        // becomes 1024×1536, while size 300 leaves it at 512×768.
        float wScale = size / w;
        if (wScale < 1) {
            wScale = 1;
        }
        int newWidth = (int) (w * wScale);
        int newHeight = (int) (h * wScale);
        Bitmap bitmap = null;
        // on allocation failure: clear the pool first, then shrink, give up on the last try
        for (int index = 0; index < 4; index ++) {
            try {
                bitmap = PaletteBitmapPool.obtain(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                break;
            } catch (Throwable t) {
                if (index == 0) {
                    PaletteBitmapPool.clear();
                } else if (index == 3) {
                    throw t;
                } else {
                    newWidth = (int)(newWidth * 0.8);
                    newHeight = (int) (newHeight * 0.8);
                }
            }
        }
        // Draws across the whole bitmap from origin 0,0.
        core.drawPage(bitmap, request.getPageNum(), newWidth, newHeight, 0, 0, newWidth, newHeight, cookie);
        return bitmap;
    }

    private InputStream toPngStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private void deleteTempFile() {
        if (null != tempFile && tempFile.exists()) {
            tempFile.delete();
        }
    }

    private InputStream toJpegStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG as close to the bitmap as the format allows; JPEG holds no
        // alpha.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    @Override
    public void cleanup() {
        if (cookie == null) {
            return;
        }
        cookie.destroy();
        cookie = null;
        deleteTempFile();
    }
}
