/*
 * Shows one exam question with its images, difficulty, answer, knowledge points and related
 * videos. newInstance packs a title and a serialized question into arguments, onCreate reads them
 * back, and onCreateView builds the views once and asks the detail presenter to load by the
 * question's image URL. The presenter answers through showQuestionDetail, which copies the fetched
 * answer onto the held question and renders everything, or showDetailError. Answers of the
 * excellent type are image groups that the change-answer button cycles through; other answers show
 * their first text. Tapping an image opens a pager over the question and answer image lists.
 */
package com.allalix.hfs.knowledge.raisebook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.flexbox.FlexboxLayout;
import com.allalix.hfs.Constants;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.raisebook.adapter.KnowledgePointVideoAdapter;
import com.allalix.hfs.knowledge.raisebook.contract.RaiseBookExamPaperQuestionDetailContract;
import com.allalix.hfs.knowledge.raisebook.presenter.RaiseBookExamPaperQuestionDetailPresenter;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.ShowImageHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.RaiseBookExamPaperQuestionList;

import java.util.ArrayList;
import java.util.List;

public class RaiseBookQuestionDetailFragment extends BaseFragment implements RaiseBookExamPaperQuestionDetailContract.RaiseBookExamPaperQuestionDetailView, View.OnClickListener {

    /**
     * Created on the first inflation in onCreateView and bound to this fragment as its view, so
     * its results arrive in showQuestionDetail or showDetailError.
     */
    public RaiseBookExamPaperQuestionDetailPresenter detailPresenter;

    // 名称参数的键
    private static final String ARG_NAME = "name";

    /**
     * Copy of the question's image URL taken in onCreate; requestQuestionImage reads the URL from
     * question itself.
     */
    public String imageUrl;

    /**
     * Title taken from the name argument and shown in titleView by initViews.
     */
    public String title;

    public ImageView questionImage;

    public RatingBar difficultyBar;

    public FlexboxLayout knowledgePointFlow;

    public View rootView;

    public RelativeLayout answerLayout;

    public LinearLayout noMemberLayout;

    public LinearLayout memberLayout;

    public RecyclerView videoRecyclerView;

    public KnowledgePointVideoAdapter videoAdapter;

    public TextView titleView;
    // 切换答案
    public TextView changeAnswerView;

    public RelativeLayout knowledgePointLayout;
    // 答案类型标题
    public TextView answerView;
    // 答案图片
    public ImageView answerImage;
    // 答案文字
    public TextView objectAnswerView;
    // 当前答案索引
    public int answerIndex = 0;
    // 题目图片路径
    public List<String> imageUrls;
    // 答案图片路径
    public List<String> objectImageUrls;
    // 答案列表
    public List<List<String>> answerContents;
    // 试题问题
    public RaiseBookExamPaperQuestionList.ExamPaperQuestion question;
    // 标准答案类型
    public static final String STANDARD_TYPE = "standard";
    // 学霸答案
    public static final String EXCELLENT_TYPE = "excellent";

    /**
     * The title is stored under ARG_NAME and the question is stored with putSerializable under
     * "question"; onCreate reads both back with the same keys.
     */
    public static RaiseBookQuestionDetailFragment newInstance(String name, RaiseBookExamPaperQuestionList.ExamPaperQuestion question) {

        RaiseBookQuestionDetailFragment fragment = new RaiseBookQuestionDetailFragment();

        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putSerializable("question", question);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from newInstance; without them getArguments returns null and the
        // next line throws.
        Bundle bundle  = getArguments();
        title = bundle.getString(ARG_NAME);
        question = (RaiseBookExamPaperQuestionList.ExamPaperQuestion) bundle.getSerializable("question");
        // A null question leaves imageUrl null; the later methods check question for null
        // themselves.
        if(question != null) {
            imageUrl = question.getImageUrl();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept in rootView, so a recreated view returns the same tree without
        // building the presenter, views and request a second time.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_raise_book_question_detail, container, false);
            detailPresenter = new RaiseBookExamPaperQuestionDetailPresenter();
            // The view is bound before requestQuestionImage so the load result has somewhere to
            // go.
            detailPresenter.setView(this);
            initViews();
            requestQuestionImage();
        }
        return rootView;

    }

    private void initViews() {
        answerImage = rootView.findViewById(R.id.subject_answer_iv);
        questionImage = rootView.findViewById(R.id.question_iv);
        difficultyBar = rootView.findViewById(R.id.difficulty_rating_bar);
        knowledgePointFlow = rootView.findViewById(R.id.knowledge_point_fbl);
        answerLayout = rootView.findViewById(R.id.answer_rl);
        knowledgePointLayout = rootView.findViewById(R.id.knowledge_point_rl);
        videoRecyclerView = rootView.findViewById(R.id.video_recycler_view);
        // Visibility starts from the course setting; showVideos can still hide the grid when there
        // are no videos.
        if(HfsCommonPref.isCourseEnabled()) {
            videoRecyclerView.setVisibility(View.VISIBLE);
        } else {
            videoRecyclerView.setVisibility(View.GONE);
        }

        // Two-column grid for the knowledge point videos.
        videoRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        videoAdapter = new KnowledgePointVideoAdapter(getActivity());
        videoRecyclerView.setAdapter(videoAdapter);

        titleView = rootView.findViewById(R.id.title_tv);
        titleView.setText(title);

        changeAnswerView = rootView.findViewById(R.id.change_answer_tv);
        answerView = rootView.findViewById(R.id.answer_tv);
        noMemberLayout = rootView.findViewById(R.id.no_member_ll);
        memberLayout = rootView.findViewById(R.id.member_ll);
        objectAnswerView = rootView.findViewById(R.id.object_answer_tv);

        // Both clickable areas go to onClick, which tells them apart by view id.
        changeAnswerView.setOnClickListener(this);
        noMemberLayout.setOnClickListener(this);
    }

    /**
     * 请求试题图片
     */
    private void requestQuestionImage() {
        // With no question nothing is requested, and the detail views stay as they were inflated.
        if(question == null) {
            return;
        }
        detailPresenter.loadQuestionImage(question.getImageUrl());
    }

    @Override
    public void showQuestionDetail(RaiseBookExamPaperQuestionList.ExamPaperQuestion questionDetail) {
        // A successful callback swaps noMemberLayout for memberLayout even when the detail is
        // null.
        noMemberLayout.setVisibility(View.GONE);
        memberLayout.setVisibility(View.VISIBLE);
        if(questionDetail != null) {
            // Only the answer is taken from the fetched detail; difficulty, images and knowledge
            // points still come from the question passed in through arguments. question is
            // non-null here because requestQuestionImage sends no request without it.
            question.setAnswer(questionDetail.getAnswer());
            showQuestionImage();
            showAnswer();
            showKnowledgePoints();
        }
    }

    @Override
    public void showDetailError(YxHttpResult httpResult) {
        // A null result is ignored.
        if(httpResult != null) {
            // Code 8 is the one failure that still renders the question's images and difficulty;
            // memberLayout is hidden, and noMemberLayout shows unless ShieldUtil hides parent
            // payment for this client.
            if(httpResult.getCode() == 8) {
                showQuestionImage();
                memberLayout.setVisibility(View.GONE);
                noMemberLayout.setVisibility(ShieldUtil.isParentPayHiddenForClient() ? View.GONE : View.VISIBLE);
            } else {
                // Other codes toast the message with the code appended directly, e.g. message
                // "error" and code 500 give "error500".
                ToastUtils.showShortText(getActivity(), httpResult.getMessage() + httpResult.getCode());
            }
        }
    }

    /**
     * 显示试题图片
     */
    public final void showQuestionImage() {
        if(question == null) {
            return;
        }
        // The difficulty value goes straight to the rating bar as its star count.
        difficultyBar.setRating(question.getDifficulty());
        List<String> questionImages = question.getDataUrl();
        // With no images the placeholder is shown and no click listener is set here.
        if(questionImages == null || questionImages.size() == 0) {
            questionImage.setImageResource(R.drawable.placeholder_no_paper);
        } else {
            showImages(questionImages, questionImage);
            // A fresh copy of the list is kept in imageUrls as the first group the image viewer
            // can page through.
            imageUrls = new ArrayList<>();
            imageUrls.addAll(questionImages);
            questionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-checks the question's images at tap time before opening the viewer.
                    if(question == null || question.getDataUrl().size() == 0) {
                        return;
                    }
                    openImageViewer(view);
                }
            });
        }
    }

    /**
     * 显示答案
     */
    public final void showAnswer() {
        // The answer area is hidden when there is no question, and also further down when there is
        // no answer.
        if(question == null) {
            answerLayout.setVisibility(View.GONE);
            return;
        }
        RaiseBookExamPaperQuestionList.Answer answer = question.getAnswer();
        if(answer != null) {
            answerLayout.setVisibility(View.VISIBLE);
            // Only the exact type string "excellent" selects the image path; any other type,
            // including null, is shown as a text answer.
            if(TextUtils.equals(answer.getType(), EXCELLENT_TYPE)) {
                // 学霸答案
                answerView.setText("学霸答案");
                changeAnswerView.setVisibility(View.VISIBLE);
                answerImage.setVisibility(View.VISIBLE);
                objectAnswerView.setVisibility(View.INVISIBLE);
                // The groups are kept so switchAnswer can step through them; answerIndex is not
                // reset here and keeps its current value.
                answerContents = answer.getContents();
                // 显示当前索引的答案
                showAnswerImages();
            } else {
                // 正确答案
                answerView.setText("正确答案");
                changeAnswerView.setVisibility(View.INVISIBLE);
                answerImage.setVisibility(View.INVISIBLE);
                objectAnswerView.setVisibility(View.VISIBLE);
                // The text answer is the first string of the first group; a missing or empty group
                // leaves the view's previous text.
                List<List<String>> answers = answer.getContents();
                if(answers != null && answers.size() > 0) {
                    List<String> imgs = answers.get(0);
                    if(imgs != null && imgs.size() > 0) {
                        objectAnswerView.setText(imgs.get(0));
                    }
                }

            }
        } else {
            answerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示学霸答案
     */
    public final void showAnswerImages() {
        // Nothing is drawn without groups; answerIndex is used as given, so it must be below the
        // group count.
        if(answerContents == null || answerContents.size() == 0) {
            return;
        }
        List<String> answers = answerContents.get(answerIndex);
        showImages(answers, answerImage);
        // objectImageUrls is one list that is cleared and refilled, so after each call it holds
        // the group on screen.
        if(objectImageUrls == null) {
            objectImageUrls = new ArrayList<>();
        } else {
            objectImageUrls.clear();
        }
        if(answers != null) {
            objectImageUrls.addAll(answers);
        }

        answerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageViewer(view);
            }
        });

    }

    /**
     * 打开照片查看器
     */
    public final void openImageViewer(View imageView) {

        // Builds up to two pages, the question images and then the answer images, each added only
        // once it has been set.
        List<List<String>> groupImages = new ArrayList<>();
        if (imageUrls != null) {
            groupImages.add(imageUrls);
        }
        if (objectImageUrls != null) {
            groupImages.add(objectImageUrls);
        }

        int index = 0;

        // The starting page is the tapped view's group: with both groups present, a tap on
        // answerImage starts at page 1; with no question images it starts at 0. A view that is
        // neither keeps page 0.
        if(imageView == questionImage) {
            index = groupImages.indexOf(imageUrls);
        } else if(imageView == answerImage) {
            index = groupImages.indexOf(objectImageUrls);
        }
        Intent intent = new Intent(getActivity(), ImagePagerScannerActivity.class);
        // The viewer receives the groups, the start page, the isMore flag and the from value 1004
        // through this one ImageInfo extra.
        ImageInfo imageInfo = new ImageInfo();
        intent.putExtra("imageInfo", imageInfo);
        imageInfo.setPagePosition(index);
        imageInfo.setIsMore(true);
        imageInfo.setFrom(1004);
        imageInfo.getExamPapers().setImageList(groupImages);
        startActivity(intent);
    }

    /**
     * 切换答案
     */
    public final void switchAnswer() {
        // Nothing is switched without groups, and an index already out of range is left as is.
        if(answerContents == null || answerContents.size() <= 0) {
            return;
        }
        if(answerIndex >= answerContents.size()) {
            return;
        }

        // Steps forward and wraps: with 3 groups the index goes 0, 1, 2, then back to 0, redrawing
        // after each step.
        if(answerIndex == answerContents.size() - 1) {
            answerIndex = 0;
            showAnswerImages();
        } else {
            answerIndex++;
            showAnswerImages();
        }

    }

    /**
     * 展示知识点
     */
    public final void showKnowledgePoints() {
        // The knowledge area is hidden when there is no question or no points.
        if(question == null) {
            knowledgePointLayout.setVisibility(View.GONE);
            return;
        }
        List<RaiseBookExamPaperQuestionList.Knowledge> points = question.getKnowledges();
        if(points == null || points.size() == 0) {
            knowledgePointLayout.setVisibility(View.GONE);
            return;
        }

        // Videos from all points are gathered in point order into one list for the grid.
        List<RaiseBookExamPaperQuestionList.Video> videos = new ArrayList<>();
        for(int i = 0; i < points.size(); i++) {
            final RaiseBookExamPaperQuestionList.Knowledge knowledge = points.get(i);
            TextView detailView = new TextView(getActivity());
            // Each point becomes a wrap-content chip with 10dp left and 12dp top margins and 10dp
            // by 5dp padding, so the flexbox can wrap the chips onto lines.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonUtils.dp2px(10f), CommonUtils.dp2px(12f), 0, 0);
            detailView.setLayoutParams(params);
            detailView.setPadding(CommonUtils.dp2px(10f), CommonUtils.dp2px(5f), CommonUtils.dp2px(10f), CommonUtils.dp2px(5f));
            detailView.setGravity(Gravity.CENTER);
            // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
            // scaled a second time as sp.
            float fontSize = getActivity().getResources().getDimensionPixelSize(R.dimen.f4);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            detailView.setBackgroundResource(R.drawable.question_detail_knowledge_point_item_bg);
            detailView.setText(knowledge.getName());

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A chip tap opens the web view on the knowledge card page for that point's
                    // id, built through Constants.mobileWebUrl.
                    Intent intent = new Intent(getContext(), WebViewActivity.class);

                    intent.putExtra("url",
                            Constants.mobileWebUrl("knowledgePages/paperDetail/knowledgeCard?id=" + knowledge.getId()));
                    startActivity(intent);
                }
            });

            knowledgePointFlow.addView(detailView);

            // 视频列表
            if(!ListUtils.isEmpty(knowledge.getVideos())) {
                videos.addAll(knowledge.getVideos());
            }
        }
        showVideos(videos);

    }

    public final void showVideos(List<RaiseBookExamPaperQuestionList.Video> videos) {
        // With no videos the grid is hidden even if the course setting showed it in initViews.
        if(videos == null || videos.size() == 0) {
            videoRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Each video's name, id, from and section id are copied into the adapter's own item type,
        // keeping their order.
        List<KnowledgePointVideoAdapter.KnowledgePointVideo> knowledgePointVideos = new ArrayList<>();
        for(int i = 0; i < videos.size(); i++) {
            KnowledgePointVideoAdapter.KnowledgePointVideo knowledgePointVideo =
                    new KnowledgePointVideoAdapter.KnowledgePointVideo();
            RaiseBookExamPaperQuestionList.Video video = videos.get(i);
            knowledgePointVideo.setName(video.getName());
            knowledgePointVideo.setId(video.getId());
            knowledgePointVideo.setFrom(video.getFrom());
            knowledgePointVideo.setSectionId(video.getSectionId());
            knowledgePointVideos.add(knowledgePointVideo);
        }
        videoAdapter.setVideos(knowledgePointVideos);
    }

    /**
     * Question images and the current answer group both load through here, and each call registers
     * its load with addDisposable.
     */
    public final void showImages(List<String> list, ImageView imageView) {
        // 展示图片
        addDisposable(ShowImageHelp.loadCombinedImage(getContext(), imageView, list, null, true));
    }

    @Override
    public void onClick(View view) {
        // initViews only registers noMemberLayout and the change-answer text, so only their ids
        // are handled here.
        int id = view.getId();
        if(id == R.id.no_member_ll) {
            openRecharge();
        } else if(id ==  R.id.change_answer_tv) {
            switchAnswer();
        }
    }

    //打开充值
    public final void openRecharge() {
        BuyPathHelp.trackAndSetCurrent(getActivity(), "hy027");
        UmengEvent.onEvent(getActivity(), "kb_wjzt_Rxbda_Bcwhy");
        ARouter.getInstance().build("/user/activity/RechargeActivity")
                .navigation();

    }

}
