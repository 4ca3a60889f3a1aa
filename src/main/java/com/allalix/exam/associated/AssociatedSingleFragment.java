/*
 * Shows one paper's joint-exam result in a fragment: the student's rank line, three summary
 * sentences and a bar chart of how many students fall in each score band. After the first
 * inflation it asks the presenter for the overview. The overview callback then requests the
 * analysis, so the overview is stored before the analysis text reads its raise score and rank.
 * Both results are cached in fields and re-rendered whenever the views are rebound. The chart is
 * configured once, with the first analysis to arrive.
 */
package com.allalix.exam.associated;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.associated.presenter.AssociatedContract;
import com.allalix.exam.associated.presenter.AssociatedSinglePresenter;
import com.allalix.exam.util.AnalysisMarkerView;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.LianKaoAnalysis;
import com.allalix.yxrequest.v3.exam.entity.LianKaoSingleOverview;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.ArrayList;
import java.util.List;

public class AssociatedSingleFragment extends BaseFragment implements AssociatedContract.AssociatedSingleView{

    @BindView(R2.id.your_rank)
    TextView mYourRank;
    @BindView(R2.id.tv_my_rank)
    TextView mTvMyRank;
    @BindView(R2.id.tv_overview1)
    TextView mTvOverview1;
    @BindView(R2.id.tv_overview2)
    TextView mTvOverview2;
    @BindView(R2.id.tv_overview3)
    TextView mTvOverview3;
    @BindView(R2.id.chart)
    BarChart mChart;
    /**
     * Kept across view destruction, so a recreated view reuses this layout instead of inflating
     * again and re-requesting data.
     */
    public View rootView;
    public String examId;
    public PaperBrief paperBrief;
    public ExamMode examMode;
    public Unbinder unbinder;
    public AssociatedSinglePresenter presenter;
    /**
     * Set by initChart only when mChart was non-null, so a chart that was missing at that moment
     * is configured on a later update.
     */
    public boolean chartReady  = false;

    /**
     * Last results from the presenter, cached so onCreateView can redraw them after the view is
     * recreated.
     */
    public LianKaoSingleOverview overview;
    public LianKaoAnalysis analysis;

    /**
     * The argument is not used; the dialog always shows the same fixed message.
     */
    private void showUnsupportedDialog(String content) {
        DialogUtil.showMessageDialog(getActivity(), "你所在学校暂无此服务");
    }

    /**
     * The last argument is 1 only for THREE_ONE_TWO and WEN_LI modes and 0 for every other mode,
     * including a null examMode.
     */
    private void requestData(){
        presenter = new AssociatedSinglePresenter(this);
        boolean isSelect = true;
        if (examMode != ExamMode.THREE_ONE_TWO && examMode != ExamMode.WEN_LI){
            isSelect = false;
        }
        presenter.loadSingleOverview(examId, paperBrief.getPaperId(), isSelect ? 1 : 0);
    }

    /**
     * Creates the fragment with its arguments; onCreate reads these same three keys back, so any
     * other way of creating it leaves getArguments null.
     */
    public static AssociatedSingleFragment newInstance(String examId, PaperBrief
            paperBrief, ExamMode examMode){
        AssociatedSingleFragment associatedSingleFragment = new AssociatedSingleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examId", examId);
        bundle.putSerializable("paper",paperBrief);
        bundle.putSerializable("examMode",examMode);
        associatedSingleFragment.setArguments(bundle);
        return associatedSingleFragment;
    }



    /**
     * The lower bound is printed raw and the upper bound goes through formatNumber. Both bounds
     * come from the group at myIndex, which must be a valid index.
     */
    private String formatMyGroupRange(LianKaoAnalysis analysis) {
        return analysis.getGroups().get(analysis.getMyIndex()).getMin() +
                "-" +CommonUtils.formatNumber(analysis.getGroups().get(analysis.getMyIndex()).getMax());
    }

    /**
     * Each group becomes one bar at x = its index with height stuNum; the student's own group gets
     * the r25 colour and the rest y04. For example, with three groups and myIndex 1, the colours
     * are y04, r25, y04.
     */
    private void updateBarChart(LianKaoAnalysis analysis) {
        List<LianKaoAnalysis.GroupsBean> groups = analysis.getGroups();
        //图表初始化.
        if (!chartReady) {
            // The marker and axis formatters capture this first analysis, so later updates replace
            // the bars but not the lists those formatters read.
            initChart( analysis);
        }
        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for(int i = 0; i < groups.size(); i++  ){
            if(i == analysis.getMyIndex()){
                colors.add(getResources().getColor(R.color.r25));
            }else{
                colors.add(getResources().getColor(R.color.y04));
            }
            values.add(new BarEntry(i, groups.get(i).getStuNum()));
        }
        BarDataSet dataSet = new BarDataSet(values, "DataSet");
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(true);
        // Highlighting stays on so a tap still selects a bar and shows the marker, but an alpha of
        // 0 draws no visible highlight over it.
        dataSet.setHighLightAlpha(0);
        dataSet.setColors(colors);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        barData.setBarWidth(0.78f);
        // The data set is built even when the chart is unbound; it is simply dropped in that case.
        if(mChart != null){
            mChart.setData(barData);
            mChart.invalidate();
        }
    }

    /**
     * Like formatMyGroupRange, this needs myIndex to be inside the groups list.
     */
    private int getMyGroupStuNum(LianKaoAnalysis analysis) {
        return analysis.getGroups().get(analysis.getMyIndex()).getStuNum();
    }


    //=============================================回调================================
    @Override
    public void showSingleOverview(LianKaoSingleOverview overview) {
        this.overview = overview;
        // With the views unbound, rendering is skipped here and done later by onCreateView from
        // the cached overview.
        if(mTvMyRank != null){
            renderMyRank(overview);
        }
        // The analysis is requested only after the overview arrives, because showSingleAnalysis
        // reads overview's raise score and rank.
        presenter.loadSingleAnalysis(examId, paperBrief.getPaperId());
    }

    /**
     * Reads the school config on every call. When rank reporting is off, the rank box shows a lock
     * and opens a dialog on tap.
     */
    public final void renderMyRank(LianKaoSingleOverview overview0){
        SchoolConfig schoolConfig = ExamPref.getSchoolConfig();
        if (schoolConfig.isLiankaoReportRank(examId)){
            String rankPrefix = "";
            String rankContent = overview0.getRankS();
            int rankType =schoolConfig.getRankType(examId,"config_type_lian_kao_report");
            String rankSuffix = "";
            // Types 2 and 4 set only a prefix; type 3 also appends "%", so a rank of "85" shows as
            // "85%". Any other type leaves both prefix and suffix empty.
            switch (rankType) {
                case 2:
                    rankPrefix = "你的本次考试所处位置为";
                    break;
                case 3:
                    rankPrefix = "你的本次考试击败率为";
                    rankSuffix = "%";
                    break;
                case 4:
                    rankPrefix = "你的本次考试所处等第为";
                    break;
            }
            // mYourRank is not null-checked, unlike mTvMyRank in setRankText, so this needs bound
            // views.
            mYourRank.setText(rankPrefix);
            setRankText(mTvMyRank, rankContent, false, rankSuffix);
        } else {
            setRankText(mTvMyRank, "", true, "");
            mTvMyRank.setOnClickListener((v) -> {
                showUnsupportedDialog("所处位置");
            });

        }
    }

    @Override
    public void showSingleAnalysis(LianKaoAnalysis analysis) {
        // Stored before the empty check so a recreated view re-runs this method with the same
        // data.
        this.analysis = analysis;
        if (analysis.getGroups() == null || analysis.getGroups().size() == 0){
            ((AssociatedNewActivity)getActivity()).hideLiankaoGroups();
            return;
        }
        if ( mTvOverview1 !=null && mTvOverview2 != null && mTvOverview3 != null) {
            mTvOverview1.setText(Html.fromHtml(getContext()
                    .getResources().getString(R.string.associated_overview1, this.analysis.getMyScoreS(),
                            formatMyGroupRange(this.analysis))));
            mTvOverview2.setText(Html.fromHtml(getContext()
                    .getResources().getString(R.string.associated_overview2,
                            String.valueOf(getMyGroupStuNum(this.analysis)))));
            int myIndex = analysis.getMyIndex();
            // Groups are indexed from the lowest band up, so the last index is the top band; with
            // five groups, myIndex 4 shows the fixed top-band text.
            int topIndex = analysis.getGroups().size() - 1;
            if (myIndex == topIndex) {//达到顶层
                mTvOverview3.setText(getContext().getResources().getString(R.string.associated_overview_3_2));
            } else {
                // overview must already be set here, which holds because this analysis is only
                // requested from showSingleOverview.
                mTvOverview3.setText(Html.fromHtml(getContext()
                        .getResources().getString(R.string.associated_overview3_1,
                                CommonUtils.formatNumber(overview.getRaiseScore()), String.valueOf(overview.getRaiseRank()))));
            }
        }
        // The chart is updated even when the text views were unbound.
        updateBarChart(analysis);
    }

    //======================================图表相关==================================================

    private void initChart(final LianKaoAnalysis analysis ){
        // Runs once, through chartReady. It sets up the marker, both axes and touch behaviour, and
        // turns off scaling, pinch zoom, the right axis and the legend.
        if(mChart != null ){
            mChart.setDrawBarShadow(false);
            mChart.setDrawValueAboveBar(true);
            Description description = new Description();
            description.setText("");
            mChart.setDescription(description);
            mChart.setNoDataText("暂无数据");
            AnalysisMarkerView mv = new AnalysisMarkerView(getContext(), mChart) {
                @Override
                public String formatContent(Entry e)
                {
                    // The bar's x value is its group index, so it maps straight back to a group.
                    // Out-of-range positions yield an empty marker text.
                    int position = (int)e.getX();
                    StringBuilder sb = new StringBuilder();
                    List<LianKaoAnalysis.GroupsBean> group = analysis.getGroups();
                    if (!ListUtils.isEmpty(group) &&
                            group.size() > position && position >= 0) {
                        LianKaoAnalysis.GroupsBean bean = group.get(position);
                        sb.append("分数段：").append(bean.getMin()).append("-")
                                .append(CommonUtils.formatNumber(bean.getMax())).append("\n")
                                .append("学生数：").append(CommonUtils.formatNumber(e.getY()));//人数
                    }
                    return sb.toString();
                }
            };
            mChart.setMarker(mv);
            mChart.setMaxVisibleValueCount(60);
            mChart.setHighlightPerTapEnabled(true);
            mChart.setTouchEnabled(true);
            mChart.setScaleEnabled(false);
            mChart.setDrawMarkers(true);
            mChart.setPinchZoom(false);
            mChart.setDrawGridBackground(false);
            final XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(9f);
            xAxis.setTextColor(getResources().getColor(R.color.r08));
            xAxis.setGridColor(getResources().getColor(R.color.c04));
            xAxis.setAxisLineColor(getResources().getColor(R.color.c05));
            xAxis.setAxisLineWidth(1f);
            xAxis.setGridLineWidth(0.5f);
            xAxis.setDrawAxisLine(true);
            // A granularity of 1 keeps labels at whole indexes, one per bar.
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(true);
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    // The formatter also gets values outside the bars, such as -1 or
                    // groups.size(); those get no label. With five groups, a value of 2.0 is
                    // labelled with group 2's minimum score.
                    if(value < 0){
                        return "";
                    }
                    List<LianKaoAnalysis.GroupsBean> groups = analysis.getGroups();
                    if(ListUtils.isEmpty(groups) || groups.size() <= value){
                        return "";
                    }
                    return groups.get((int) value).getMin() + "分";
                }
            });
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setTextSize(9f);
            leftAxis.setTextColor(getResources().getColor(R.color.r08));
            leftAxis.setGridColor(getResources().getColor(R.color.c04));
            leftAxis.setAxisLineColor(getResources().getColor(R.color.c05));
            leftAxis.setLabelCount(6,false);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setAxisLineWidth(1f);
            leftAxis.setGridLineWidth(0.5f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setSpaceTop(0);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // Starting at zero keeps bar heights proportional to student counts.
            leftAxis.setAxisMinimum(0);
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    return CommonUtils.formatNumber(value) + "人";
                }
            });
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            Legend l = mChart.getLegend();
            l.setEnabled(false);
            // Marks setup as done so that later updateBarChart calls skip this method.
            chartReady = true;
        }
    }

    /**
     * A null textView is ignored. With showLock set, the text is cleared and a lock drawable is
     * shown; otherwise the text is shown and any background is removed.
     */
    public final void setRankText(TextView textView, String content, boolean showLock, String appendItem) {
        if (textView != null) {

            if (showLock) {
                textView.setText("");
                textView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.exam_icon_suo_new));
            } else {
                // A null suffix is treated as empty, so no literal "null" is appended.
                textView.setText(content + (appendItem == null ? "" : appendItem));
                textView.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set these arguments.
        examId = getArguments().getString("examId");
        paperBrief = (PaperBrief)getArguments().getSerializable("paper");
        examMode = (ExamMode)getArguments().getSerializable("examMode");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first inflation calls requestData; later recreations reuse rootView and the
        // cached results.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_single_associated, container, false);
            ButterKnife.bind(this, rootView);
            requestData();
        }
        // Binds again on every call and keeps the Unbinder for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Data that arrived while the view was gone is shown on the rebound views.
        if (overview != null) {
            renderMyRank(overview);
        }
        if (analysis != null) {
            showSingleAnalysis(analysis);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so presenter callbacks that arrive afterwards see nulls
        // and skip their view updates.
        unbinder.unbind();
    }

    @Override
    public void showLoadFailed() {
        //chart 显示空
        if (mChart != null){
            // The chart keeps its earlier data, if any; the no-data text shows only when no data
            // was ever set.
            mChart.setNoDataText("暂无数据");
            mChart.setNoDataTextColor(getResources().getColor(R.color.c13));
            mChart.invalidate();
        }
    }
}
