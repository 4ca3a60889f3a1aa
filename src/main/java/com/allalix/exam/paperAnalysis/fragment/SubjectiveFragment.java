/*
 * Shows one subjective question's answers: the student's own answer image, with marking overlays
 * when present, and a set of alternative model ("xueba") answers that a button cycles through.
 * newInstance packs the question, ids and flag into arguments, onCreate reads them back, and the
 * first onCreateView inflates the layout and runs setupMyAnswer, which then calls
 * setupXuebaAnswer. Every image load goes through ShowImageHelp or GlideUtil with paperMarkShield,
 * and the ShowImageHelp loads are registered through addDisposable. answerIndex is shared by the
 * switch button, the image pager intent and getCurrentAnswerIndex, so the pager opens on the model
 * answer currently shown.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.paperAnalysis.activity.PaperAnalyzeDetailActivity;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.error.view.XuebaAnswerView;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.utils.ShowImageHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.DrawableCenterTextView;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;

import java.util.List;

public class SubjectiveFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {
    public static final String KEY_EXAM_ID = "examId";
    /**
     * The paper id is stored under the key "paperId" even though the constant name says config
     * exam id; use the constant, not the literal.
     */
    public static final String KEY_CONFIG_EXAM_ID = "paperId";
    public static final String KEY_SHOW = "show";
    public static final String KEY_QUESTION_LIST_BEAN = "questionListBean";

    @BindView(R2.id.iv_my_answer)
    ImageView mIvMyAnswer;
    @BindView(R2.id.tv_title_right_answer)
    TextView mTvTitleRightAnswer;
    @BindView(R2.id.tv_change_answer)
    DrawableCenterTextView mTvChangeAnswer;
    @BindView(R2.id.view_xueba_answer)
    XuebaAnswerView mViewXuebaAnswer;
    @BindView(R2.id.zhuguan_right_answer_rl)
    RelativeLayout mZhuguanRightAnswerRl;

    @BindView(R2.id.fl_content)
    FrameLayout mFlContent;
    @BindView(R2.id.scrollview)
    ScrollView mScrollview;

    /**
     * Reassigned on every onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;
    /**
     * Cached across view recreation, so the inflated layout, loaded images and click listeners are
     * built once per fragment instance and reused.
     */
    public View rootView;
    public PaperQuestionDetail.QuestionListBean questionBean;
    /**
     * Index into the question's list of model answers that is currently displayed; it starts at 0
     * and wraps back to 0 after the last one.
     */
    public int answerIndex = 0;
    public String examId;
    public String paperId;
    /**
     * Passed to every marked-image load and to the image pager; it is the negation of the school's
     * paper-inspection setting for this exam.
     */
    public boolean paperMarkShield;

    /**
     * The question bean goes in as a Serializable extra; examId and paperId may be null and are
     * read back as such in onCreate.
     */
    public static SubjectiveFragment newInstance(PaperQuestionDetail.QuestionListBean questionBean,
            String examId, String paperId, boolean show) {

        SubjectiveFragment fragment = new SubjectiveFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW, show);
        bundle.putSerializable(KEY_QUESTION_LIST_BEAN, questionBean);
        bundle.putString(KEY_EXAM_ID, examId);
        bundle.putString(KEY_CONFIG_EXAM_ID, paperId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance or with a bundle using the same keys.
        questionBean = (PaperQuestionDetail.QuestionListBean) getArguments()
                .getSerializable(KEY_QUESTION_LIST_BEAN);
        examId = getArguments().getString(KEY_EXAM_ID);
        paperId = getArguments().getString(KEY_CONFIG_EXAM_ID);
        // If inspection is enabled for examId, paperMarkShield becomes false; if disabled, true.
        paperMarkShield = !StudentInfoSPCache.getSchoolConfig().isPaperInspection(examId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and fills the views; later calls, for example after
        // returning from the back stack, return the cached view with its existing content.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subjective, container, false);
            ButterKnife.bind(this, rootView);
            setupMyAnswer();
        }
        // Binding again on each call keeps unbinder pointing at a live binding, which
        // onDestroyView then releases.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Chooses how the student's answer is drawn: new-format marks (remark2) win over old-format
     * marks (remark), and with neither the whole picture list is shown without marks.
     */
    private void setupMyAnswer() {
        List<MarkInfo> markInfos = questionBean.getRemark();
        List<MarkInfoNew> marks = questionBean.getRemark2();

        // 题目图片不展示
        List<String> questionImages = questionBean.getPictures();
        List<String> myAnswerPics = questionBean.getMyAnswerPics();

        // Example: remark2 has 2 entries and there are 3 answer pictures, so all 3 are drawn with
        // the new marks; with remark2 empty but remark filled, only the first picture is drawn
        // with the old marks.
        if (marks != null && marks.size() > 0) {
            if (myAnswerPics != null && myAnswerPics.size() > 0) {
                showImageList(mIvMyAnswer, myAnswerPics, marks);
            } else {
                mIvMyAnswer.setVisibility(View.GONE);
            }
        } else if (markInfos != null && markInfos.size() > 0) {
            if (myAnswerPics != null && myAnswerPics.size() > 0) {
                showMarkImage(mIvMyAnswer, markInfos, myAnswerPics.get(0));
            } else {
                mIvMyAnswer.setVisibility(View.GONE);
            }
        } else {
            // Reached with no marks of either kind; myAnswerPics is passed through as is, even
            // when null or empty.
            showImageList(mIvMyAnswer, myAnswerPics, null);
        }

        // Tapping the model answer opens the pager on position 2; the student's own answer uses
        // position 1.
        mViewXuebaAnswer.setIvOnClickListener(view -> startActivity(createImagePagerIntent(2)));
        setupXuebaAnswer();
    }

    /**
     * Uses the same mark-format precedence as setupMyAnswer. The title, image view and switch
     * button are first made visible, then hidden together when there are no model answers.
     */
    public final void setupXuebaAnswer() {
        mTvChangeAnswer.setVisibility(View.VISIBLE);
        mTvTitleRightAnswer.setVisibility(View.VISIBLE);

        List<MarkInfo> markInfos = questionBean.getRemark();
        List<MarkInfoNew> marks = questionBean.getRemark2();
        // Each inner list holds the pictures of one alternative answer; answerIndex selects the
        // inner list and must be below its size.
        final List<List<String>> xbAnswerPics = questionBean.getXbAnswerPics();

        if (marks != null && marks.size() > 0) {
            if (xbAnswerPics != null && xbAnswerPics.size() > 0) {
                // Shows every picture of the selected answer, without marks.
                showImageList(mViewXuebaAnswer.getAnswerImage(), xbAnswerPics.get(answerIndex),
                        null);
                mTvChangeAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEvent.onEvent(getActivity(), "exam_stjx_tmxq_Bxbdaqh");

                        // With only one alternative, a toast is shown and answerIndex stays as it
                        // is.
                        if (xbAnswerPics.size() == 1) {
                            Toast.makeText(getActivity(), "没有别的答案了", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Cycles through the alternatives: with 3 answers the index goes 0, 1, 2,
                        // then back to 0.
                        if (xbAnswerPics.size() - 1 > answerIndex) {
                            answerIndex++;
                            showImageList(mViewXuebaAnswer.getAnswerImage(),
                                    xbAnswerPics.get(answerIndex), null);
                        } else {
                            answerIndex = 0;
                            showImageList(mViewXuebaAnswer.getAnswerImage(),
                                    xbAnswerPics.get(answerIndex), null);
                        }
                    }
                });
            } else {
                mTvTitleRightAnswer.setVisibility(View.GONE);
                mViewXuebaAnswer.setVisibility(View.GONE);
                mTvChangeAnswer.setVisibility(View.GONE);
            }
        } else if (markInfos != null && markInfos.size() > 0) {
            if (xbAnswerPics != null && xbAnswerPics.size() > 0) {
                // The colour passed with the placeholder depends on whether ExamPref reports a
                // first launch: one colour on first launch, transparent otherwise.
                int color = ContextCompat.getColor(getContext(),
                        ExamPref.isStudentFirstLaunch() ? R.color.c13_a93 : R.color.transparent);
                // In the old-mark branch only the first picture of the selected answer is loaded,
                // so each inner list must hold at least one entry.
                GlideUtil
                        .loadImageWithPlaceholder(getActivity(), xbAnswerPics.get(answerIndex).get(0), color,
                                R.drawable.placeholder_score,
                                mViewXuebaAnswer.getAnswerImage());
                mTvChangeAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEvent.onEvent(getActivity(), "exam_stjx_tmxq_Bxbdaqh");

                        if (xbAnswerPics.size() == 1) {
                            Toast.makeText(getActivity(), "没有别的答案了", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Same wrap-around as above, but each step loads only the first picture of
                        // the next answer through GlideUtil.
                        if (xbAnswerPics.size() - 1 > answerIndex) {
                            answerIndex++;
                            GlideUtil
                                    .loadImageWithPlaceholder(getActivity(), xbAnswerPics.get(answerIndex).get(0),
                                            color,
                                            R.drawable.placeholder_score,
                                            mViewXuebaAnswer.getAnswerImage());
                        } else {
                            answerIndex = 0;
                            GlideUtil
                                    .loadImageWithPlaceholder(getActivity(), xbAnswerPics.get(answerIndex).get(0),
                                            color,
                                            R.drawable.placeholder_score,
                                            mViewXuebaAnswer.getAnswerImage());
                        }
                    }
                });
            } else {
                mTvTitleRightAnswer.setVisibility(View.GONE);
                mViewXuebaAnswer.setVisibility(View.GONE);
                mTvChangeAnswer.setVisibility(View.GONE);
            }
        } else {
            // No marks of either kind: behaves like the new-mark branch and shows every picture of
            // the selected answer.
            if (xbAnswerPics != null && xbAnswerPics.size() > 0) {
                showImageList(mViewXuebaAnswer.getAnswerImage(), xbAnswerPics.get(answerIndex),
                        null);
                mTvChangeAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEvent.onEvent(getActivity(), "exam_stjx_tmxq_Bxbdaqh");

                        if (xbAnswerPics.size() == 1) {
                            Toast.makeText(getActivity(), "没有别的答案了", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (xbAnswerPics.size() - 1 > answerIndex) {
                            answerIndex++;
                            showImageList(mViewXuebaAnswer.getAnswerImage(),
                                    xbAnswerPics.get(answerIndex), null);
                        } else {
                            answerIndex = 0;
                            showImageList(mViewXuebaAnswer.getAnswerImage(),
                                    xbAnswerPics.get(answerIndex), null);
                        }
                    }
                });
            } else {
                mTvTitleRightAnswer.setVisibility(View.GONE);
                mViewXuebaAnswer.setVisibility(View.GONE);
                mTvChangeAnswer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is always set by onCreateView before this runs.
        unbinder.unbind();
    }


    /**
     * Opens the pager on the student's answer, position 1.
     */
    @OnClick(R2.id.iv_my_answer)
    public void myAnswerToImagePager() {
        startActivity(createImagePagerIntent(1));
    }

    /**
     * clickType becomes the pager's start position; callers pass 1 for the student's answer and 2
     * for the model answer, matching the order of the titles array.
     */
    private Intent createImagePagerIntent(int clickType) {
        Intent intent = new Intent(getActivity(), ImagePagerScannerActivity.class);
        String[] imageTitle = {
                "题目", "我的答案", "学霸答案"
        };

        ImageInfo imageInfo = new ImageInfo();
        intent.putExtra("imageInfo", imageInfo);
        imageInfo.setTitle(imageTitle);
        imageInfo.setIsMore(true);
        imageInfo.setFrom(1002);

        if (questionBean.getType() == 1) { // 类型为 1 时带上当前学霸答案下标
            // The current model-answer index travels with the intent; for any other question type
            // -1 is sent.
            imageInfo.getSubjectInfo().setXbAnswerIndex(answerIndex);
        } else {
            imageInfo.getSubjectInfo().setXbAnswerIndex(-1);
        }
        // The question id and the shield flag go with the intent so the pager can load the same
        // question with the same mark setting.
        imageInfo.getSubjectInfo().setSubjectId(questionBean.getId());
        imageInfo.getSubjectInfo().setPaperMarkShield(paperMarkShield);

        imageInfo.setPagePosition(clickType);
        return intent;
    }

    /**
     * Delegates to ShowImageHelp with new-format marks, or null for unmarked images, and registers
     * the returned disposable so the load is tracked by the fragment.
     */
    private void showImageList(final ImageView imageView, final List<String> images,
            final List<MarkInfoNew> markInfoNews) {

        addDisposable(ShowImageHelp.loadMarkInfoNewImage(getContext(), imageView, images,
                markInfoNews, null, true, paperMarkShield));
    }

    /**
     * Old-format marks are drawn onto a single picture path.
     */
    private void showMarkImage(ImageView iv_my_answer, List<MarkInfo> markInfos, String path) {
        addDisposable(ShowImageHelp.loadMarkInfoImage(getContext(), markInfos, path,
                iv_my_answer, null, true, paperMarkShield));
    }

    /**
     * Asks the host to reload its questions, but only when the host is PaperAnalyzeDetailActivity
     * and is not finishing.
     */
    private void notifyHostActivity() {
        if (getActivity() instanceof PaperAnalyzeDetailActivity && !getActivity().isFinishing()) {
            ((PaperAnalyzeDetailActivity) getActivity()).loadQuestions();
        }
    }

    @Override
    public View getScrollableView() {
        // Exposes the scroll view so the enclosing scroll layout can tell whether this page's
        // content is scrolled.
        return mScrollview;
    }

    public int getCurrentAnswerIndex() {
        return answerIndex;
    }
}
