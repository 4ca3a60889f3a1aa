/*
 * Shows one subject's lost-score analysis for an exam paper by hosting three child fragments
 * (difficulty breakdown, per-question loss and knowledge stats) in fixed containers and feeding
 * them from a presenter. Arguments are read in onCreate. The first onCreateView inflates the
 * layout, adds the three children in one transaction, then builds the presenter and starts both
 * loads. The presenter answers through the view callbacks, which find each child by tag (adding it
 * if absent) and pass the data on, or hide the matching container on error or empty data. An ad
 * banner taken from the host activity is set up the first time the fragment becomes visible.
 */
package com.allalix.exam.lostAnalysis.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stx.xhb.xbanner.XBanner;
import com.allalix.exam.R;
import com.allalix.exam.lostAnalysis.activity.ExamLostAnalysisActivity;
import com.allalix.exam.lostAnalysis.contract.ExamQuestionLostAnalysisContract;
import com.allalix.exam.lostAnalysis.presenter.ExamQuestionLostAnalysisPresenter;
import com.allalix.exam.sample.presenter.ExamQuestionLostAnalysisSamplePresenter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.config.entity.AdData;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperQuestionLostAnalysis;

import java.util.List;

/**
 * @description 某个科目的失分分析
 */

public class ExamLostAnalysisSubjectFragment extends BaseFragment implements ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisView {

    /**
     * Picks the sample presenter and is also passed on to the difficulty and lost-analysis
     * children.
     */
    private boolean isSample;
    private String paperId;
    private String subject;
    private String examId;
    /**
     * Created in initPresenter; its results come back only through the show* callbacks of this
     * view.
     */
    private ExamQuestionLostAnalysisContract.ExamQuestionLostAnalysisBasePresenter presenter;
    /**
     * Inflated once and kept, so a later onCreateView returns the same tree without re-adding
     * children or restarting the loads.
     */
    private View rootView;
    private FragmentManager childFragmentManager;
    private XBanner adBanner;
    /**
     * Set by dispatchVisible after the first loadAdBanner call, so later visibility changes do not
     * rebuild the banner.
     */
    private boolean bannerInitialized = false;

    /**
     * The ids travel only in the arguments bundle, so they are still there when the system
     * recreates the fragment; onCreate reads them back under the same keys.
     */
    public static ExamLostAnalysisSubjectFragment newInstance(String examId, String paperId, String subject, boolean isSample) {
        ExamLostAnalysisSubjectFragment fragment = new ExamLostAnalysisSubjectFragment();
        Bundle args = new Bundle();
        args.putString("examId", examId);
        args.putString("paperId", paperId);
        args.putBoolean("isSample", isSample);
        args.putString("subject", subject);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is expected to be non-null here because instances come from newInstance,
        // and the keys must match the ones put there.
        Bundle bundle = getArguments();

        examId = bundle.getString("examId");
        paperId = bundle.getString("paperId");
        isSample = bundle.getBoolean("isSample");
        subject = bundle.getString("subject");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_lost_analysis_subject, container, false);

            // Children are added before the presenter loads start; if a callback still finds no
            // child under a tag, the matching add* helper creates one.
            addChildFragments();

            initPresenter();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, unlike the cached inflation, so the banner reference
        // and its size are taken again each time.
        adBanner = (XBanner) view.findViewById(R.id.xBannerAd);
        ViewGroup.LayoutParams params = adBanner.getLayoutParams();
        //根据屏幕分辨率动态计算图片信息流高度
        params.width = CommonUtils.getScreenWidth(getActivity());
        // Width minus 14 dp on each side is scaled by 229/996, then 10 dp is added. For example,
        // if dp2px(14) is 42 and dp2px(10) is 30 on a 1080 px wide screen, height = (1080 - 84) *
        // 229 / 996 + 30 = 259. Multiplying before the integer division keeps the fraction from
        // truncating to zero.
        params.height = (params.width - CommonUtils.dp2px(14) * 2) * 229 / 996 + CommonUtils.dp2px(10);
    }

    private void initPresenter() {
        // The sample presenter implements the same contract, so nothing else in this fragment
        // needs to tell the two apart.
        if (isSample) {
            presenter = new ExamQuestionLostAnalysisSamplePresenter(this);
        } else {
            presenter = new ExamQuestionLostAnalysisPresenter(this);
        }

        // Both loads start together and report through separate callbacks, so the analysis and
        // knowledge sections succeed or fail on their own.
        presenter.loadLostAnalysis(examId, paperId);
        presenter.loadKnowledgeStates(examId, paperId);
    }

    private void addChildFragments() {
        childFragmentManager = getChildFragmentManager();
        // If the difficulty child already exists under its tag, all three children are taken as
        // present and nothing is added, which keeps the containers from getting duplicates.
        if (childFragmentManager.findFragmentByTag(ExamQuestionDifficultyAnalysisFragment.TAG) != null) {
            return;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();

        ExamQuestionDifficultyAnalysisFragment difficultyFragment = ExamQuestionDifficultyAnalysisFragment.newInstance
                (isSample, examId);
        transaction.add(R.id.question_difficulty_fragment_container_ll, difficultyFragment, ExamQuestionDifficultyAnalysisFragment.TAG);

        ExamQuestionLostAnalysisFragment lostAnalysisFragment = ExamQuestionLostAnalysisFragment.newInstance
                (subject, examId, paperId, isSample);
        // This tag is a literal, not a TAG constant, and addLostAnalysisFragment must use the same
        // string to find the child.
        transaction.add(R.id.question_lost_analysis_fragment_container_ll, lostAnalysisFragment, "ExamQuestionLostAnalysisFragment");

        ExamQuestionKnowledgeStatFragment knowledgeStatFragment = ExamQuestionKnowledgeStatFragment.newInstance(subject);
        transaction.add(R.id.exam_question_knowledge_stat_fragment_container_ll, knowledgeStatFragment, ExamQuestionKnowledgeStatFragment.TAG);

        transaction.commit();
    }

    /**
     * Find-or-add: returns the child under its tag, or creates one and commits it into the same
     * container, so callers always get an instance to call.
     */
    private ExamQuestionDifficultyAnalysisFragment addDifficultyFragment() {
        String tag = ExamQuestionDifficultyAnalysisFragment.TAG;
        ExamQuestionDifficultyAnalysisFragment fragment = (ExamQuestionDifficultyAnalysisFragment)
                childFragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = ExamQuestionDifficultyAnalysisFragment.newInstance(isSample, examId);
            childFragmentManager.beginTransaction().add(R.id.question_difficulty_fragment_container_ll,
                    fragment, tag).commit();
        }

        return fragment;
    }

    /**
     * Same find-or-add as addDifficultyFragment, keyed by the literal tag used in
     * addChildFragments.
     */
    private ExamQuestionLostAnalysisFragment addLostAnalysisFragment() {
        String tag = "ExamQuestionLostAnalysisFragment";
        ExamQuestionLostAnalysisFragment fragment = (ExamQuestionLostAnalysisFragment) childFragmentManager
                .findFragmentByTag(tag);

        if (fragment == null) {
            fragment = ExamQuestionLostAnalysisFragment.newInstance(subject, examId, paperId, isSample);
            childFragmentManager.beginTransaction().add(R.id.question_lost_analysis_fragment_container_ll,
                    fragment, tag).commit();
        }

        return fragment;
    }

    /**
     * Same find-or-add, used only once knowledge states have arrived and are non-empty.
     */
    private ExamQuestionKnowledgeStatFragment addKnowledgeFragment() {
        String tag = ExamQuestionKnowledgeStatFragment.TAG;
        ExamQuestionKnowledgeStatFragment fragment = (ExamQuestionKnowledgeStatFragment) childFragmentManager
                .findFragmentByTag(tag);

        if (fragment == null) {
            fragment = ExamQuestionKnowledgeStatFragment.newInstance(subject);
            childFragmentManager.beginTransaction().add(R.id.exam_question_knowledge_stat_fragment_container_ll,
                    fragment, tag).commit();
        }

        return fragment;
    }

    @Override
    public void showAnalysisError(YxHttpResult result) {
        // An analysis failure hides the difficulty and lost-analysis section containers. The
        // knowledge section keeps its state.
        rootView.findViewById(R.id.question_difficulty_fragment_container_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.question_lost_analysis_fragment_container_ll).setVisibility(View.GONE);
    }

    @Override
    public void showLostAnalysis(ExamPaperQuestionLostAnalysis analysis) {
        // The same analysis object goes to both children, and each one filters it its own way.
        addDifficultyFragment().showAnalysis(analysis);
        addLostAnalysisFragment().showAnalysis(analysis);
    }

    @Override
    public void showKnowledgeError(YxHttpResult result) {
        // Only the knowledge container is hidden; the two analysis sections are left as they are.
        rootView.findViewById(R.id.exam_question_knowledge_stat_fragment_container_ll).setVisibility(View.GONE);
    }

    @Override
    public void showKnowledgeStates(List<ExamPaperKnowledgeState> states) {
        // Null and empty lists are handled alike: the section is hidden and no child is added or
        // updated.
        if (states == null || states.size() == 0) {
            rootView.findViewById(R.id.exam_question_knowledge_stat_fragment_container_ll).setVisibility(View.GONE);
        } else {
            ExamQuestionKnowledgeStatFragment fragment = addKnowledgeFragment();
            fragment.setKnowledgeStates(states);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // The progress layout is toggled straight on the root view, and the presenter decides when
        // to call this.
        rootView.findViewById(R.id.progressLy).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dispatchVisible() {
        super.dispatchVisible();
        // the ad banner is set up only once
        if (!bannerInitialized) {
            loadAdBanner();
            bannerInitialized = true;
        }
    }

    public void loadAdBanner() {
        // The ad list comes from the host activity, so with any other host the banner is left as
        // inflated.
        if (getActivity() instanceof ExamLostAnalysisActivity) {
            // adBanner is assigned in onViewCreated; before that there is no banner to bind.
            if (adBanner == null) {
                return;
            }
            @SuppressWarnings("unchecked")
            final List<AdData> list = ((ExamLostAnalysisActivity) getActivity()).getAdList();
            // Autoplay is stopped before the new data is set and turned on again only for two or
            // more ads, so a single ad stays still.
            adBanner.stopAutoPlay();
            adBanner.setBannerData(com.allalix.hfs.R.layout.item_x_banner_ad, list);
            adBanner.setAutoPlayAble(!ListUtils.isEmpty(list) && list.size() > 1);
            // The loader runs for each page and checks both the model type and that the fragment
            // is still attached (getActivity non-null) before loading the image.
            adBanner.loadImage((banner, model, view, position) -> {
                if(model instanceof AdData && getActivity() != null) {
                    ImageView imageView = view.findViewById(com.allalix.hfs.R.id.ivPublicAccounts);
                    GlideUtil.loadImage(getActivity(), ((AdData) model).getPicUrl(), 4, 15, R.drawable.bg_default_img, imageView);
                    view.setOnClickListener(v -> {
                        // The ad is read by page position from the captured list, which is the
                        // same list given to setBannerData, so positions line up.
                        AdData adData = list.get(position);
                        Intent intent = HfsApp.getInstance().getIntentHelp().withAd(getActivity(), adData)
                                .buildAdIntent(getActivity(), adData);
                        // A null intent means no destination was built for this ad, and the click
                        // does nothing.
                        if (intent != null) {
                            getActivity().startActivity(intent);
                        }
                    });
                }
            });
            // An empty ad list hides the banner; otherwise it is made visible.
            adBanner.setVisibility(ListUtils.isEmpty(list) ? View.GONE : View.VISIBLE);
        }
    }
}
