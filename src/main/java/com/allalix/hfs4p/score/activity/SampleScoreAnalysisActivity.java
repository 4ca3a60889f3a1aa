/*
 * Shows a fixed example score report. The trend, the overview and four analysis sections are each
 * parsed with JsonUtils.fromJson from the string that SampleReportUrls.buildUrl returns for a
 * sampleReport key, then handed to one ReportAdapter that fills the recycler list. Below the list,
 * the member button appears only for non-members, and the sign button's state follows the sample
 * trend's sign flag.
 */
package com.allalix.hfs4p.score.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ar;
import android.view.View;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.score.adapter.ReportAdapter;
import com.allalix.hfs4p.score.entity.BeatAnalysis;
import com.allalix.hfs4p.score.entity.ExamOverView;
import com.allalix.hfs4p.score.entity.OverAllAnalysis;
import com.allalix.hfs4p.score.entity.RankAnalysis;
import com.allalix.hfs4p.score.entity.SameLevelAnalysis;
import com.allalix.yxrequest.exam.entity.Trend;
import com.allalix.hfs4p.utils.SampleReportUrls;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.ui.DrawableCenterTextView;
import com.allalix.ui.YxTitleBar;

/**
 * 成绩单示例：成绩分析
 */

public class SampleScoreAnalysisActivity extends BaseActivity {

    private YxTitleBar titleBar;
    private RecyclerView recyclerView;
    private ReportAdapter reportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_analysis);
        initTitleBar();

        // 设置 recyclerView的布局管理器
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ar(this));

        // 总体趋势
        Trend trend = (Trend) JsonUtils.fromJson(SampleReportUrls.buildUrl(this, "sampleReport/trend"), new TrendTypeToken(this).getType());
        // 总览
        ExamOverView overview = (ExamOverView) JsonUtils.fromJson(SampleReportUrls.buildUrl(this, "sampleReport/overview"), new SampleOverviewTypeToken(this).getType());
        // The adapter gets the trend and overview at construction. The four section objects are
        // added afterwards through the chained setters, and all of it happens before setAdapter
        // attaches the adapter to the list.
        reportAdapter = new ReportAdapter(this, trend, overview);

        // 总体分析
        OverAllAnalysis overAllAnalysis = (OverAllAnalysis) JsonUtils.fromJson(SampleReportUrls.buildUrl(this, "sampleReport/overall"), new OverAllTypeToken(this).getType());
        // 同层级分析
        SameLevelAnalysis sameLevelAnalysis = (SameLevelAnalysis) JsonUtils.fromJson(SampleReportUrls.buildUrl(this, "sampleReport/samelevel"), new SameLevelTypeToken(this).getType());
        // 超越分析
        BeatAnalysis beatAnalysis = (BeatAnalysis) JsonUtils.fromJson(SampleReportUrls.buildUrl(this, "sampleReport/beatanalysis"), new BeatTypeToken(this).getType());
        // 历史对比
        RankAnalysis rankAnalysis = (RankAnalysis) JsonUtils.fromJson(SampleReportUrls.buildUrl(this, "sampleReport/history_beat"), new RankTypeToken(this).getType());

        reportAdapter
                .setOverAllAnalysis(overAllAnalysis)
                .setSameLevelAnalysis(sameLevelAnalysis)
                .setBeatAnalysis(beatAnalysis)
                .setRankAnalysis(rankAnalysis);

        recyclerView.setAdapter(reportAdapter);

        // 成为会员
        View btnSeeMember = findViewById(R.id.btn_see_member);
        View bottomLine = findViewById(R.id.bottom_vertical_line);
        // Members see neither the member button nor the vertical line beside it. For everyone else
        // both are shown and the button gets its click listener.
        if (UserSession.isMember()) {
            btnSeeMember.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            btnSeeMember.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_see_member).setOnClickListener(new SeeMemberListener(this));
        }

        // 底部是否处于可点击状态
        DrawableCenterTextView btnSign = (DrawableCenterTextView) findViewById(R.id.btn_sign);
        // The parsed trend must be non-null here, because isSign is called on it directly. A
        // signed report disables the button and shows the signed label with the gray icon;
        // otherwise the button stays enabled with the white icon.
        if (trend.isSign()) {
            btnSign.setEnabled(false);
            btnSign.setText("家长已签字");
            btnSign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analysis_icon_sign_gray, 0, 0, 0);
        } else {
            btnSign.setEnabled(true);
            btnSign.setText("家长签字");
            btnSign.setCompoundDrawablesWithIntrinsicBounds(R.drawable.analysis_icon_sign_white, 0, 0, 0);
        }

    }

    private void initTitleBar() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        // The left button closes the screen through SampleScoreBackListener, which is given this
        // activity.
        titleBar.setOnLeftButtonClickListener(new SampleScoreBackListener(this));
        titleBar.c();
    }

}
