/*
 * Shows one wrong question at a time from a subject's list, with previous/next paging, the
 * question image, the student's answer, the correct answer or xbAnswers image, a difficulty
 * rating, knowledge points and the student's notes. onCreate reads the subject name and question
 * id from the intent, loads that subject's list from the WrongDetailImpl singleton and selects the
 * entry whose id matches. updateViews then renders wrongDetail, choosing image sources by whether
 * remark2 or remark has entries and by getType(). Paging moves currentIndex and wrongDetail
 * together and reruns initViews. Image taps open the image pager, or the recharge screen for
 * non-members tapping the answer image. A "vip" ReChargeEvent on EventBus triggers a fresh fetch
 * for the subject.
 */
package com.allalix.hfs4p.error.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.WrongDetailImpl;
import com.allalix.hfs4p.error.repository.WrongDetailRepository;
import com.allalix.hfs4p.error.entity.WrongDetail;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.homepage.ImagePagerScannerActivity;
import com.allalix.hfs4p.membercenter.activity.RechargeActivity;
import com.allalix.hfs4p.score.entity.QuestionDetail;
import com.allalix.hfs4p.utils.ImageLoader;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 错题详情
 */
public class ErrorDetailActivity extends BaseActivity implements View.OnClickListener {
    String subjectName;
    String semesterName;
    private String questionId;
    private TitleView titleBar;
    private TextView titleText;
    private ImageView subjectImageView;
    private TextView myAnswerText;
    private ImageView myAnswerImageView;
    private TextView rightAnswerTitleText;
    private TextView rightAnswerText;
    ImageView rightAnswerImageView;
    private TextView changeAnswerView;
    public static String EXTRA_SEMESTER_NAME = "extra_semester_name";
    public static String EXTRA_SUBJECT_NAME = "extra_subject_name";
    /**
     * Despite its name, this extra carries a question id, compared against getQuestionId() in
     * onCreate, not a list position.
     */
    public static String EXTRA_INDEX = "extra_index";
    private final String TAG = ErrorDetailActivity.class.getSimpleName();

    private TextView pageNumberText;
    private TextView lastView;
    private TextView nextView;
    private TextView examPointText;
    private TextView examPointContentText;
    /**
     * Which entry of xbAnswers the right-answer image shows. It is reset to 0 on every page change
     * and passed to the image pager for type 1 questions.
     */
    int xbAnswerIndex = 0;

    /**
     * Replaced in onCreate by the list from WrongDetailImpl; paging bounds and the page counter
     * both use its size.
     */
    List<WrongDetail> wrongDetails = new ArrayList<>();
    WrongDetail wrongDetail;
    /**
     * Position of wrongDetail inside wrongDetails; onCreate and the paging branches always update
     * the two together.
     */
    int currentIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);

        Intent intent = getIntent();
        semesterName = intent.getStringExtra(EXTRA_SEMESTER_NAME);
        subjectName = intent.getStringExtra(EXTRA_SUBJECT_NAME);
        questionId = intent.getStringExtra(EXTRA_INDEX);
        wrongDetails = WrongDetailImpl.getInstance().getWrongDetails(subjectName, 0);
        // The loop does not stop at the first match, so if the same id occurs more than once, the
        // last occurrence is selected.
        for (int i = 0; i < wrongDetails.size(); i++) {
            WrongDetail iterator = wrongDetails.get(i);
            if (TextUtils.equals(questionId, iterator.getQuestionId())) {
                currentIndex = i;
                wrongDetail = iterator;
            }
        }
        titleBar = (TitleView) findViewById(R.id.title);
        titleBar.addIconButton(R.drawable.nav_button_back2_selector, new DetailBackClickListener(this));
        titleBar.addIconButton(R.drawable.nav_button_help2_selector, new DetailHelpClickListener(this));
        titleBar.setStyle(1);
        titleBar.setTitle(subjectName);

        // initViews ends in updateViews, which renders wrongDetail, so the entry must be chosen
        // before this call.
        initViews();
        // Registration lasts until onDestroy, so recharge events are received even while this
        // screen is in the background.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRechargeEvent(ReChargeEvent event) {
        // Only recharges of type "vip" reload the details; other recharge types are ignored.
        if (TextUtils.equals(event.type, "vip")) {
            loadWrongDetail();
        }
    }

    /**
     * 加载错题详情
     */
    private void loadWrongDetail() {
        // A new repository is created per call, and results go to WrongDetailSubscriber on the
        // main thread.
        WrongDetailRepository wrongDetailRepository = new WrongDetailRepository();
        wrongDetailRepository.fetchWrongDetails(subjectName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WrongDetailSubscriber(this));
    }


    /**
     * Looks up the views, makes this activity the click listener for the three images, the paging
     * buttons and the difficulty area, then renders. Paging calls it again, so lookups and
     * listeners are redone for each question.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        subjectImageView = (ImageView) findViewById(R.id.iv_subject_content);
        myAnswerText = (TextView) findViewById(R.id.tv_my_answer);
        myAnswerImageView = (ImageView) findViewById(R.id.iv_my_answer);
        rightAnswerTitleText = (TextView) findViewById(R.id.tv_title_right_answer);
        rightAnswerText = (TextView) findViewById(R.id.tv_right_answer);
        rightAnswerImageView = (ImageView) findViewById(R.id.iv_right_answer);
        changeAnswerView = (TextView) findViewById(R.id.tv_change_answer);
        subjectImageView.setOnClickListener(this);
        myAnswerImageView.setOnClickListener(this);
        rightAnswerImageView.setOnClickListener(this);

        pageNumberText = (TextView) findViewById(R.id.page_number);
        lastView = (TextView) findViewById(R.id.last);
        lastView.setOnClickListener(this);
        nextView = (TextView) findViewById(R.id.next);
        nextView.setOnClickListener(this);
        examPointText = (TextView) findViewById(R.id.exam_point);
        examPointContentText = (TextView) findViewById(R.id.exam_point_content);
        findViewById(R.id.difficult_area).setOnClickListener(this);

        updateViews();
    }

    final void updateViews() {
        // Paging bounds: with 5 entries and currentIndex 4, "last" is enabled, "next" is disabled
        // and the counter reads "5/5"; with a single entry both buttons are disabled.
        if (currentIndex == 0) {
            lastView.setEnabled(false);
        } else {
            lastView.setEnabled(true);
        }
        if (currentIndex == wrongDetails.size() - 1) {
            nextView.setEnabled(false);
        } else {
            nextView.setEnabled(true);
        }
        pageNumberText.setText((currentIndex + 1) + "/" + wrongDetails.size());
        titleText.setText(wrongDetail.getShortName());
        List<QuestionDetail.MarkInfo> remark = wrongDetail.getRemark();
        List<QuestionDetail.MarkInfoNew> remark2 = wrongDetail.getRemark2();
        List<String> pictures = wrongDetail.getPictures();
        List<List<String>> xbAnswers = wrongDetail.getXbAnswers();
        List<String> myAnswerArr = wrongDetail.getMyAnswerArr();
        // The question image goes through loadPictureImage when remark2 has entries or when
        // neither remark list does. Only when remark alone has entries is the first picture loaded
        // directly through ImageLoader, with the placeholder shown when there are no pictures.
        if (remark2 != null && remark2.size() > 0) {
            loadPictureImage(subjectImageView, pictures, null);
        } else {
            if (remark != null && remark.size() > 0) {
                if(pictures!=null&&pictures.size()>0){
                    ImageLoader.loadImage(ErrorDetailActivity.this, pictures.get(0), getResources().getColor(R.color.c13_a93),
                            R.drawable.placeholder_score, subjectImageView);
                }else {
                    subjectImageView.setImageResource(R.drawable.placeholder_score);
                }
            } else {
                loadPictureImage(subjectImageView, pictures, null);
            }
        }
        // Type 1 questions show both answers as images. Any other type shows the student's answer
        // and the correct answer as text, and hides both answer images and the change-answer
        // button.
        if (wrongDetail.getType() == 1) {
            myAnswerText.setVisibility(View.GONE);
            myAnswerImageView.setVisibility(View.VISIBLE);
            // Student answer image: with remark2 every answer image goes through loadPictureImage;
            // with remark alone only the first goes through loadRemarkImage; with neither,
            // myAnswerArr is passed to loadPictureImage without an emptiness check.
            if (remark2 != null && remark2.size() > 0) {
                if (myAnswerArr != null && myAnswerArr.size() > 0) {
                    loadPictureImage(myAnswerImageView, myAnswerArr, null);
                } else {
                    myAnswerImageView.setVisibility(View.GONE);
                }
            } else {
                if (remark != null && remark.size() > 0) {
                    if (myAnswerArr != null && myAnswerArr.size() > 0) {
                        loadRemarkImage(myAnswerImageView, null, myAnswerArr.get(0));
                    } else {
                        myAnswerImageView.setVisibility(View.GONE);
                    }
                } else {
                    loadPictureImage(myAnswerImageView, myAnswerArr, null);
                }
            }
            rightAnswerTitleText.setText(R.string.xueba_answer);
            // Shown only to members here, but hidden again below when xbAnswers is empty.
            changeAnswerView.setVisibility(UserSession.isMember() ? View.VISIBLE : View.GONE);
            rightAnswerText.setVisibility(View.GONE);
            rightAnswerImageView.setVisibility(View.VISIBLE);
            // The right-answer image follows the same three-way split on remark2 and remark,
            // always showing xbAnswers at xbAnswerIndex. Each branch attaches a different
            // change-answer listener that receives the full xbAnswers list.
            if (remark2 != null && remark2.size() > 0) {
                if (xbAnswers != null && xbAnswers.size() > 0) {
                    loadPictureImage(rightAnswerImageView, xbAnswers.get(xbAnswerIndex), null);
                    changeAnswerView.setOnClickListener(new ChangeXbAnswerListener(ErrorDetailActivity.this, xbAnswers));
                } else {
                    rightAnswerImageView.setVisibility(View.GONE);
                    changeAnswerView.setVisibility(View.GONE);
                }
            } else {
                if (remark != null && remark.size() > 0) {
                    if (xbAnswers != null && xbAnswers.size() > 0) {
                        // The colour argument passed to ImageLoader is c13_a93 for members and
                        // transparent otherwise; the same resource id is handed to the
                        // change-answer listener.
                        int colorResId = UserSession.isMember() ? R.color.c13_a93 : R.color.transparent;
                        ImageLoader.loadImage(ErrorDetailActivity.this, xbAnswers.get(xbAnswerIndex).get(0), getResources().getColor(colorResId),
                                R.drawable.placeholder_score, rightAnswerImageView);
                        changeAnswerView.setOnClickListener(new ChangeXbAnswerColorListener(this, xbAnswers, colorResId));
                    } else {
                        rightAnswerImageView.setVisibility(View.GONE);
                        changeAnswerView.setVisibility(View.GONE);
                    }
                } else {
                    if (xbAnswers != null && xbAnswers.size() > 0) {
                        loadPictureImage(rightAnswerImageView, xbAnswers.get(xbAnswerIndex), null);
                        changeAnswerView.setOnClickListener(new ChangeXbAnswerSimpleListener(ErrorDetailActivity.this, xbAnswers));
                    } else {
                        rightAnswerImageView.setVisibility(View.GONE);
                        changeAnswerView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            myAnswerText.setVisibility(View.VISIBLE);
            myAnswerText.setText(wrongDetail.getMyAnswer());
            myAnswerImageView.setVisibility(View.GONE);
            rightAnswerTitleText.setText(R.string.right_answer);
            rightAnswerText.setVisibility(View.VISIBLE);
            rightAnswerText.setText(wrongDetail.getAnswer());
            rightAnswerImageView.setVisibility(View.GONE);
            changeAnswerView.setVisibility(View.GONE);
        }
        // The difficulty comes from the grade count, the question score and the grade score.
        // setDifficultyRating fills the rating bar and returns the text that onClick later puts in
        // the dialog title.
        float diffcult = Utils.calculateDifficulty(wrongDetail.getGradeNum(), wrongDetail.getScore(),wrongDetail.getGradeScore());
        difficultyText = Utils.setDifficultyRating((RatingBar) findViewById(R.id.iv_diffcult), diffcult);
        List<String> knowPoints = wrongDetail.getKnowledge();
        // The knowledge-point heading and its text are shown or hidden together, depending on
        // whether any points exist.
        if (knowPoints != null && knowPoints.size() > 0) {
            examPointText.setVisibility(View.VISIBLE);
            examPointContentText.setVisibility(View.VISIBLE);
            examPointContentText.setText(Utils.buildKnowledgeText(knowPoints, R.drawable.exam_point_circle));
        } else {
            examPointText.setVisibility(View.GONE);
            examPointContentText.setVisibility(View.GONE);
        }

        showNoteSection(wrongDetail.getNoteText(), wrongDetail.getNotePics());
    }

    /**
     * Written by updateViews and read only when the difficulty dialog is built in onClick.
     */
    private String difficultyText;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.difficult_area) {
            // Each average and ratio falls back to 0 when its count is 0, avoiding a division by
            // zero. For example, classManfen 12 and classNum 48 give a classRadio of 0.25, passed
            // to formatFloat as 25.0.
            float classAvg = wrongDetail.getClassNum() == 0 ? 0 : (float) (wrongDetail.getClassScore() / wrongDetail.getClassNum());
            float classRadio = wrongDetail.getClassNum() == 0 ? 0 : (float) wrongDetail.getClassManfen() / (float) wrongDetail.getClassNum();
            float gradeAvg = wrongDetail.getGradeNum() == 0 ? 0 : (float) (wrongDetail.getGradeScore() / wrongDetail.getGradeNum());
            float gradeRadio = wrongDetail.getGradeNum() == 0 ? 0 : (float) wrongDetail.getGradeManfen() / (float) wrongDetail.getGradeNum();
            // Members see class and grade figures; non-members see only the class average and
            // ratio.
            String message = UserSession.isMember()
                    ? String.format(getString(R.string.question_diffcult_dialog_message_for_member),
                    Utils.formatFloat(classAvg, 1), Utils.formatFloat(classRadio * 100.0f, 1), Utils.formatFloat(gradeAvg, 1), Utils.formatFloat(gradeRadio * 100.0f, 1))
                    : String.format(getString(R.string.question_diffcult_dialog_message_for_not_member),
                    Utils.formatFloat(classAvg, 1), Utils.formatFloat(classRadio * 100.0f, 1));
            Utils.showMessageDialog(this, "题目难度:" + difficultyText, message);
        } else if (id == R.id.last) {
            // Going back resets xbAnswerIndex so the new question starts at its first xbAnswers
            // entry, then re-renders through initViews.
            if (currentIndex > 0) {
                xbAnswerIndex = 0;
                currentIndex--;
                wrongDetail = wrongDetails.get(currentIndex);
                initViews();
            }
        } else if (id == R.id.next) {
            // Same as the backward step, bounded by the last index of wrongDetails.
            if (currentIndex < wrongDetails.size() - 1) {
                xbAnswerIndex = 0;
                currentIndex++;
                wrongDetail = wrongDetails.get(currentIndex);
                initViews();
            }
        } else if (id == R.id.iv_my_note1 || id == R.id.iv_my_note2) {
            // The tapped note image picks the starting page: 0 for the first, 1 for the second.
            // Nothing opens when the question has no note pictures.
            Intent intent = new Intent(this, ImagePagerScannerActivity.class);
            intent.putExtra("image_index", id == R.id.iv_my_note1 ? 0 : 1);
            List<String> names = wrongDetail.getNotePics();
            if (names != null && names.size() > 0) {
                String[] imgs = new String[names.size()];
                int index = 0;
                for (String name : names) {
                    imgs[index] = name;
                    index++;
                }
                intent.putExtra("extra_images", imgs);
                startActivity(intent);
            }
        } else {
            // Only the question, my-answer and right-answer images remain among this activity's
            // click sources, so this branch opens the pager on one of them.
            Intent imageScanner;
            imageScanner = new Intent(this, ImagePagerScannerActivity.class);
            imageScanner.putExtra("image_title", new String[]{"题目", "我的答案", "学霸答案"});
            imageScanner.putExtra("extra_is_more", true);
            imageScanner.putExtra("extra_from_key", 1001);
            imageScanner.putExtra("extra_question_detail", wrongDetail);
            // Only type 1 questions pass a real xbAnswers position; other types pass -1.
            if (wrongDetail.getType() == 1) {
                imageScanner.putExtra("extra_xbAnswer_index", xbAnswerIndex);
            } else {
                imageScanner.putExtra("extra_xbAnswer_index", -1);
            }
            switch (id) {
                case R.id.iv_subject_content:
                    imageScanner.putExtra("image_index", 0);
                    break;
                case R.id.iv_my_answer:
                    imageScanner.putExtra("image_index", 1);
                    break;
                case R.id.iv_right_answer:
                    // A non-member tapping the right answer gets a RechargeActivity intent
                    // instead, which replaces the pager intent and all the extras set above.
                    if (UserSession.isMember()) {
                        imageScanner.putExtra("image_index", 2);
                    } else {
                        imageScanner = new Intent(this, RechargeActivity.class);
                        imageScanner.putExtra("extra_page", 0);
                    }
                    break;
            }
            startActivity(imageScanner);
        }
    }

    /**
     * The observable runs on the io scheduler, and its result is delivered on the main thread to a
     * subscriber bound to the given ImageView.
     */
    private void loadRemarkImage(ImageView imageView, List<QuestionDetail.MarkInfo> marks, String picName) {
        Observable.create(new RemarkImageObservable(ErrorDetailActivity.this, marks, picName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RemarkImageSubscriber(this, imageView));
    }

    /**
     * Like loadRemarkImage, it builds the image off the main thread and hands it to a subscriber
     * for the given ImageView. All calls in this file pass null marks.
     */
    private void loadPictureImage(ImageView imageView, List<String> pictures, List<QuestionDetail.MarkInfoNew> marks) {
        Observable.create(new PictureImageObservable(this, pictures, marks))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PictureImageSubscriber(this, imageView));
    }

    /**
     * 我的笔记
     */
    private void showNoteSection(String message, List<String> pics) {
        // 无笔记
        if (TextUtils.isEmpty(message) && (pics == null || pics.size() <= 0)) {
            findViewById(R.id.note_divider).setVisibility(View.GONE);
            findViewById(R.id.note_area).setVisibility(View.GONE);
            findViewById(R.id.note_txt).setVisibility(View.GONE);
            return;
        }
        // 有笔记
        findViewById(R.id.note_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.note_area).setVisibility(View.VISIBLE);
        findViewById(R.id.note_txt).setVisibility(View.VISIBLE);

        TextView noteTxt = (TextView) findViewById(R.id.tv_my_note);
        if (TextUtils.isEmpty(message)) {
            noteTxt.setVisibility(View.GONE);
        } else {
            noteTxt.setVisibility(View.VISIBLE);
            noteTxt.setText(message);
        }

        ImageView noteImage1 = (ImageView) findViewById(R.id.iv_my_note1);
        ImageView noteImage2 = (ImageView) findViewById(R.id.iv_my_note2);
        noteImage1.setOnClickListener(this);
        noteImage2.setOnClickListener(this);
        // Both note images are hidden first because the views are reused across paging, so a
        // previous question's images would otherwise remain.
        noteImage1.setVisibility(View.GONE);
        noteImage2.setVisibility(View.GONE);
        // Only lists of size 1 or 2 show images, and an empty name leaves its slot hidden; any
        // other size shows no note image.
        if (pics != null && pics.size() != 0) {
            if (pics.size() == 2) {
                if (!TextUtils.isEmpty(pics.get(0))) {
                    noteImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this, pics.get(0), getResources().getColor(R.color.c13_a93), R.drawable.placeholder_score, noteImage1);
                }
                if (!TextUtils.isEmpty(pics.get(1))) {
                    noteImage2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this, pics.get(1), getResources().getColor(R.color.c13_a93), R.drawable.placeholder_score, noteImage2);
                }
            } else if (pics.size() == 1) {
                if (!TextUtils.isEmpty(pics.get(0))) {
                    noteImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this, pics.get(0), getResources().getColor(R.color.c13_a93), R.drawable.placeholder_score, noteImage1);
                }

            }
        }


    }


}
