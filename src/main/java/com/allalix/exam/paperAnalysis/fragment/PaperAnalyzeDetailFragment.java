/*
 * Shows one question of an exam paper: a header with its title, difficulty rating, score line and
 * question image, above three tabs that swap child fragments inside the fl_content container.
 * newInstance packs the question and ids into arguments. onCreate reads them back and derives
 * paperMarkShield from the school config, and onCreateView inflates the layout once and calls
 * setupViews. setupViews fills the header, adds all child fragments in one transaction with only
 * the answer fragment visible, and wires the tab listener that hides currentFragment and shows the
 * chosen one. Tapping the question image opens the image pager built by createScannerIntent.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.ShowImageHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.scrolllayout.ScrollableLayout;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import java.util.List;

public class PaperAnalyzeDetailFragment extends BaseFragment {

    private static final String EXAM_ID_KEY = "examId";
    private static final String PAPER_ID_KEY = "paperId";

    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.iv_diffcult)
    RatingBar mIvDiffcult;
    @BindView(R2.id.tv_subject)
    TextView mTvSubject;
    @BindView(R2.id.iv_subject_content)
    ImageView mIvSubjectContent;
    @BindView(R2.id.tabs)
    TabLayout mTabs;
    @BindView(R2.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R2.id.scroll)
    ScrollableLayout mScroll;
    @BindView(R2.id.tv_realscore_and_socre)
    TextView mTvRealscoreAndSocre;
    @BindView(R2.id.tvStatistics)
    TextView tvStatistics;

    /**
     * Answer index read from subjectiveFragment each time the scanner intent is built for a type 1
     * question; it is left untouched for other types.
     */
    public int xbAnswerIndex = 0;
    /**
     * Cached across view recreation, so the layout is inflated and setupViews runs only on the
     * first onCreateView of this instance.
     */
    public View rootView;
    public Unbinder unbinder;

    public PaperQuestionDetail.QuestionListBean questionBean;
    public ObjectiveFragment objectiveFragment;
    public SubjectiveFragment subjectiveFragment;
    public ExamPaperKnowlegeFragment knowledgeFragment;
    /**
     * The child currently shown in fl_content; the tab listener hides it before switching, and the
     * same choice decides which child mScroll treats as its scrollable.
     */
    public BaseFragment currentFragment;

    public StatisticalAnalysisFragment statisticalFragment;
    public String examId;
    public String paperId;
    /**
     * True when the school config reports no paper inspection for examId; passed to both image
     * loaders and to the scanner so they all apply the same setting.
     */
    public boolean paperMarkShield;
    /**
     * Gates the scored form of the header score line and is passed on to the child fragments.
     */
    public boolean show;

    public PaperAnalyzeDetailFragment() {

    }

    /**
     * The bundle keys here must match those read in onCreate, and the question bean travels as a
     * Serializable.
     */
    public static PaperAnalyzeDetailFragment newInstance(PaperQuestionDetail.QuestionListBean singleTopicBean,
                                                         String examId, String paperId, boolean show) {
        PaperAnalyzeDetailFragment fragment = new PaperAnalyzeDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("show", show);
        args.putSerializable("questionListBean", singleTopicBean);
        args.putString(EXAM_ID_KEY, examId);
        args.putString(PAPER_ID_KEY, paperId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is read without a null check, so the fragment has to be built through
        // newInstance.
        questionBean = (PaperQuestionDetail.QuestionListBean) arguments.getSerializable("questionListBean");
        examId = arguments.getString(EXAM_ID_KEY);
        paperId = arguments.getString(PAPER_ID_KEY);
        show = arguments.getBoolean("show");
        paperMarkShield = !StudentInfoSPCache.getSchoolConfig().isPaperInspection(examId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Later calls, such as after the view was destroyed while the fragment lived on, reuse
        // rootView and its existing child fragments instead of rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_paper_analyze_detail, container, false);
            ButterKnife.bind(this, rootView);
            setupViews();

        }
        // Kept so onDestroyView can clear the bound view fields; rootView itself stays cached.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void setupViews() {
        // Tab order is fixed here and relied on by onTabSelected: position 0 is the answer view, 1
        // the statistics, and 2 the knowledge points.
        mTabs.addTab(mTabs.newTab().setText("考试作答"));
        mTabs.addTab(mTabs.newTab().setText("统计分析"));
        mTabs.addTab(mTabs.newTab().setText("考点分析"));
        mTvTitle.setText(questionBean.getName());
        mIvDiffcult.setRating(questionBean.getDifficulty());
        int scoreType = ExamPref.getSchoolConfig().getScoreType(examId);
        //满分还是真实分
        if (scoreType != 1 && show) {
            mTvRealscoreAndSocre.setText((scoreType == 3 ? "" : questionBean.getScoreS() + "分/") + questionBean.getManfen() + "分");
        } else {
            mTvRealscoreAndSocre.setText("共" + questionBean.getManfen() + "分");
        }
        List<MarkInfo> remark = questionBean.getRemark();
        List<MarkInfoNew> remark2 = questionBean.getRemark2();
        List<String> pictures = questionBean.getPictures();

        // Image choice: a non-empty remark2 list loads the pictures without marks. Otherwise a
        // non-empty remark list draws those marks over the first picture, or sets the placeholder
        // when there is no picture. With neither list, the pictures load plainly.
        if (remark2 != null && remark2.size() > 0) {
            showImages(mIvSubjectContent, pictures, null);
        } else {
            if (remark != null && remark.size() > 0) {
                if (pictures != null && pictures.size() > 0) {
                    showImagesWithMarks(mIvSubjectContent, remark, pictures.get(0));
                } else {
                    mIvSubjectContent.setImageResource(R.drawable.placeholder_score);
                }
            } else {
                showImages(mIvSubjectContent, pictures, null);
            }
        }

        FragmentManager fragmentMange = getChildFragmentManager();
        FragmentTransaction fragmentTransactionexam = fragmentMange.beginTransaction();
        // Removes any child already attached to fl_content, such as ones the FragmentManager
        // restored, so the newly created set does not stack on top of old ones.
        for (Fragment restored : fragmentMange.getFragments()) {
            if (restored.getId() == R.id.fl_content) {
                fragmentTransactionexam.remove(restored);
            }
        }
        // The statistics and knowledge fragments are added hidden up front, so switching tabs only
        // toggles visibility and keeps their state.
        statisticalFragment = StatisticalAnalysisFragment.newInstance(questionBean, examId, paperId, show);
        fragmentTransactionexam.add(R.id.fl_content, statisticalFragment);
        fragmentTransactionexam.hide(statisticalFragment);

        knowledgeFragment = ExamPaperKnowlegeFragment.newInstance(questionBean, examId, paperId, show);
        fragmentTransactionexam.add(R.id.fl_content, knowledgeFragment);
        fragmentTransactionexam.hide(knowledgeFragment);

        // Type 1 selects the subjective answer fragment and any other type the objective one; that
        // child becomes currentFragment and the scrollable of mScroll.
        if (questionBean.getType() == 1) {
            subjectiveFragment = SubjectiveFragment.newInstance(questionBean, examId, paperId, show);
            fragmentTransactionexam.add(R.id.fl_content, subjectiveFragment);
            currentFragment = subjectiveFragment;
            mScroll.getHelper().setCurrentScrollable(subjectiveFragment);
        } else {
            objectiveFragment = ObjectiveFragment.newInstance(questionBean);
            fragmentTransactionexam.add(R.id.fl_content, objectiveFragment);
            currentFragment = objectiveFragment;
            mScroll.getHelper().setCurrentScrollable(objectiveFragment);
        }
        fragmentTransactionexam.show(currentFragment);
        // Allowing state loss lets the commit go through even after the state was saved, at the
        // cost that it may not survive a restore.
        fragmentTransactionexam.commitAllowingStateLoss();

        // Opens the pager on its first page.
        mIvSubjectContent.setOnClickListener(
                view -> startActivity(createScannerIntent(0)));
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //开启事务
                FragmentManager fragmentManger = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManger.beginTransaction();
                if (currentFragment != null) {
                    fragmentTransaction.hide(currentFragment);
                }
                if (tab.getPosition() == 0) {
                    if (questionBean.getType() == 1) {
                        currentFragment = subjectiveFragment;
                        mScroll.getHelper().setCurrentScrollable(subjectiveFragment);
                    } else {
                        currentFragment = objectiveFragment;
                        mScroll.getHelper().setCurrentScrollable(objectiveFragment);
                    }
                } else {
                    // Only the statistics tab logs an event through UmengEvent; every position
                    // other than 0 and 1 falls through to the knowledge fragment.
                    if (tab.getPosition() == 1) {
                        UmengEvent.onEvent(getContext(), "exam_stjx_Btjfx");
                        currentFragment = statisticalFragment;
                        mScroll.getHelper().setCurrentScrollable(statisticalFragment);
                    } else {
                        currentFragment = knowledgeFragment;
                        mScroll.getHelper().setCurrentScrollable(knowledgeFragment);
                    }
                }
                fragmentTransaction.show(currentFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * The load is registered through addDisposable so the base fragment can cancel it; mixMarks is
     * passed straight through and is null from setupViews.
     */
    public final void showImages(final ImageView imageView, final List<String> images, final List<MarkInfoNew> mixMarks) {
        addDisposable(ShowImageHelp.loadMarkInfoNewImage(getContext(), imageView, images, mixMarks, null, true, paperMarkShield));
    }

    /**
     * Builds the pager intent with three page titles and a from code of 1002; position sets the
     * page opened first.
     */
    public final Intent createScannerIntent(int position) {
        Intent intent = new Intent(getActivity(), ImagePagerScannerActivity.class);
        ImageInfo imageInfo = new ImageInfo();
        intent.putExtra("imageInfo", imageInfo);
        imageInfo.setTitle(new String[]{"题目", "我的答案", "学霸答案"});
        imageInfo.setIsMore(true);
        imageInfo.setFrom(1002);
        // subjectiveFragment only exists for type 1 questions, the same branch setupViews uses, so
        // the current answer index is read only then; other types pass -1.
        if (questionBean.getType() == 1) {
            xbAnswerIndex = subjectiveFragment.getCurrentAnswerIndex();
            imageInfo.getSubjectInfo().setXbAnswerIndex(xbAnswerIndex);
        } else {
            imageInfo.getSubjectInfo().setXbAnswerIndex(-1);
        }

        imageInfo.getSubjectInfo().setSubjectId(questionBean.getId());
        imageInfo.getSubjectInfo().setPaperMarkShield(paperMarkShield);
        imageInfo.setPagePosition(position);
        return intent;
    }

    /**
     * Marks in scoreImages are drawn over the single picture at subjectPath, with the same
     * paperMarkShield setting as showImages.
     */
    public final void showImagesWithMarks(final ImageView imageView, final List<MarkInfo> scoreImages, final String subjectPath) {
        addDisposable(ShowImageHelp.loadMarkInfoImage(getContext(), scoreImages, subjectPath, imageView, null, true, paperMarkShield));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the child fragments and the rootView field are kept for
        // the next onCreateView.
        unbinder.unbind();
    }
}
