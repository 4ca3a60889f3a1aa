package com.allalix.fudao.palette.v4;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The paints of the drawing board: the pen (getPaint, getPenPaint) and the eraser (clearing the stroke
 * layer), for shown lines (the highlight paints) and for lines that are kept but not shown (the plain and
 * line paints, transparent). Closed lines are erasers, open lines pen strokes. Widths follow the board's
 * scale (setScale, the ratio of the board to its target size) times the width scale the user picks.
 */
public class PaintStore {
    private static final float PEN_WIDTH = 3f;
    private static final float ERASER_WIDTH = 30f;

    /** Clears what it is drawn over. */
    public static final Eraser ERASER = new Eraser(eraser());

    private final Paint penPaint = stroke();
    private final Paint eraserPaint = eraser();
    private final Paint hiddenPenPaint = stroke();
    private final Paint hiddenEraserPaint = stroke();
    private float scale = 1f;
    private float paintWidthScale = 1f;
    private float eraserWidthScale = 1f;

    public PaintStore() {
        penPaint.setColor(Color.RED);
        hiddenPenPaint.setColor(Color.TRANSPARENT);
        hiddenEraserPaint.setColor(Color.TRANSPARENT);
        updateWidths();
    }

    private static Paint stroke() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private static Paint eraser() {
        Paint paint = stroke();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeWidth(ERASER_WIDTH);
        return paint;
    }

    private void updateWidths() {
        penPaint.setStrokeWidth(PEN_WIDTH * scale * paintWidthScale);
        hiddenPenPaint.setStrokeWidth(penPaint.getStrokeWidth());
        eraserPaint.setStrokeWidth(ERASER_WIDTH * scale * eraserWidthScale);
        hiddenEraserPaint.setStrokeWidth(eraserPaint.getStrokeWidth());
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateWidths();
    }

    /** The pen. */
    public Paint getPaint() {
        return penPaint;
    }

    public Paint getPenPaint() {
        return penPaint;
    }

    public Paint getEraserPaint() {
        return eraserPaint;
    }

    /** A shown eraser line. */
    public Paint getHighlightPaint() {
        return eraserPaint;
    }

    /** A shown pen line. */
    public Paint getHighlightColorPaint() {
        return penPaint;
    }

    /** An eraser line kept but not shown. */
    public Paint getPlainPaint() {
        return hiddenEraserPaint;
    }

    /** A pen line kept but not shown. */
    public Paint getPlainColorPaint() {
        return hiddenPenPaint;
    }

    /** An eraser line kept but not shown (the dock's). */
    public Paint getClosedLinePaint() {
        return hiddenEraserPaint;
    }

    /** A pen line kept but not shown (the dock's). */
    public Paint getLinePaint() {
        return hiddenPenPaint;
    }

    public float getPaintWidthScale() {
        return paintWidthScale;
    }

    public void setPaintWidthScale(float paintWidthScale) {
        this.paintWidthScale = paintWidthScale;
        updateWidths();
    }

    public float getEraserWidthScale() {
        return eraserWidthScale;
    }

    public void setEraserWidthScale(float eraserWidthScale) {
        this.eraserWidthScale = eraserWidthScale;
        updateWidths();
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
