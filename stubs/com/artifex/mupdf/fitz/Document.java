// Stand-in for the MuPDF (fitz) PDF engine, which no registry serves: no engine on this machine, so
// opening a document throws and nothing is drawn.
package com.artifex.mupdf.fitz;

public class Document {
    private Document() {
    }

    public static Document openDocument(String path) {
        throw new RuntimeException("no PDF engine: " + path);
    }

    public static Document openDocument(byte[] buffer, String magic) {
        throw new RuntimeException("no PDF engine: " + magic);
    }

    public void layout(float width, float height, float em) {
    }

    /**
     * Fixed at zero here, while MuPDF counts the open document's pages.
     */
    public int countPages() {
        return 0;
    }

    public Page loadPage(int number) {
        throw new IndexOutOfBoundsException("no page " + number);
    }

    public String getMetaData(String key) {
        return null;
    }

    public boolean isReflowable() {
        return false;
    }

    public boolean needsPassword() {
        // Always false here, while MuPDF reports whether the document is encrypted.
        return false;
    }

    public boolean authenticatePassword(String password) {
        return false;
    }

    public Outline[] loadOutline() {
        return null;
    }

    public Location locationFromPageNumber(int page) {
        return new Location(page);
    }

    public int pageNumberFromLocation(Location location) {
        return location == null ? -1 : location.page;
    }

    public long makeBookmark(Location location) {
        return location.page;
    }

    public Location findBookmark(long mark) {
        return new Location((int) mark);
    }

    public Location resolveLink(Link link) {
        return new Location(-1);
    }

    public void destroy() {
    }
}
