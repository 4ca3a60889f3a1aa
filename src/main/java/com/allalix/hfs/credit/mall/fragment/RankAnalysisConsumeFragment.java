/*
 * Shows a purchase tip for an exam report that lists which rank and average figures are hidden for
 * the exam, plus a banner image. The exam id arrives as a fragment argument read in onCreate,
 * before onCreateView builds the tip from the school config's per-exam flags. The root view is
 * cached, but views are bound on every onCreateView and unbound in onDestroyView. Tapping the
 * banner or the sample link opens the sample score report activity, resolved through the router by
 * path.
 */
package com.allalix.hfs.credit.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.router.ActivityRouter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.ui.PercentImageView;
import com.allalix.utils.ImageLoader;
import com.allalix.yxrequest.config.entity.SchoolConfig;

public class RankAnalysisConsumeFragment extends BaseFragment{

    public static final String TAG = "RankAnalysisConsumeFragment";
    private String examId;
    /**
     * Kept so onDestroyView can release the bindings made in the latest onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.sweetTipTv)
    TextView mSweetTipTv;
    @BindView(R.id.piv_banner)
    PercentImageView mPivBanner;
    private SchoolConfig schoolConfig;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_analysis_consume, container, false);
        }

        // Binding runs on every onCreateView, even when rootView is reused. onDestroyView unbinds
        // and nulls the view fields, so they must be bound again.
        unbinder = ButterKnife.bind(this, rootView);
        // Must be assigned before updateTipText, which calls the config's flag methods with
        // examId.
        schoolConfig = CreditConfig.getSchoolConfig();
        updateTipText();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static RankAnalysisConsumeFragment newInstance(String examId) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putString("examId", examId);
        RankAnalysisConsumeFragment fragment = new RankAnalysisConsumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments examId stays null, and the config checks receive null.
        if(getArguments() != null) {
            examId = getArguments().getString("examId");
        }
    }

    @OnClick(R.id.sampleReportTv)
    void lookSampleReport() {
        // Looks up the activity class registered for the sample report path and starts it. The
        // banner click does the same.
        startActivity(new Intent(getContext(), (Class) ActivityRouter.getActivities().get(UrlHelper.getPath("exam/ScoreReportSampleActivity"))));
    }

    @OnClick(R.id.piv_banner)
    void sampleReport() {
        startActivity(new Intent(getContext(), (Class) ActivityRouter.getActivities().get(UrlHelper.getPath("exam/ScoreReportSampleActivity"))));
    }

    /**
     * An empty or null URL leaves the banner as it is. Otherwise the image loads with the banner
     * drawable as placeholder. Call it only while the views are bound.
     */
    public void loadBanner(String bannerUrl) {
        if(!TextUtils.isEmpty(bannerUrl)) {
            ImageLoader.loadImage(getContext(),
                    bannerUrl, R.drawable.scores_img_banner, mPivBanner);
        }
    }

    /**
     * Appends one label, each ending in a full-width comma, for every figure the config reports as
     * not shown for this exam. For example, if only class rank and grade average are hidden, title
     * becomes those two labels, each followed by a comma.
     */
    void updateTipText() {
        String title = "";
        if (!schoolConfig.isClassRank(examId)) {
            title += ("班级排名，");
        }
        if (!schoolConfig.isGradeRank(examId)) {
            title += ("年级排名，");
        }
        if (!schoolConfig.isClassAvg(examId)) {
            title += ("班级平均分，");
        }
        if (!schoolConfig.isGradeAvg(examId)) {
            title += ("年级平均分，");
        }
        // With nothing hidden, the tip is removed from layout entirely.
        if (TextUtils.isEmpty(title)) {
            mSweetTipTv.setVisibility(View.GONE);
        } else {
            mSweetTipTv.setVisibility(View.VISIBLE);
            // Drops the final character, the trailing comma after the last label, so the list can
            // be followed by the closing sentence.
            title = title.substring(0,title.length() - 1);
            SpannableStringBuilder sb = new SpannableStringBuilder("温馨提示：");
            sb.append("根据相关教育部门要求，本场考试已经屏蔽了")
                    .append(title)
                    .append("。购买报告后您将无法查看相关数据，请谨慎购买报告。");
            // Colours only the leading prompt label, from index 0 to that label's length. The rest
            // of the text keeps the TextView's colour.
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.r01))
                    , 0, "温馨提示：".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSweetTipTv.setText(sb);
        }

    }



}
