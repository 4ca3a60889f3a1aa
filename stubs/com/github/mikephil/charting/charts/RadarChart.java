// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a radar (spider) chart that draws its web
// (circles or polygons) and, for each data set, the polygon of its values scaled to the y axis maximum, with the x
// axis labels around it; no animation, no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

public class RadarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private RadarData data;
    private boolean webIsCircle;
    /**
     * Defaults differ from the library's, which uses 2.5 and 1.5 dp web widths and grey
     * 122,122,122 for both web colours.
     */
    private float webLineWidth = 1f;
    private float webLineWidthInner = 1f;
    private int webAlpha = 150;
    private int webColor = 0xFFCCCCCC;
    private int webColorInner = 0xFFCCCCCC;
    private boolean touchEnabled = true;
    private boolean logEnabled;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * The description is kept but never drawn, unlike the library, which draws an enabled
     * description.
     */
    public void setDescription(Description desc) {
        description = desc;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** Draws the web as circles instead of polygons (the app's chart build). */
    public void setWebIsCircle(boolean circle) {
        webIsCircle = circle;
    }

    /**
     * Only stored: no touch events are handled here, while the library rotates the chart on touch
     * when enabled.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Kept in pixels as given; the library converts the width from dp.
     */
    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    /** Shows the end state at once: the stand-in does not animate. */
    public void animateXY(int durationX, int durationY, Easing.EasingFunction easingX, Easing.EasingFunction easingY) {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    public RadarData getData() {
        return data;
    }

    private int axisCount() {
        int count = 0;
        if (data != null) {
            for (RadarDataSet set : data.getDataSets()) {
                count = Math.max(count, set.getValues().size());
            }
        }
        return count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = axisCount();
        if (count == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF999999);
            paint.setTextSize(12f * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText, 8f, getHeight() / 2f, paint);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.75f;
        // The library takes the maximum from the data when none is set; here an unset maximum
        // becomes 100, so a value of 50 reaches half the radius.
        float max = yAxis.mAxisMaximum > 0 ? yAxis.mAxisMaximum : 100f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidthInner);
        // Always four rings here, where the library draws one per y axis label.
        for (int ring = 1; ring <= 4; ring++) {
            float r = radius * ring / 4f;
            if (webIsCircle) {
                canvas.drawCircle(cx, cy, r, paint);
            } else {
                canvas.drawPath(polygon(cx, cy, r, count, null, 1f), paint);
            }
        }
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(webLineWidth);
        for (int i = 0; i < count; i++) {
            double angle = angle(i, count);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), paint);
        }
        for (RadarDataSet set : data.getDataSets()) {
            Path path = polygon(cx, cy, radius, count, set, max);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10f * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        // No labels appear without a set formatter, since this stub's getter can return null; the
        // library falls back to a default formatter.
        for (int i = 0; i < count && xAxis.getValueFormatter() != null; i++) {
            double angle = angle(i, count);
            paint.setColor(xAxis.mTextColors != null && i < xAxis.mTextColors.size() ? xAxis.mTextColors.get(i) : 0xFF666666);
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(i, xAxis),
                    cx + (float) ((radius + 16f) * Math.cos(angle)), cy + (float) ((radius + 16f) * Math.sin(angle)), paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static double angle(int index, int count) {
        return -Math.PI / 2 + 2 * Math.PI * index / count;
    }

    /** The polygon through each axis at value/max of the radius (all at the radius when set is null). */
    private static Path polygon(float cx, float cy, float radius, int count, RadarDataSet set, float max) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float fraction = 1f;
            if (set != null) {
                fraction = i < set.getValues().size() ? Math.max(0f, Math.min(1f, set.getValues().get(i).getY() / max)) : 0f;
            }
            double angle = angle(i, count);
            float x = cx + (float) (radius * fraction * Math.cos(angle));
            float y = cy + (float) (radius * fraction * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    public Description getDescription() {
        return description;
    }

    public float getWebLineWidth() {
        return webLineWidth;
    }

    public float getWebLineWidthInner() {
        return webLineWidthInner;
    }

    public int getWebAlpha() {
        return webAlpha;
    }

    public int getWebColor() {
        return webColor;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    /** Draws at once: the stand-in does not animate. */
    public void animateXY(int durationX, int durationY, Easing.EasingFunction easing) {
        invalidate();
    }
}
