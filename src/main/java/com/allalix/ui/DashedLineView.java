/*
 * Draws one dashed straight line across the full width or height of the view. initAttrs reads the
 * orientation, stroke width, dash and gap lengths, phase, color and placement from the attributes,
 * and builds the Paint, Path and DashPathEffect once. onDraw rebuilds the path from the current
 * size on each frame and strokes it with the dash effect.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DashedLineView extends View {

    public Paint paint;
    public Path path;

    public static final int ORIENTATION_HORIZONTAL = 0;//水平
    public static final int ORIENTATION_VERTICAL = 1;//垂直

    /**
     * Any value other than ORIENTATION_VERTICAL is drawn as a horizontal line.
     */
    public int orientation = ORIENTATION_HORIZONTAL;//默认水平

    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_START = 1;
    public static final int GRAVITY_END = 2;

    /**
     * Any value other than GRAVITY_CENTER or GRAVITY_START falls through to the end-edge branch in
     * onDraw.
     */
    public int gravity = GRAVITY_CENTER;
    public PathEffect pathEffect;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public final void initAttrs(@Nullable AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DashedLineView);

        orientation = typedArray.getInt(R.styleable.DashedLineView_dash_orientation, ORIENTATION_HORIZONTAL);
        // The fallbacks 1, 4 and 4 are raw pixels, because getDimension returns the default value
        // without converting it.
        float lineWidth = typedArray.getDimension(R.styleable.DashedLineView_line_width, 1);
        float dashWidth = typedArray.getDimension(R.styleable.DashedLineView_dash_width, 4);
        float dashGap = typedArray.getDimension(R.styleable.DashedLineView_dash_gap, 4);
        float phase = typedArray.getDimension(R.styleable.DashedLineView_phase, 0);
        int dashColor = typedArray.getColor(R.styleable.DashedLineView_dash_color, Color.GREEN);
        gravity = typedArray.getColor(R.styleable.DashedLineView_gravity, GRAVITY_CENTER);

        typedArray.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(dashColor);

        path = new Path();

        // With dash 4 and gap 4, the stroke repeats 4px on and 4px off, and phase shifts where
        // that pattern starts along the line.
        pathEffect = new DashPathEffect(new float[]{dashWidth, dashGap}, phase);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path object is reused across frames, so without this reset each frame would add
        // another segment.
        path.reset();
        if (gravity == GRAVITY_CENTER) {
            if (orientation == ORIENTATION_VERTICAL) {
                path.moveTo(getWidth() / 2f, 0);
                path.lineTo(getWidth() / 2f, getHeight());
            } else {
                path.moveTo(0, getHeight() / 2f);
                path.lineTo(getWidth(), getHeight() / 2f);
            }
        } else if (gravity == GRAVITY_START) {
            // START places the line on the left edge when vertical and the top edge when
            // horizontal; the stroke is centered on that edge, so about half its width falls
            // outside the view.
            path.moveTo(0, 0);
            if (orientation == ORIENTATION_VERTICAL) {
                path.lineTo(0, getHeight());
            } else {
                path.lineTo(getWidth(), 0);
            }
        } else {
            if (orientation == ORIENTATION_VERTICAL) {
                path.moveTo(getWidth(), 0);
                path.lineTo(getWidth(), getHeight());
            } else {
                // The end branch places the line on the bottom edge when horizontal and on the
                // right edge when vertical.
                path.moveTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
            }
        }

        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }
}
