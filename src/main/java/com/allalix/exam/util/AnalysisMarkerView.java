/*
 * Chart marker that draws a filled rounded box with a small downward arrow so the arrow's tip
 * lands on the highlighted point, then draws the inflated text layout inside the box. Subclasses
 * supply only the text through formatContent, which refreshContent calls each time the highlight
 * changes.
 */
package com.allalix.exam.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.allalix.exam.R;
import com.allalix.utils.CommonUtils;

public abstract class AnalysisMarkerView extends MarkerView {
    /**
     * Field initializers run after the MarkerView constructor has inflated custom_marker_view, so
     * tv_content is already present when this lookup runs.
     */
    public TextView contentView = findViewById(R.id.tv_content);
    public Paint paint;
    public float cornerRadius;
    public float arrowWidth;
    public float arrowGap;

    public AnalysisMarkerView(Context context, Chart chartView) {
        super(context, R.layout.custom_marker_view);
        setChartView(chartView);
        init();
    }

    /**
     * All sizes are converted from dp to pixels once here. draw and getOffset read them on every
     * frame.
     */
    public final void init() {
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.c13_a70));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        cornerRadius = CommonUtils.dpToPx(3);
        arrowWidth = CommonUtils.dpToPx(10);
        arrowGap = CommonUtils.dpToPx(5);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();

        Path arrowPath = new Path();
        // getOffset sets offset.y to -height - arrowGap, so this works out to posY. With height 40
        // and gap 5, posY + (-45) + 40 + 5 = posY, and the arrow tip sits on the point.
        float arrowBottomY = posY + offset.y + getHeight() + arrowGap;
        arrowPath.moveTo(posX, arrowBottomY);
        // The arrow base is arrowGap above the tip, lifted a further half pixel so that it
        // overlaps the bottom edge of the box.
        arrowPath.lineTo(posX + arrowWidth / 2, arrowBottomY - arrowGap - 0.5f);
        arrowPath.lineTo(posX - arrowWidth / 2, arrowBottomY - arrowGap - 0.5f);
        arrowPath.close();

        canvas.drawPath(arrowPath, paint);

        // The box spans from posY - arrowGap - height to posY - arrowGap, which ends exactly where
        // the arrow base begins.
        canvas.drawRoundRect(new RectF(offset.x + posX, arrowBottomY - arrowGap - getHeight(), offset.x + posX + getWidth(), arrowBottomY - arrowGap), cornerRadius, cornerRadius, paint);

        // translate to the correct position and draw
        canvas.translate(posX + offset.x, posY + offset.y);
        // The canvas is translated to the box's top-left corner before the view draws its own
        // content. restoreToCount then undoes that translation for the chart.
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    public MPPointF getOffset() {
        // This centres the marker horizontally on the point and raises it by its full height plus
        // the arrow gap.
        return new MPPointF(-getWidth() / 2, -getHeight() - arrowGap);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        contentView.setText(formatContent(e));
        // The text is set before the base call, so the measure and layout the base class performs
        // use the new text.
        super.refreshContent(e, highlight);
    }

    public abstract String formatContent(Entry e);
}
