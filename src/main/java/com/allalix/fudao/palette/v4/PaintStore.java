package com.allalix.fudao.palette.v4;

import android.graphics.Paint;

/**
 * The paints of the drawing board, as the v3 board keeps them, under this board's names: the pen (getPaint,
 * getPenPaint) and the eraser (clearing the stroke layer), for shown lines (the highlight paints) and for lines that
 * are kept but not shown (the plain and line paints, transparent). Closed lines are erasers, open lines pen strokes.
 */
public class PaintStore extends com.allalix.fudao.palette.v3.PaintStore {

    /** Clears what it is drawn over. */
    public static final Eraser ERASER = new Eraser(CLEAR.getPaint());

    public void setScale(float scale) {
        initScale(scale);
    }

    /** The pen. */
    public Paint getPaint() {
        return getPenPaint();
    }

    /** A shown eraser line. */
    public Paint getHighlightPaint() {
        return getEraserPaint();
    }

    /** A shown pen line. */
    public Paint getHighlightColorPaint() {
        return getPenPaint();
    }

    /** An eraser line kept but not shown. */
    public Paint getPlainPaint() {
        return getHiddenEraserPaint();
    }

    /** A pen line kept but not shown. */
    public Paint getPlainColorPaint() {
        return getHiddenPenPaint();
    }

    /** An eraser line kept but not shown (the dock's). */
    public Paint getClosedLinePaint() {
        return getHiddenEraserPaint();
    }

    /** A pen line kept but not shown (the dock's). */
    public Paint getLinePaint() {
        return getHiddenPenPaint();
    }

    /** A paint that clears, the same under both names. */
    public static class Eraser {
        private final Paint paint;

        Eraser(Paint paint) {
            this.paint = paint;
        }

        public Paint getPaint() {
            return paint;
        }

        public Paint getEraserPaint() {
            return paint;
        }
    }
}
