/*
 * Draws a chart marker that lists batch details for the highlighted x position on a rounded
 * translucent background. When the chart highlights an entry, refreshContent maps its x value to a
 * label, looks up that label's details and feeds them to the list adapter. draw then paints the
 * background and the inflated layout above the point. The adapter formats each score and picks an
 * icon by matching the detail's name against BatchEnum names.
 */
package com.allalix.career.batchline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.allalix.career.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.career.batch.BatchDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BatchLineMarkerView extends MarkerView {

    public RecyclerView recyclerView;
    public Paint paint;
    public MarkAdapter adapter;
    public HashMap<String, List<BatchDetail>> detailMap;
    public ArrayList<String> labels;
    public float cornerRadius;
    public float padding;
    public float gap;

    /**
     * Sets up the marker with its own layout and attaches it to the given chart.
     */
    public BatchLineMarkerView(Context context, Chart chart, HashMap<String, List<BatchDetail>> detailMap, ArrayList<String> labels) {
        // Inflates the layout first so initViews can find the list; setChartView gives the base
        // class the chart it uses when placing the marker.
        super(context, R.layout.barch_line_mark_view);
        initViews(context);
        setChartView(chart);
        this.detailMap = new HashMap<>();
        // The new collections are replaced at once, so the marker holds the caller's own map and
        // list and sees later changes to them.
        this.detailMap = detailMap;
        this.labels = new ArrayList<>();
        this.labels = labels;
    }

    public final void initViews(Context context) {
        recyclerView = findViewById(R.id.rvBatchLine);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MarkAdapter(null);
        recyclerView.setAdapter(adapter);

        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.c13_a70));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Corner radius, padding and gap are converted from dp to pixels once, here.
        cornerRadius = CommonUtils.dp2px(3f);
        padding = CommonUtils.dp2px(10f);
        gap = CommonUtils.dp2px(5f);
    }

    public static class MarkAdapter extends BaseQuickAdapter<BatchDetail, BaseViewHolder> {

        public MarkAdapter(@Nullable List<BatchDetail> data) {
            super(R.layout.item_mark_view, data);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, BatchDetail item) {
            // Only a non-empty score without a "-" is parsed and reformatted: "550" is formatted,
            // while "500-600" shows as empty. A non-numeric score without a "-" makes
            // Float.valueOf throw.
            String score = (!TextUtils.isEmpty(item.getScore()) && !item.getScore().contains("-")) ? CommonUtils.formatNumber(Float.valueOf(item.getScore())) : "";
            helper.setText(R.id.tvContent, item.getName() + "：" + score);
            // The first constant whose name contains the item name wins, checked in the order
            // BKYP, BKEP, BKPTP, ZKPTP. An empty item name matches BKYP because every string
            // contains it, and anything unmatched gets OTHER's icon.
            if (BatchEnum.BKYP.getBatchName().contains(item.getName())) {
                helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, BatchEnum.BKYP.getMarkId()));
            } else if (BatchEnum.BKEP.getBatchName().contains(item.getName())) {
                helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, BatchEnum.BKEP.getMarkId()));
            } else if (BatchEnum.BKPTP.getBatchName().contains(item.getName())) {
                helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, BatchEnum.BKPTP.getMarkId()));
            } else if (BatchEnum.ZKPTP.getBatchName().contains(item.getName())) {
                helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, BatchEnum.ZKPTP.getMarkId()));
            } else {
                helper.setImageDrawable(R.id.ivIcon, ContextCompat.getDrawable(mContext, BatchEnum.OTHER.getMarkId()));
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // The offset comes from getOffset, adjusted by the base class to the chart bounds.
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        int saveId = canvas.save();
        // yoff minus gap and height brings the rectangle's top back to posY plus offset.y, so the
        // background covers the marker's own bounds. Example: posY 300, height 100, gap 15 and an
        // unadjusted offset.y of -115 give a rectangle from 185 to 285, which ends 15 above the
        // point.
        float yoff = offset.y + posY + getHeight() + gap;
        RectF rectF = new RectF(posX + offset.x, yoff - gap - getHeight(), posX + offset.x + getWidth(), yoff - gap);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        // The background is drawn before translating, in chart coordinates; the layout is then
        // drawn on top at the same origin, and restoreToCount undoes the translation.
        canvas.translate(posX + offset.x, posY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally over the point and lifts it by its height plus the gap;
        // the width is halved with integer division, so a width of 201 gives -100.
        MPPointF offset = new MPPointF(-(getWidth() / 2), -getHeight() - gap);
        return offset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value is truncated to an index into labels, so 2.7 reads index 2; an index outside
        // labels throws.
        String key = labels.get((int) e.getX());
        // When the label has no details, the adapter keeps the rows it showed last.
        if (detailMap.containsKey(key)) {
            List<BatchDetail> batchDetails = detailMap.get(key);
            adapter.setNewData(batchDetails);
        }
        super.refreshContent(e, highlight);
    }

}
