/*
 * Shows a warning for an exam's rank-analysis report together with an ad banner. The exam id comes
 * in through newInstance arguments and is read in onCreate. onCreateView inflates the layout,
 * binds the tip text and the banner, loads the school config and builds the tip from the data that
 * config hides for that exam. Ad data and tickets are injected through setters, and a banner click
 * is routed by the ad's mode.
 */
package com.allalix.user.exchange.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.Constants;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.utils.ShieldUtil;
import butterknife.internal.Utils;
import com.allalix.hfs.utils.WXUtil;
import com.allalix.ui.PercentImageView;
import com.allalix.user.R;
import com.allalix.user.exchange.ConfigInfo;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.config.entity.SchoolConfig;
import com.allalix.yxrequest.creditmall.entity.CreditTickets;

/**
 * 班级、年级排名分析的换取报告提示
 */
public class RankAnalysisConsumeFragment extends BaseFragment {

    public static final String TAG = "RankAnalysisConsumeFragment";

    public TextView mSweetTipTv;
    public PercentImageView mPivBanner;

    public SchoolConfig mSchoolConfig;
    public String mExamId;
    /**
     * Kept between view recreations so the layout is inflated only once per fragment instance.
     */
    public View rootView;
    public AdData mAdData;
    public CreditTickets mCreditTickets;

    public RankAnalysisConsumeFragment() {
    }

    /**
     * The exam id is stored in the arguments so it survives fragment recreation and can be read
     * back in onCreate.
     */
    public static RankAnalysisConsumeFragment newInstance(String examId) {
        RankAnalysisConsumeFragment fragment = new RankAnalysisConsumeFragment();
        Bundle args = new Bundle();
        args.putString("examId", examId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAdData(AdData data) {
        this.mAdData = data;
    }

    public void loadBannerImage(String url) {
        // A null or empty URL leaves the banner's current image in place. Otherwise the image
        // loads with the default banner drawable as placeholder.
        if (TextUtils.isEmpty(url)) return;
        GlideUtil.loadImageWithPlaceholder(getContext(), url, R.drawable.scores_img_banner, mPivBanner);
    }

    public void setCreditTickets(CreditTickets tickets) {
        mCreditTickets = tickets;
    }

    // 绑定视图并设置横幅点击
    @UiThread
    public void bindViews(RankAnalysisConsumeFragment target, View source) {
        // Fails at once if either view is missing from the layout. The listener set below forwards
        // banner taps to the target's onBannerClicked.
        target.mSweetTipTv = Utils.findRequiredViewAsType(source, R.id.sweetTipTv, "field 'mSweetTipTv'", TextView.class);
        target.mPivBanner = Utils.findRequiredViewAsType(source, R.id.piv_banner, "field 'mPivBanner'", PercentImageView.class);
        target.mPivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.onBannerClicked();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mExamId = getArguments().getString("examId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When onCreateView runs again, the cached root is reused, but the views are still bound
        // again and the tip is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rank_analysis_consume, container, false);
        }
        bindViews(this, rootView);

        // The config must be loaded before updateTipText runs, because that method reads it for
        // every item it checks.
        mSchoolConfig = ConfigInfo.getSchoolConfig();

        updateTipText();

        return rootView;
    }

    public void updateTipText() {
        String tipStr = "";
        // A rank type of 1 for class or grade, or a false isClassAvg or isGradeAvg, adds that item
        // to the shielded list. Each item is appended with a trailing full-width comma.
        int classRankConfig = mSchoolConfig.getRankType(mExamId, "config_type_class");
        int gradeRankConfig = mSchoolConfig.getRankType(mExamId, "config_type_grade");
        if (classRankConfig == 1) {
            tipStr = tipStr.concat("班级所处位置，");
        }
        if (gradeRankConfig == 1) {
            tipStr = tipStr.concat("年级所处位置，");
        }
        if (!mSchoolConfig.isClassAvg(mExamId)) {
            tipStr = tipStr.concat("班级平均分，");
        }
        if (!mSchoolConfig.isGradeAvg(mExamId)) {
            tipStr = tipStr.concat("年级平均分，");
        }

        // When no item was added, the tip is removed from the layout entirely.
        if (TextUtils.isEmpty(tipStr)) {
            mSweetTipTv.setVisibility(View.GONE);
        } else {
            mSweetTipTv.setVisibility(View.VISIBLE);
            // Drops the last character, the trailing comma. For example, class position plus grade
            // average gives two items, and only the comma after the second one is cut.
            tipStr = tipStr.substring(0, tipStr.length() - 1);
            String payTip;
            // The wording switches between exchanging and buying the report, depending on whether
            // parent payment is hidden for this client.
            if (ShieldUtil.isParentPayHiddenForClient()) {
                payTip = "。兑换报告后您将无法查看相关数据，请谨慎兑换报告。";
            } else {
                payTip = "。购买报告后您将无法查看相关数据，请谨慎购买报告。";
            }
            String tip = "根据相关政策要求，本场考试已经屏蔽了" + tipStr + payTip;
            //拼接文字
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("温馨提示：" + tip);
            // Colors characters 0 to 5, which is exactly the five-character prefix placed before
            // the tip.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.r01)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSweetTipTv.setText(spannableStringBuilder);
        }
    }

    public void onBannerClicked() {
        // Mode 2 opens the recharge screen only when payment is not hidden; otherwise the click
        // does nothing. Mode 3 hands the ad target to WXUtil. Any other mode opens the sample
        // report page in the in-app web view.
        if (mAdData != null) {
            if (mAdData.getMode() == 2) {
                if (!ShieldUtil.isParentPayHiddenForClient()) {
                    ARouter.getInstance().build("/user/activity/RechargeActivity").navigation();
                }
            } else if (mAdData.getMode() == 3) {
                WXUtil.copyNameAndOpenWeChat(getActivity(), mAdData.getTarget());
            } else {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", Constants.mobileWebUrl("https://mobile.scores.example/uni_modules/fe-uni-module/examPages/academicReport/reportExample?current=0"));
                startActivity(intent);
            }
        } else {
            // With no ad data set, the click opens the same sample report page used for the other
            // modes.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", Constants.mobileWebUrl("https://mobile.scores.example/uni_modules/fe-uni-module/examPages/academicReport/reportExample?current=0"));
            startActivity(intent);
        }
    }
}
