/*
 * Opens a MuPDF document from a file path or a byte buffer and renders its pages into Android
 * bitmaps. It keeps at most one page loaded, along with that page's display list. goToPage swaps
 * these when a different page number is asked for, and getPageSize, drawPage, getPageLinks and
 * searchPage all go through it, so repeated calls for the same page reuse the loaded objects. Most
 * methods are synchronized on the instance because they share that cached page. After destroy the
 * document is null and isClosed returns true; calls that use the document then throw.
 */
package com.allalix.fudao.glide.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.artifex.mupdf.fitz.Cookie;
import com.artifex.mupdf.fitz.DisplayList;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.NativeDevice;
import com.artifex.mupdf.fitz.Outline;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Quad;
import com.artifex.mupdf.fitz.Rect;
import com.artifex.mupdf.fitz.RectI;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

public class MuPDFCore {

    private Document document;
    private int resolution;
    /**
     * Holds -1 until a constructor reads the real count. relayout refreshes it because new
     * pagination can change how many pages there are.
     */
    private int pageCount = -1;
    /**
     * Number of the page held in page. -1 means none is loaded, so the next goToPage call always
     * loads one.
     */
    private int currentPage;
    private Page page;
    private float pageWidth;
    private float pageHeight;
    /**
     * Recorded drawing commands for the current page. drawPage builds it lazily, and it is freed
     * whenever the page changes.
     */
    private DisplayList displayList;
    /**
     * Layout box and font size passed to document.layout. relayout compares new values against
     * these to skip work when nothing changed.
     */
    private int layoutWidth = 312;
    private int layoutHeight = 504;
    private int layoutEm = 10;
    private Outline[] outlines;

    public MuPDFCore(String path) {
        document = Document.openDocument(path);
        // Layout runs before countPages because, for reflowable documents, the page count depends
        // on it.
        document.layout(layoutWidth, layoutHeight, layoutEm);
        pageCount =  document.countPages();
        // Dots per inch against the 72-unit page coordinate space; drawPage derives its base zoom
        // from it.
        resolution = 160;
        currentPage = -1;
    }

    public MuPDFCore(byte[] buffer, String magic) {
        document = Document.openDocument(buffer, magic);
        document.layout(layoutWidth, layoutHeight, layoutEm);
        pageCount =  document.countPages();
        resolution = 160;
        currentPage = -1;
    }

    private synchronized void goToPage(int number) {
        // Out-of-range numbers are clamped, so asking for 12 in a 10-page document loads page 9.
        if (number > pageCount - 1)
            number = pageCount - 1;
        else if (number < 0)
            number = 0;
        if (number != currentPage) {
            currentPage = number;
            // The old page and its display list are freed before the new page loads, so native
            // memory is held for only one page.
            if (page != null)
                page.destroy();
            page = null;
            if (displayList != null)
                displayList.destroy();
            displayList = null;
            page = document.loadPage(number);
            Rect b = page.getBounds();
            pageWidth = b.x1 - b.x0;
            pageHeight = b.y1 - b.y0;
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTitle() {
        return document.getMetaData("info:Title");
    }

    public boolean isClosed() {
        return document == null;
    }

    public synchronized boolean isReflowable() {
        return document.isReflowable();
    }

    public synchronized boolean needsPassword() {
        return document.needsPassword();
    }

    public synchronized void destroy() {
        if (displayList != null)
            displayList.destroy();
        displayList = null;
        if (page != null)
            page.destroy();
        page = null;
        if (document != null)
            document.destroy();
        document = null;
    }

    public synchronized int relayout(int oldPage, int width, int height, int em) {
        if (width == layoutWidth && height == layoutHeight && em == layoutEm)
            return oldPage;
        System.out.println("LAYOUT: " + width + "," + height);
        layoutWidth = width;
        layoutHeight = height;
        layoutEm = em;
        // A bookmark taken before the new layout survives repagination. findBookmark then yields
        // the new number of the page that shows the content oldPage used to show.
        long mark = document.makeBookmark(document.locationFromPageNumber(oldPage));
        document.layout(layoutWidth, layoutHeight, layoutEm);
        // Forces goToPage to reload, because the cached page belongs to the old layout.
        currentPage = -1;
        pageCount =  document.countPages();
        outlines = null;
        // Outline load errors are swallowed. outlines then stays null, and hasOutline tries again
        // on its next call.
        try {
            outlines = document.loadOutline();
        } catch (Exception e) {
        }
        return document.pageNumberFromLocation(document.findBookmark(mark));
    }

    public synchronized PointF getPageSize(int page) {
        goToPage(page);
        return new PointF(pageWidth, pageHeight);
    }


    public synchronized void renderPage(Bitmap bitmap, int pageNumber, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, Cookie cookie) {
        drawPage(bitmap, pageNumber, pageW, pageH, patchX, patchY, patchW, patchH, cookie);
    }

    public synchronized void drawPage(Bitmap bitmap, int pageNumber, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH, Cookie cookie) {
        goToPage(pageNumber);
        if (displayList == null)
            displayList = page.toDisplayList();
        // With resolution 160 this is integer division, so zoom is 2 and bbox is the page at twice
        // its size in points.
        float zoom = resolution / 72;
        Matrix ctm = new Matrix(zoom, zoom);
        RectI bbox = new RectI(page.getBounds().transform(ctm));
        // The extra scale maps that box onto pageW×pageH, so the final size does not depend on
        // zoom. For example, a 612×792 page gives a 1224×1584 box, and a pageW of 1024 gives an
        // xscale of about 0.837.
        float xscale = (float)pageW / (float)(bbox.x1 - bbox.x0);
        float yscale = (float)pageH / (float)(bbox.y1 - bbox.y0);
        ctm.scale(xscale, yscale);
        // patchX and patchY are passed to the draw device as the bitmap's origin.
        NativeDevice dev = new AndroidDrawDevice(bitmap, patchX, patchY);
        displayList.run(dev, ctm, cookie);
        // The device is closed to end drawing, then destroyed to free its native side.
        dev.close();
        dev.destroy();
    }

    public synchronized boolean hasOutline() {
        if (outlines == null) {
            try {
                outlines = document.loadOutline();
            } catch (Exception e) {
            }
        }
        return outlines != null;
    }

    public synchronized Link[] getPageLinks(int page) {
        goToPage(page);
        return this.page.getLinks();
    }

    public synchronized int resolveLinkPage(Link link) {
        // Resolves the link's target to a location, then to a page number under the current
        // layout.
        return document.pageNumberFromLocation(document.resolveLink(link));
    }

    public synchronized Quad[] searchPage(int page, String text) {
        goToPage(page);
        return this.page.search(text);
    }

    public synchronized boolean authenticatePassword(String password) {
        return document.authenticatePassword(password);
    }


}
