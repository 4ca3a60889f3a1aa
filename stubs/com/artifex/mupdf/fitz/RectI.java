// Stand-in for the MuPDF (fitz) PDF engine, which no registry serves: no engine on this machine, so
// opening a document throws and nothing is drawn.
package com.artifex.mupdf.fitz;

public class RectI {
    public int x0, y0, x1, y1;

    public RectI(Rect r) {
        x0 = (int) r.x0;
        y0 = (int) r.y0;
        x1 = (int) r.x1;
        y1 = (int) r.y1;
    }
}
