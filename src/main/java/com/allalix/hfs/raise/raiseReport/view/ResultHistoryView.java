/*
 * Shows a history of exercise results in three parts: a scrollable line chart of
 * practiced-knowledge counts, a summary of the count and the raisable score, and a list of
 * knowledge points rated before or after practice. setupRecyclerView styles the chart once.
 * showChart then stores the items in resultItems, which the x-axis formatter reads at draw time to
 * label each point with its time. showEmptyState and showKnowledgePoints show or hide the same
 * knowledge-point views. Radio, more-icon and chart-selection events are passed to an optional
 * OnResultHistoryClickListener rather than handled here.
 */
package com.allalix.hfs.raise.raiseReport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.R2;
import com.allalix.hfs.raise.view.ScoreMarkerView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResultHistoryView extends AbstractHistoryView implements OnChartValueSelectedListener {

    @BindView(R2.id.exercise_result_no_data_tv)
    View mEmptyView;

    @BindView(R2.id.linechart)
    LineChart mLineChart;

    @BindView(R2.id.exercise_result_knowledge_point_container_ll)
    LinearLayout mKnowledgePointContainerLl;

    @BindView(R2.id.exercise_result_more_iv)
    ImageView mKnowledgePointMoreIv;

    @BindView(R2.id.knowledge_detail_title_rl)
    RelativeLayout mKnowledgePointTitleRl;

    @BindView(R2.id.knowledge_point_before_rb)
    RadioButton mKnowledgePointBeforeRb;

    @BindView(R2.id.knowledge_point_after_rb)
    RadioButton mKnowledgePointAfterRb;

    @BindView(R2.id.exercise_result_knowledge_count_tv)
    TextView mTvKnowledgeCount;

    @BindView(R2.id.exercise_result_can_raise_tv)
    TextView mTvRaiseScore;

    /**
     * Items currently charted; showChart sets it and the x-axis label formatter reads it, so the
     * entry with x value i stands for resultItems.get(i). It stays null until showChart runs.
     */
    public List<ExerciseResultItem> resultItems;

    /**
     * Receives more, before/after and point-selection events; while it is null those events are
     * dropped.
     */
    public OnResultHistoryClickListener clickListener;

    public ResultHistoryView(@NonNull Context context) {
        super(context);
    }

    public ResultHistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResultHistoryView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getMonthRadioBtnId() {
        return R.id.exercise_result_month_rb;
    }

    @Override
    public int getWeekRadioBtnId() {
        return R.id.exercise_result_week_rb;
    }

    @Override
    public int getContentViewId() {
        return R.layout.view_result_history;
    }

    /**
     * Applies the chart styling: no description or no-data text, a marker view for the highlighted
     * point, dragging without any zoom, both y axes hidden, and an x axis at the bottom with one
     * label per integer index.
     */
    @Override
    public void setupRecyclerView() {
        mLineChart.setOnChartValueSelectedListener(this);

        mLineChart.setDrawGridBackground(false);
        mLineChart.setBackgroundColor(Color.TRANSPARENT);

        // no description text
        Description description = new Description();
        description.setText("");
        mLineChart.setDescription(description);
        mLineChart.setNoDataText("");

        // custom marker shown for the highlighted value
        ScoreMarkerView scoreMarkerView = new ScoreMarkerView(getContext(), R.drawable.circle_r01_10dp);
        mLineChart.setMarker(scoreMarkerView);

        // enable touch gestures
        mLineChart.setTouchEnabled(true);
        mLineChart.setDragEnabled(true);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);

        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.resetAxisMinimum();
        leftAxis.setEnabled(false);

        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps labels on whole indexes, so the formatter's int cast names each
        // point once.
        xAxis.setGranularity(1f);
        xAxis.setAxisLineColor(
                ResourcesCompat.getColor(getResources(), R.color.c05, null));
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The lookup reads the field at draw time, so labels follow whatever list
                // showChart set last; an index outside that list, or any index before data exists,
                // gets an empty label.
                if (ListUtils.hasElementAt(resultItems, (int) value)) {
                    ExerciseResultItem item = resultItems.get((int) value);
                    return item.getTime();
                }
                return "";
            }
        });
        xAxis.setTextSize(9f);
        xAxis.setTextColor(
                ResourcesCompat.getColor(getResources(), R.color.r08, null));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        mLineChart.animateY(1000, Easing.EaseInCubic);
    }

    /**
     * The chart becomes INVISIBLE rather than GONE, so it keeps its layout space under the
     * placeholder; knowledge rows are removed as well as hidden, so old rows cannot reappear
     * later.
     */
    public void showEmptyState() {
        mEmptyView.setVisibility(VISIBLE);
        mLineChart.setVisibility(INVISIBLE);
        mKnowledgePointContainerLl.removeAllViews();
        mKnowledgePointContainerLl.setVisibility(GONE);
        mKnowledgePointMoreIv.setVisibility(GONE);
        mKnowledgePointTitleRl.setVisibility(GONE);
    }

    /**
     * Rebuilds the rows on every call. When isHide is true it shows every item with the collapse
     * icon; otherwise at most five with the expand icon, so 8 items give 5 rows or 8 rows.
     * isBefore picks which radio button is checked and highlighted and which level feeds the
     * stars.
     */
    public void showKnowledgePoints(
            @Nullable List<ExerciseResultItem.KnowledgeInfo> knowledgeInfoList,
            boolean isHide, boolean isBefore) {

        // A null or empty list hides the whole section, title and toggle icon included.
        if (ListUtils.isEmpty(knowledgeInfoList)) {
            mKnowledgePointContainerLl.removeAllViews();
            mKnowledgePointContainerLl.setVisibility(GONE);
            mKnowledgePointMoreIv.setVisibility(GONE);
            mKnowledgePointTitleRl.setVisibility(GONE);
            return;
        }


        int size;
        // Old rows are cleared before new ones are added so repeated calls do not stack rows.
        mKnowledgePointContainerLl.removeAllViews();
        mKnowledgePointContainerLl.setVisibility(VISIBLE);
        mKnowledgePointMoreIv.setVisibility(VISIBLE);
        mKnowledgePointTitleRl.setVisibility(VISIBLE);

        if (isBefore) {
            mKnowledgePointBeforeRb.setChecked(true);
            mKnowledgePointBeforeRb.setTextColor(getResources().getColor(R.color.c01));
            mKnowledgePointAfterRb.setTextColor(getResources().getColor(R.color.r07));
        } else {
            mKnowledgePointAfterRb.setChecked(true);
            mKnowledgePointAfterRb.setTextColor(getResources().getColor(R.color.c01));
            mKnowledgePointBeforeRb.setTextColor(getResources().getColor(R.color.r07));
        }

        if (knowledgeInfoList != null) {
            if (isHide) {
                size = knowledgeInfoList.size();
                mKnowledgePointMoreIv.setImageResource(R.drawable.raise_score_knowledge_point_less);
            } else {
                size = knowledgeInfoList.size() >= 5 ? 5 : knowledgeInfoList.size();
                mKnowledgePointMoreIv.setImageResource(R.drawable.raise_score_knowledge_point_more);
            }
            for (int i = 0; i < size; i++) {
                ExerciseResultItem.KnowledgeInfo knowledgeInfo = knowledgeInfoList.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_knowledge_point_level, null);
                TextView kpNameTv = (TextView) view.findViewById(R.id.knowledge_point_name_tv);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.iv_diffcult);
                kpNameTv.setText(knowledgeInfo.getKnowledgeName());

                if (isBefore) {
                    // Levels are halved onto the rating bar, so a level of 7 shows as 3.5 stars.
                    ratingBar.setRating(knowledgeInfo.getLevelBefore() / 2.0f);
                } else {
                    ratingBar.setRating(knowledgeInfo.getLevelAfter() / 2.0f);
                }
                mKnowledgePointContainerLl.addView(view);
            }
        }
    }

    /**
     * A null item shows "0" in both fields; otherwise the count is shown as an integer and the
     * raisable score through CommonUtils.formatNumber.
     */
    public void showSummary(@Nullable ExerciseResultItem resultItem) {
        if (resultItem == null) {
            mTvKnowledgeCount.setText("0");
            mTvRaiseScore.setText("0");
        } else {
            mTvKnowledgeCount.setText(String.valueOf(resultItem.getPracticeKnowledgeCount()));
            mTvRaiseScore.setText(CommonUtils.formatNumber(resultItem.getCanRaise()));
        }
    }

    /**
     * Replaces the chart data with one point per item, using the list index as x and the practiced
     * knowledge count as y.
     */
    public void showChart(@NonNull List<ExerciseResultItem> items) {
        mEmptyView.setVisibility(INVISIBLE);
        mLineChart.setVisibility(VISIBLE);

        resultItems = items;
        List<Entry> values = ListUtils.map(items,
                (index, item) -> new Entry(index, item.getPracticeKnowledgeCount()));
        int maxKnowledgeCount = ListUtils.maxInt(resultItems, ExerciseResultItem::getPracticeKnowledgeCount);
        // The left axis is hidden but still sets the vertical scale; adding 10 leaves room above
        // the tallest point for its value label, so a maximum of 30 gives an axis top of 40.
        mLineChart.getAxisLeft().setAxisMaximum(maxKnowledgeCount + 10f);

        LineDataSet set1;

        // create a dataset and give it a type
        set1 = new LineDataSet(values, "DataSet 1");
        set1.setColor(getResources().getColor(R.color.o06));
        set1.setCircleColor(getResources().getColor(R.color.r20));
        set1.setCircleHoleColor(getResources().getColor(R.color.c01));

        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setLineWidth(1.5f);
        set1.setDrawCircleHole(true);
        set1.setDrawValues(true);
        set1.setDrawFilled(true);
        set1.setFillAlpha(51);
        set1.setCircleRadius(3f);
        set1.setCircleHoleRadius(2f);
        set1.setFillColor(getResources().getColor(R.color.r01_20));
        set1.setValueTextSize(9f);
        set1.setDrawVerticalHighlightIndicator(false);
        set1.setValueTextColor(getResources().getColor(R.color.r12));
        // Point labels use the same number formatting as the raisable-score text.
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                return CommonUtils.formatNumber(entry.getY());
            }
        });
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setHighLightColor(getResources().getColor(R.color.o05_30));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the dataset

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        mLineChart.setData(data);
        // At most 4 x units are visible at once; longer histories are reached by the dragging
        // enabled in setupRecyclerView.
        mLineChart.setVisibleXRangeMaximum(4f);
        mLineChart.getLegend().setEnabled(false);

        // highlight the latest result
        mLineChart.highlightValue(resultItems.size() - 1f, 0);
        mLineChart.invalidate();
    }


    /**
     * Bound to the three views listed above. With no listener set, a click does nothing; any id
     * not handled below throws.
     */
    @OnClick({R2.id.exercise_result_more_iv,
            R2.id.knowledge_point_before_rb,
            R2.id.knowledge_point_after_rb})
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.exercise_result_more_iv) {
            clickListener.onMoreClick();
        } else if (id == R.id.knowledge_point_before_rb) {
            clickListener.onLevelTypeClick(true);
        } else if (id == R.id.knowledge_point_after_rb) {
            clickListener.onLevelTypeClick(false);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Entry x was set to the list index in showChart, so the int cast gives the position in
     * resultItems. The chart is centered on that point before the listener is told.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        int position = (int) e.getX();
        mLineChart.centerViewTo(position, 0, YAxis.AxisDependency.LEFT);
        mLineChart.postInvalidate();
        if (clickListener != null) {
            clickListener.onResultSelected(position);
        }
    }

    /**
     * Clearing the selection changes nothing here.
     */
    @Override
    public void onNothingSelected() {

    }

    public void setOnResultHistoryClickListener(OnResultHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * onLevelTypeClick gets true from the before button and false from the after button;
     * onResultSelected gets the index of the chosen point in resultItems.
     */
    public interface OnResultHistoryClickListener {

        void onMoreClick();

        void onLevelTypeClick(boolean isBefore);

        void onResultSelected(int position);
    }

}
