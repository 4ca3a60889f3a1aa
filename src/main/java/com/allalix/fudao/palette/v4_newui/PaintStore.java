package com.allalix.fudao.palette.v4_newui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The paints of the drawing board: the pen and the eraser (clearing the stroke layer), each also in
 * a hidden form for strokes that are kept but not shown. Their widths follow the board's scale
 * (setScale, the ratio of the board to its target size) times the width scale the user picks.
 */
public class PaintStore {
    private static final float PEN_WIDTH = 3f;
    private static final float ERASER_WIDTH = 30f;

    /** Clears what it is drawn over. */
    public static final Fixed CLEAR = new Fixed(eraser());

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

    public Paint getPenPaint() {
        return penPaint;
    }

    public Paint getEraserPaint() {
        return eraserPaint;
    }

    public Paint getHiddenPenPaint() {
        return hiddenPenPaint;
    }

    public Paint getHiddenEraserPaint() {
        return hiddenEraserPaint;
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

    /** A paint that does not change. */
    public static class Fixed {
        private final Paint paint;

        Fixed(Paint paint) {
            this.paint = paint;
        }

        public Paint getPaint() {
            return paint;
        }
    }
}
