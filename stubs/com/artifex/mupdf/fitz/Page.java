// Stand-in for the MuPDF (fitz) PDF engine, which no registry serves: no engine on this machine, so
// opening a document throws and nothing is drawn.
package com.artifex.mupdf.fitz;

public class Page {
    public Rect getBounds() {
        return new Rect();
    }

    public DisplayList toDisplayList() {
        return new DisplayList();
    }

    public Link[] getLinks() {
        return new Link[0];
    }

    public Quad[] search(String text) {
        return new Quad[0];
    }

    public void destroy() {
    }
}
