// Stand-in for the MuPDF (fitz) PDF engine, which no registry serves: no engine on this machine, so
// opening a document throws and nothing is drawn.
package com.artifex.mupdf.fitz;

public class Location {
    public final int page;

    public Location(int page) {
        this.page = page;
    }
}
