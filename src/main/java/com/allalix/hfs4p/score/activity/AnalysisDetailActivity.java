/*
 * Shows one exam paper's questions one at a time, with the question image, the student's answer
 * and the correct answer or answer images, plus paging and a difficulty dialog. A cached list from
 * QuestionDetailRepository is shown first. A network request then fetches the analysis, which
 * onDataLoaded stores in AnalysisCacheRepository before it re-reads the list and renders again.
 * showQuestion renders questionDetails at currentIndex, recomputes the rate fields the dialog
 * reads, and chooses image or text answers. Images are composed on the io scheduler with RxJava
 * and applied on the main thread. xbAnswerIndex selects the answer image set and is shared by the
 * renderers, the viewer intent and paging.
 */
package com.allalix.hfs4p.score.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.AnalysisCacheRepository;
import com.allalix.hfs4p.busness.impl.QuestionDetailRepository;
import com.allalix.hfs4p.common.UrlBuilder;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.homepage.ImagePagerScannerActivity;
import com.allalix.hfs4p.membercenter.activity.RechargeActivity;
import com.allalix.hfs4p.score.entity.ExamPaper;
import com.allalix.hfs4p.score.entity.QuestionDetail;
import com.allalix.hfs4p.score.entity.QuestionDetailAnalysis;
import com.allalix.hfs4p.utils.ImageLoader;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.networkmodule.request.HttpRequest;
import com.allalix.networkmodule.request.HttpRequests;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.YxAlertDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AnalysisDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; the paper and exam id are needed to build the request
     * path, and the paper is dereferenced immediately.
     */
    public static String EXTRA_PAPER = "extra_paper";
    public static String EXTRA_EXAM_ID = "extra_examId";
    public static String EXTRA_INDEX = "extra_index";
    public static String EXTRA_IS_ALL = "extra_isAll";

    private YxTitleBar titleBar;
    private TextView titleText;
    private ImageView subjectImage;
    private TextView myAnswerText;
    private ImageView myAnswerImage;
    private TextView rightAnswerTitle, rightAnswerText, changeAnswerText;
    ImageView rightAnswerImage;
    private TextView pageNumberText, lastButton, nextButton;
    /**
     * Index into questionDetails; it stays in range only because updatePageState disables the
     * buttons at either end.
     */
    private int currentIndex;
    /**
     * Replaced wholesale on each repository read, so it may be null before data arrives or after a
     * read that found nothing.
     */
    private List<QuestionDetail> questionDetails;
    private ExamPaper examPaper;
    private QuestionDetail currentDetail;
    private String examId;
    /**
     * Computed for the question shown last in showQuestion and read later by showDifficultyDialog,
     * so the dialog always describes the visible question.
     */
    private float classScoreRate, gradeScoreRate, classManfenRate,
            gradeManfenRate, difficultyValue;
    private String difficultyText;
    private boolean isAll;
    /**
     * Log tag used by the image-loading error handlers.
     */
    private final String simpleName = AnalysisDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_detail);
        // Defaults to the first question when no index is passed.
        currentIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        examPaper = (ExamPaper) getIntent().getSerializableExtra(
                EXTRA_PAPER);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        isAll = getIntent().getBooleanExtra(EXTRA_IS_ALL, false);
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.addIconButton(R.drawable.nav_button_back2_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addIconButton(R.drawable.nav_button_help2_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The paper extra must be present, since its subject is read here without a null check.
        titleBar.setTitle(examPaper.getSubject());
        initViews();
        // Registered after the views exist so that a recharge event can re-render at once;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeEvent(ReChargeEvent event) {
        // Only a VIP recharge refetches, because VIP status changes what showQuestion and onClick
        // reveal: the answer-set switch, the answer image colour, the viewer access and the dialog
        // text.
        if (TextUtils.equals(event.type, "vip")) {
            requestAnalysis();
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        subjectImage = (ImageView) findViewById(R.id.iv_subject_content);
        myAnswerText = (TextView) findViewById(R.id.tv_my_answer);
        myAnswerImage = (ImageView) findViewById(R.id.iv_my_answer);
        rightAnswerTitle = (TextView) findViewById(R.id.tv_title_right_answer);
        rightAnswerText = (TextView) findViewById(R.id.tv_right_answer);
        changeAnswerText = (TextView) findViewById(R.id.tv_change_answer);
        rightAnswerImage = (ImageView) findViewById(R.id.iv_right_answer);
        pageNumberText = (TextView) findViewById(R.id.page_number);
        // dummy content
        pageNumberText.setText("0/0");
        lastButton = (TextView) findViewById(R.id.last);
        nextButton = (TextView) findViewById(R.id.next);
        // Both paging buttons start disabled so no paging can happen before a list exists;
        // updatePageState enables them.
        lastButton.setEnabled(false);
        // dummy content
        pageNumberText.setText("0/0");
        nextButton.setEnabled(false);
        subjectImage.setOnClickListener(this);
        myAnswerImage.setOnClickListener(this);
        rightAnswerImage.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.rl_diffcult).setOnClickListener(this);
        // Runs last because loadData may call showQuestion at once, which needs every view found
        // above.
        loadData();
    }

    public void updatePageState() {
        // Shows the position 1-based; for example, index 0 of 12 questions reads "1/12".
        pageNumberText.setText((currentIndex + 1) + "/" + questionDetails.size());
        // Disabling at the ends keeps the currentIndex-- and currentIndex++ in onClick inside the
        // list; with a single question both buttons stay disabled.
        lastButton.setEnabled(currentIndex != 0);
        nextButton
                .setEnabled(currentIndex != questionDetails.size() - 1);
    }

    private void loadData() {
        // The progress panel stays up when there is no cache, until the response or an error hides
        // it.
        showProgress(true);
        // Any cached list is rendered at once; the request below still runs, so the analysis is
        // refreshed either way.
        questionDetails = QuestionDetailRepository.getInstance().getQuestionDetails(
                examPaper.getPaperId(), isAll);
        if (questionDetails != null) {
            showProgress(false);
            showQuestion();
        }
        requestAnalysis();
    }

    private void requestAnalysis() {
        HttpRequest request = new HttpRequest(UserSession.getToken());
        // Fills the {examId} and {paperId} placeholders of the path template; replaceFirst takes a
        // regex, hence the escaped braces.
        String path = YXServerAPI.EXAM_QUESTION_DETAIL_PATH.replaceFirst("\\{examId\\}", examId);
        String paperId = examPaper.getPaperId();
        path = path.replaceFirst("\\{paperId\\}", paperId);
        String url = UrlBuilder.build(YXServerAPI.URLTYPE.HAOFENSHU, path);
        request.setUrl(url);
        // The TypeToken keeps the generic type so the response parses into
        // YxHttpResult<QuestionDetailAnalysis>.
        Type simpleType = new TypeToken<YxHttpResult<QuestionDetailAnalysis>>() {
        }.getType();
        request.setType(simpleType);
        // The filled path also serves as the request id that comes back in onDataLoaded and
        // onRequestError.
        HttpRequests.send(App.getInstance(), request, path, this);
    }

    @Override
    public <T> void onDataLoaded(String requestId, YxHttpResult<T> result) {
        super.onDataLoaded(requestId, result);
        showProgress(false);
        // The cast assumes the analysis request is the only one this activity sends.
        QuestionDetailAnalysis analysis = (QuestionDetailAnalysis) result.getData();
        // The list is re-read after the save, not before, so the rendered questions come from the
        // state that includes this response.
        AnalysisCacheRepository.getInstance().saveAnalysis(examId, examPaper.getPaperId(), analysis);
        questionDetails = QuestionDetailRepository.getInstance().getQuestionDetails(examPaper.getPaperId(), isAll);
        // currentIndex is kept, so a refresh leaves the user on the same question.
        showQuestion();
    }

    @Override
    public void onRequestError(String requestId, YxHttpResult result) {
        super.onRequestError(requestId, result);
        showProgress(false);
        // An error shows the no-network panel only when nothing is cached; otherwise the cached
        // questions stay visible.
        if (questionDetails == null || questionDetails.size() == 0) {
            showNoData(0);
        }
    }

    // type 0: network error, otherwise: no data
    private void showNoData(int type) {
        if (type == 0) {
            findViewById(R.id.rl_no_network_analysisdetail).setVisibility(
                    View.VISIBLE);
        } else {
            // This branch inflates and adds a new view each time it runs; the calls in this class
            // pass 0 only.
            View nodataView = LayoutInflater.from(this).inflate(
                    R.layout.layout_nodata_analysis, null);
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_content);
            frameLayout.addView(nodataView);
            nodataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by loadData, onDataLoaded and onRequestError so the spinner hides on either outcome.
     */
    private void showProgress(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        findViewById(R.id.rl_progress_analysisdetail).setVisibility(visibility);
    }

    private void showQuestion() {
        // With an empty or missing list nothing renders, and the page counter keeps its initial
        // "0/0".
        if (questionDetails == null || questionDetails.size() == 0) {
            return;
        }
        // currentIndex must already be valid for this list.
        currentDetail = questionDetails.get(currentIndex);
        showNotes(currentDetail.getNoteText(), currentDetail.getNotePics());
        // Per-student averages with a guard against a zero count. For example, 6 full-mark papers
        // among 40 students gives a classManfenRate of 0.15, which the dialog shows as 15.0 after
        // multiplying by 100.
        classScoreRate = currentDetail.getClassNum() == 0 ? 0 : currentDetail.getClassScore()
                / currentDetail.getClassNum();
        classManfenRate = currentDetail.getClassNum() == 0 ? 0 : (float) currentDetail
                .getClassManfen() / currentDetail.getClassNum();
        gradeScoreRate = currentDetail.getGradeNum() == 0 ? 0 : currentDetail
                .getGradeScore() / currentDetail.getGradeNum();
        gradeManfenRate = currentDetail.getGradeNum() == 0 ? 0 : (float) currentDetail
                .getGradeManfen() / currentDetail.getGradeNum();
        // Difficulty comes from the grade's head count, the question's full score and the grade's
        // total score; setRatingLevel shows it on the rating bar and returns the label used in the
        // dialog title.
        difficultyValue = Utils.computeRatio(
                currentDetail.getGradeNum(), currentDetail.getScore(),
                currentDetail.getGradeScore());
        difficultyText = Utils.setRatingLevel(
                (RatingBar) findViewById(R.id.iv_diffcult), difficultyValue);
        titleText.setText(currentDetail.getShortName());

        // There are two remark formats: wherever both are present, remark2 (MarkInfoNew) wins over
        // remark (MarkInfo), and an empty result for both means an unmarked question.
        final List<QuestionDetail.MarkInfo> markInfos = currentDetail.getRemark();
        final List<QuestionDetail.MarkInfoNew> markInfos2 = currentDetail.getRemark2();
        final List<String> questionPics = currentDetail.getPictures();
        final List<List<String>> rightAnswerPics = currentDetail.getXbAnswers();
        final List<String> myAnswerPics = currentDetail.getMyAnswerArr();

        subjectImage.setVisibility(View.VISIBLE);
        // For the question image, remark2 and the unmarked case combine all pictures through
        // loadAnswerImages; with only old-style remarks, just the first picture is loaded
        // directly.
        if (markInfos2 != null && markInfos2.size() > 0) {
            // 显示部分扣分题目
            loadAnswerImages(subjectImage, questionPics, null);
        } else if (markInfos != null && markInfos.size() > 0) {
            // The placeholder drawable stands in when the question has no pictures.
            if (questionPics != null && questionPics.size() > 0) {
                ImageLoader
                        .loadImage(this, questionPics.get(0), getResources()
                                        .getColor(R.color.c13_a93),
                                R.drawable.placeholder_score, subjectImage);
            } else {
                subjectImage.setImageResource(R.drawable.placeholder_score);
            }

        } else {
            // 显示非扣分题目
            loadAnswerImages(subjectImage, questionPics, null);
        }

        // Type 1 means the answers are images; any other type shows text answers and hides the
        // image widgets.
        if (currentDetail.getType() == 1) {
            // 我的答案是图片
            myAnswerText.setVisibility(View.GONE);
            myAnswerImage.setVisibility(View.VISIBLE);
            if (markInfos2 != null && markInfos2.size() > 0) {
                // 显示部分扣分题目
                if (myAnswerPics != null && myAnswerPics.size() > 0) {
                    // New-style marks are drawn over the full set of answer pictures, while
                    // old-style marks (next branch) apply only to the first picture.
                    loadAnswerImages(myAnswerImage, myAnswerPics, markInfos2);
                } else {
                    myAnswerImage.setVisibility(View.GONE);
                }
            } else if (markInfos != null && markInfos.size() > 0) {
                if (myAnswerPics != null && myAnswerPics.size() > 0) {
                    // loadMarkImages resolves this single path and overlays the old-style marks on
                    // it.
                    loadMarkImages(myAnswerImage, markInfos, myAnswerPics.get(0));
                } else {
                    myAnswerImage.setVisibility(View.GONE);
                }
            } else {
                // 显示非扣分题目
                loadAnswerImages(myAnswerImage, myAnswerPics, null);
            }

            // Image questions use the xueba_answer title; text questions switch it to
            // right_answer.
            rightAnswerTitle.setText(R.string.xueba_answer);
            rightAnswerText.setVisibility(View.GONE);
            // Only VIP users see the answer-set switch; for others it stays hidden even though a
            // listener is attached below.
            changeAnswerText.setVisibility(UserSession.isVip() == true ? View
                    .VISIBLE : View.GONE);
            rightAnswerImage.setVisibility(View.VISIBLE);
            if (markInfos2 != null && markInfos2.size() > 0) {
                // 显示部分扣分题目
                if (rightAnswerPics != null && rightAnswerPics.size() > 0) {
                    // xbAnswerIndex picks the answer set; paging resets it to 0, but a re-render
                    // of the same question keeps the set already chosen.
                    loadAnswerImages(rightAnswerImage, rightAnswerPics.get(xbAnswerIndex), null);
                    changeAnswerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With only one set, the switch just shows a toast instead of
                            // reloading.
                            if (rightAnswerPics.size() == 1) {
                                Toast.makeText(AnalysisDetailActivity.this, "暂时只能查看第一种学霸答案",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // Cycles through the sets: with 3 sets the index goes 0, 1, 2,
                                // then back to 0; the toast shows it 1-based.
                                xbAnswerIndex = (xbAnswerIndex + 1) % rightAnswerPics.size();
                                loadAnswerImages(rightAnswerImage, rightAnswerPics.get(xbAnswerIndex),
                                        null);
                                Toast.makeText(AnalysisDetailActivity.this,
                                        "查看第" + (xbAnswerIndex + 1) + "种学霸答案", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // With no answer pictures, both the image and its switch are hidden.
                    rightAnswerImage.setVisibility(View.GONE);
                    changeAnswerText.setVisibility(View.GONE);
                }

            } else if (markInfos != null && markInfos.size() > 0) {
                if (rightAnswerPics != null && rightAnswerPics.size() > 0) {
                    // Non-VIP users get a transparent colour argument instead of c13_a93; tapping
                    // the image then opens recharge (see onClick).
                    int colorId = UserSession.isVip() == true ? R.color.c13_a93
                            : R.color.transparent;
                    // Under old-style remarks only the first picture of the chosen set is shown.
                    ImageLoader.loadImage(this, rightAnswerPics.get(xbAnswerIndex).get(0),
                            getResources().getColor(colorId),
                            R.drawable.placeholder_score, rightAnswerImage);
                    // Copied into a final local so the anonymous listener can capture it.
                    final int finalColorId = colorId;
                    changeAnswerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same cycling as the other branches, but it reloads a single picture
                            // with the captured colour.
                            if (rightAnswerPics.size() == 1) {
                                Toast.makeText(AnalysisDetailActivity.this, "暂时只能查看第一种学霸答案",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                xbAnswerIndex = (xbAnswerIndex + 1) % rightAnswerPics.size();
                                ImageLoader.loadImage(AnalysisDetailActivity.this,
                                        rightAnswerPics.get(xbAnswerIndex).get(0),
                                        getResources().getColor(finalColorId),
                                        R.drawable.placeholder_score, rightAnswerImage);
                                Toast.makeText(AnalysisDetailActivity.this,
                                        "查看第" + (xbAnswerIndex + 1) + "种学霸答案", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    rightAnswerImage.setVisibility(View.GONE);
                    changeAnswerText.setVisibility(View.GONE);
                }
            } else {
                // 显示非扣分题目
                if (rightAnswerPics != null && rightAnswerPics.size() > 0) {
                    // The unmarked case combines every picture of the chosen set, like the remark2
                    // branch.
                    loadAnswerImages(rightAnswerImage, rightAnswerPics.get(xbAnswerIndex), null);
                    changeAnswerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rightAnswerPics.size() == 1) {
                                Toast.makeText(AnalysisDetailActivity.this, "暂时只能查看第一种学霸答案",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                xbAnswerIndex = (xbAnswerIndex + 1) % rightAnswerPics.size();
                                loadAnswerImages(rightAnswerImage, rightAnswerPics.get(xbAnswerIndex), null);
                                Toast.makeText(AnalysisDetailActivity.this,
                                        "查看第" + (xbAnswerIndex + 1) + "种学霸答案", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Without answer pictures the image and the switch are both hidden.
                    rightAnswerImage.setVisibility(View.GONE);
                    changeAnswerText.setVisibility(View.GONE);
                }
            }
        } else {
            // 我的答案是文字
            myAnswerText.setVisibility(View.VISIBLE);
            // Text answers need no image loading, so every image widget and the switch are hidden.
            myAnswerImage.setVisibility(View.GONE);
            myAnswerText.setText(currentDetail.getMyAnswer());

            rightAnswerTitle.setText(R.string.right_answer);
            rightAnswerText.setVisibility(View.VISIBLE);
            rightAnswerImage.setVisibility(View.GONE);
            changeAnswerText.setVisibility(View.GONE);
            rightAnswerText.setText(currentDetail.getAnswer());
        }
        // Runs last so the counter and buttons match the question just shown.
        updatePageState();
    }

    /**
     * Index of the shown answer set for the current question; it is shared by the switch listeners
     * and createImageIntent, and reset to 0 by paging.
     */
    int xbAnswerIndex = 0;

    private void showNotes(String note, List<String> notePics) {
        // With no note text and no pictures, the whole note area is hidden and the bottom line is
        // shown in its place.
        if (TextUtils.isEmpty(note) && (notePics == null || notePics.size() <= 0)) {
            findViewById(R.id.note_divider).setVisibility(View.GONE);
            findViewById(R.id.note_area).setVisibility(View.GONE);
            findViewById(R.id.note_txt).setVisibility(View.GONE);
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.note_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.note_area).setVisibility(View.VISIBLE);
            findViewById(R.id.note_txt).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
            TextView textView = (TextView) findViewById(R.id.tv_my_note);
            // Text and pictures are shown independently, so a note may have either one alone.
            if (TextUtils.isEmpty(note)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(note);
            }
            ImageView img1 = (ImageView) findViewById(R.id.iv_my_note1);
            ImageView img2 = (ImageView) findViewById(R.id.iv_my_note2);
            img1.setOnClickListener(this);
            img2.setOnClickListener(this);
            // Both images are hidden first so a previous question's pictures don't stay on screen;
            // only lists of size 1 or 2 show anything, and empty paths are skipped.
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            if (notePics != null && notePics.size() != 0) {
                if (notePics.size() == 2) {
                    if (!TextUtils.isEmpty(notePics.get(0))) {
                        img1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this, notePics.get(0),
                                getResources().getColor(R.color.c13_a93),
                                R.drawable.placeholder_score, img1);
                    }
                    if (!TextUtils.isEmpty(notePics.get(1))) {
                        img2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this, notePics.get(1),
                                getResources().getColor(R.color.c13_a93),
                                R.drawable.placeholder_score, img2);
                    }
                } else if (notePics.size() == 1) {
                    if (!TextUtils.isEmpty(notePics.get(0))) {
                        img1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this, notePics.get(0),
                                getResources().getColor(R.color.c13_a93),
                                R.drawable.placeholder_score, img1);
                    }
                }
            }
        }
    }

    /**
     * The annotation covers the isAttachedToWindow calls, which run only behind an SDK version
     * check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadMarkImages(final ImageView imageView, final List<QuestionDetail.MarkInfo> markInfos,
                                final String originalPath) {
        // Composing runs on the io scheduler because it reads and writes files; the result arrives
        // on the main thread, where views may be touched.
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File beCachedFile = null;
                    File bitmapResult = null;

                    // Three sources for the base image: an empty path goes through as is, an
                    // existing local file is used by path, and otherwise the loader's cached copy
                    // is used.
                    if (TextUtils.isEmpty(originalPath)) {
                        // Width and height are read off the main thread; before layout both are 0.
                        bitmapResult = Utils.getSegment(imageView.getWidth(), imageView
                                .getHeight(), markInfos, Utils.SCALE1, originalPath);
                        subscriber.onNext(bitmapResult);
                    } else if (new File(originalPath).exists()) {
                        bitmapResult = Utils.getSegment(imageView.getWidth(), imageView
                                .getHeight(), markInfos, Utils.SCALE1, originalPath);
                        subscriber.onNext(bitmapResult);
                    } else {
                        beCachedFile = ImageLoader.getCachedFile(AnalysisDetailActivity.this,
                                originalPath);
                        bitmapResult = Utils.getSegment(imageView.getWidth(), imageView
                                .getHeight(), markInfos, Utils.SCALE1, beCachedFile);
                        subscriber.onNext(bitmapResult);
                    }
                } catch (Exception e) {
                    // Any failure in composing goes to onError, which only logs it and leaves the
                    // view unchanged.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(simpleName, "部分扣分标记失败", e);
                    }

                    @Override
                    public void onNext(File s) {
                        // An empty result path shows the placeholder drawable.
                        if (!TextUtils.isEmpty(s.getAbsolutePath())) {
                            // On KITKAT and later, a view that is no longer attached gets nothing,
                            // so a late result after the screen has gone is dropped.
                            if (Build.VERSION.SDK_INT >=
                                    Build.VERSION_CODES.KITKAT && imageView.isAttachedToWindow()) {
                                ImageLoader
                                        .loadImageFile(AnalysisDetailActivity.this, s,
                                                R.drawable.placeholder_score, imageView);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                ImageLoader
                                        .loadImageFile(AnalysisDetailActivity.this, s,
                                                R.drawable.placeholder_score, imageView);
                            }
                        } else {
                            imageView.setImageResource(R.drawable.placeholder_score);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // image_index tells the viewer which of its three titled pages to open first: 0 for the
        // question, 1 for my answer, 2 for the answer.
        switch (v.getId()) {
            case R.id.rl_diffcult:
                showDifficultyDialog();
                break;
            case R.id.iv_subject_content:
                Intent intent0 = createImageIntent();
                intent0.putExtra("image_index", 0);
                startActivity(intent0);
                break;
            case R.id.iv_my_answer:
                Intent intent1 = createImageIntent();
                intent1.putExtra("image_index", 1);
                startActivity(intent1);
                break;
            case R.id.iv_right_answer:
                Intent intent2;
                // Non-VIP users who tap the answer image go to the recharge screen; a later VIP
                // recharge refetches through onRechargeEvent.
                if (UserSession.isVip()) {
                    intent2 = createImageIntent();
                    intent2.putExtra("image_index", 2);
                } else {
                    intent2 = new Intent(AnalysisDetailActivity.this, RechargeActivity.class);
                    intent2.putExtra("extra_page", 0);
                }
                startActivity(intent2);
                break;
            case R.id.last:
                // The answer-set choice belongs to one question, so it is reset before moving; the
                // step relies on the button being enabled only while in bounds.
                xbAnswerIndex = 0;
                MobclickAgent.onEvent(
                        AnalysisDetailActivity.this,
                        "switch_analysis_questions_question_detail");
                currentIndex--;
                showQuestion();
                break;
            case R.id.next:
                xbAnswerIndex = 0;
                MobclickAgent.onEvent(
                        AnalysisDetailActivity.this,
                        "switch_analysis_questions_question_detail");
                currentIndex++;
                showQuestion();
                break;
            default:
                break;
        }
    }

    private Intent createImageIntent() {
        Intent intent0 = new Intent(
                AnalysisDetailActivity.this, ImagePagerScannerActivity.class);
        String[] titles = {"题目", "我的答案", "学霸答案"};
        intent0.putExtra("image_title", titles);
        intent0.putExtra("extra_is_more", true);
        intent0.putExtra("extra_from_key", 1002);
        // Only image questions have answer sets, so text questions pass -1 in place of an index.
        if (currentDetail.getType() == 1) {
            intent0.putExtra("extra_xbAnswer_index", xbAnswerIndex);
        } else {
            intent0.putExtra("extra_xbAnswer_index",
                    -1);
        }
        // The viewer gets the whole current question, not only the picture paths.
        intent0.putExtra("extra_question_detail", currentDetail);
        return intent0;
    }

    private void showDifficultyDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text, null);
        // The title appends the label from setRatingLevel in showQuestion.
        builder.setTitle(getText(R.string.question_diffculty) + difficultyText)
                .setView(contentView)
                .setPositiveButton(R.string.i_know, null);
        TextView messageText = (TextView) contentView.findViewById(R.id.message);
        // VIP users see class and grade figures, and others see class figures only. Rates are
        // turned into percents by multiplying by 100 and formatted to one decimal, so the two
        // string resources need four and two placeholders.
        String message = UserSession.isVip() == true ?
                String.format(getString(R.string.question_diffcult_dialog_message_for_member),
                        Utils.formatFloatWithScale(
                                classScoreRate, 1), Utils.formatFloatWithScale(
                                classManfenRate * 100, 1), Utils.formatFloatWithScale(
                                gradeScoreRate, 1), Utils.formatFloatWithScale(gradeManfenRate
                                * 100, 1))
                : String.format(getString(
                R.string.question_diffcult_dialog_message_for_not_member),
                Utils.formatFloatWithScale(classScoreRate, 1), Utils.formatFloatWithScale
                        (classManfenRate
                                * 100, 1));
        messageText.setText(message);
        messageText.setGravity(Gravity.LEFT);
        YxAlertDialog dialog = builder.create();
        dialog.show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadAnswerImages(final ImageView imageView, final List<String> pathList,
                                  final List<QuestionDetail.MarkInfoNew> markInfoNews) {
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    File beCachedFile = null;
                    File bitmapResult = null;

                    // A missing or empty list emits null, which the observer turns into hiding the
                    // view.
                    if (pathList == null || pathList.size() == 0) {
                        subscriber.onNext(null);
                    } else {
                        List<File> beCachedFiles = new ArrayList<>();
                        // Each path is used directly when it is an existing local file, and
                        // otherwise through the loader's cache; the list order is kept.
                        for (int i = 0; i < pathList.size(); i++) {
                            if (new File(pathList.get(i)).exists()) {
                                beCachedFile = new File(pathList.get(i));
                            } else {
                                beCachedFile = ImageLoader.getCachedFile(AnalysisDetailActivity.this,
                                        pathList.get(i));
                            }
                            beCachedFiles.add(beCachedFile);
                        }

                        // Without marks the files are only combined; with new-style marks the
                        // marks are drawn onto them as well.
                        if (markInfoNews == null || markInfoNews.size() == 0) {
                            bitmapResult = Utils.getSegment(imageView.getWidth(), imageView
                                    .getHeight(), beCachedFiles);
                            subscriber.onNext(bitmapResult);
                        } else {
                            bitmapResult = Utils.getSegment(imageView.getWidth(), imageView
                                    .getHeight(), markInfoNews, beCachedFiles);
                            subscriber.onNext(bitmapResult);
                        }
                    }
                } catch (Exception e) {
                    // Errors are only logged, so the view keeps whatever it showed before.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(simpleName, "加载答案失败", e);
                    }

                    @Override
                    public void onNext(File s) {
                        // A null or empty result, or a detached view on KITKAT and later, hides
                        // the view; loadMarkImages instead shows a placeholder for an empty path
                        // and ignores a detached view.
                        if (s != null && Build.VERSION.SDK_INT >=
                                Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(s.getAbsolutePath
                                ()) && imageView.isAttachedToWindow()) {
                            ImageLoader
                                    .loadImageFile(AnalysisDetailActivity.this, s,
                                            R.drawable.placeholder_score, imageView);
                        } else if (s != null && Build.VERSION.SDK_INT < Build.VERSION_CODES
                                .KITKAT && !TextUtils.isEmpty(s.getAbsolutePath
                                ())) {
                            ImageLoader
                                    .loadImageFile(AnalysisDetailActivity.this, s,
                                            R.drawable.placeholder_score, imageView);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                });
    }

}
