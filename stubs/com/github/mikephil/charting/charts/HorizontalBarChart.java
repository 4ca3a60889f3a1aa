// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a bar chart whose bars run from the left
// edge to the right (the x axis goes down the chart, the values across); no animation, no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarChart extends BarChart {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BarData data = getData();
        if (data == null || data.getDataSets().isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Unlike BarChart, this override never draws the highlight marker.
        float xMin = getXAxis().mAxisMinimum;
        float xMax = getXAxis().isAxisMaxCustom() ? getXAxis().mAxisMaximum : xMin + 1f;
        float yMax = getAxisLeft().isAxisMaxCustom() ? getAxisLeft().mAxisMaximum : 1f;
        if (xMax <= xMin || yMax <= 0f) {
            return;
        }
        float scaleX = getHeight() / (xMax - xMin);
        float scaleY = getWidth() / yMax;
        for (int set = 0; set < data.getDataSets().size(); set++) {
            IBarDataSet dataSet = data.getDataSets().get(set);
            barPaint.setColor(dataSet.getColor());
            for (int i = 0; i < dataSet.getValues().size(); i++) {
                BarEntry entry = dataSet.getValues().get(i);
                // Higher x goes lower down the chart here, where MPAndroidChart draws the lowest x
                // at the bottom.
                float top = (data.getBarLeft(set, i, entry.getX()) - xMin) * scaleX;
                float right = Math.min(entry.getY(), yMax) * scaleY;
                canvas.drawRect(0f, top, right, top + data.getBarWidth() * scaleX, barPaint);
            }
        }
    }
}
