/*
 * Shows one wrong-answer question passed in as a serializable extra: a title and a difficulty
 * rating, the question images, and then either a text comparison for a "standard" (objective)
 * answer or images of the student's answer and the right answer. Right answers can come in several
 * image groups, and a change-answer control cycles through them with an index that wraps around.
 * Each image list that is shown is also copied into a field, so tapping any image opens one pager
 * holding every list present, starting at the one tapped. onCreate must look up the views and
 * answerView before it calls showQuestionImages and showAnswers, because both use those fields.
 */
package com.allalix.hfs.raise.practice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.error.view.XuebaAnswerView;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.ShowImageHelp;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.ArrayUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.YxTitleBar1;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题详情
 */
public class ExamQuestionDetailActivity extends BaseActivity {

    /**
     * Intent key. The value must be a serializable KnowledgeInfo.ExamQuestion, because onCreate
     * casts it without a check.
     */
    public static final String EXTRA_EXAM_QUESTION = "exam_question";

    private KnowledgeInfo.ExamQuestion question;
    private ImageView questionImage;
    private ImageView myAnswerImage;

    /**
     * 正确答案
     */
    private XuebaAnswerView answerView;
    // 在查看图片的时候使用
    private List<String> questionImages;
    /**
     * Stays null when the student answer has no type, so the preview pager then leaves out this
     * page.
     */
    private List<String> myAnswerImages;
    /**
     * Holds the images of the right-answer group on screen. It is cleared and refilled in place on
     * each cycle rather than replaced.
     */
    private List<String> rightAnswerImages;


    private View rightAnswerHead;

    private LayoutInflater inflater;

    /**
     * Each inner list is the image set of one alternative right answer. currentAnswerIndex is the
     * group that the next call to showNextRightAnswer will display.
     */
    private List<List<String>> answerGroups;
    private int currentAnswerIndex = 0;
    private int itemWidth;

    /**
     * Built on first use and reused, so the help text is fixed by the shield check made at that
     * first call.
     */
    private YxAlertDialog helpDialog;

    @SuppressLint("SetTextI18n")
    private void showQuestionInfo(KnowledgeInfo.ExamQuestion question){
      /*set value for the title*/
        TextView title = findViewById(R.id.tv_title);
        // Paper type and date are joined with no separator.
        String mixedTitle = question.getPaperType() + question.getPaperDate();
        title.setText(mixedTitle);
        RatingBar diffcultyRating = findViewById(R.id.iv_diffcult);
        // Maps difficulty onto half-star steps: 0 becomes 0.5 stars, 3 becomes 2.0 and 9 becomes
        // 5.0.
        float dif = (question.getDifficulty() + 1) * 0.5F;
        diffcultyRating.setRating(dif);
    }

    private void showObjectiveAnswerResult(KnowledgeInfo.StuAnswer stuAnswer, KnowledgeInfo.Answer rightAnswer) {
        TextView textView = findViewById(R.id.tv_objective_answer);
        String stuAnswerText = getStuAnswerText(stuAnswer);
        String rightAnswerText = getRightAnswerText(rightAnswer);
        // When neither side has text, both fall back to "-". The texts are then equal and the
        // "right" string is used.
        if (TextUtils.equals(stuAnswerText, rightAnswerText)) {
            // Both format strings take the right answer first and the student's answer second.
            textView.setText(Html.fromHtml(getString(R.string.paper_analysis_keguan_answer_right, rightAnswerText, stuAnswerText)));
        } else {
            textView.setText(Html.fromHtml(getString(R.string.paper_analysis_keguan_answer_wrong, rightAnswerText, stuAnswerText)));
        }
    }

    private void showQuestionImages(List<String> contents) {
        loadImage(contents, questionImage);
        // A fresh list is made on each call, so a null contents list still leaves an empty,
        // non-null field for the preview.
        questionImages = new ArrayList<>();
        if (contents != null) {
            questionImages.addAll(contents);
        }

        questionImage.setOnClickListener(this::showImagePreview);
    }

    /**
     * 换一张答案 展示逻辑
     */
    private void showNextRightAnswer() {
        // With null or empty groups nothing is shown and the index is left as it is.
        if (answerGroups != null && answerGroups.size() > 0) {
            // Shows the group at the current index, then advances it. With 3 groups, repeated taps
            // show 0, 1, 2, 0 and so on.
            List<String> data = answerGroups.get(currentAnswerIndex);
            TextView changeAnswerTv = findViewById(R.id.change_answer_tv);
            bindChangeAnswer(data, changeAnswerTv);
            // The list is reused after its first creation, so the same object is what
            // showImagePreview adds to its page list.
            if (rightAnswerImages == null) {
                rightAnswerImages = new ArrayList<>();
            } else {
                rightAnswerImages.clear();
            }

            if (data != null) {
                rightAnswerImages.addAll(data);
            }

            answerView.getAnswerImageView().setOnClickListener(this::showImagePreview);
            currentAnswerIndex++;
            // Wraps the index so that the next tap after the last group returns to the first.
            if (currentAnswerIndex >= answerGroups.size()) {
                currentAnswerIndex = 0;
            }
        }
    }

    private void showImagePreview(View v) {
        // Pages are ordered as question, my answer, right answer. Null lists are skipped, so the
        // later pages shift down.
        List<List<String>> previewImages = new ArrayList<>();
        if (questionImages != null) {
            previewImages.add(questionImages);
        }

        if (myAnswerImages != null) {
            previewImages.add(myAnswerImages);
        }

        if (rightAnswerImages != null) {
            previewImages.add(rightAnswerImages);
        }
        int initPos = 0;
        // The start page is found by position in the built list. For example, with no student
        // answer the right answer is at index 1, not 2.
        if (v == questionImage) {
            initPos = previewImages.indexOf(questionImages);
        }
        if (v == myAnswerImage) {
            initPos = previewImages.indexOf(myAnswerImages);
        }

        if (v == answerView.getAnswerImageView()) {
            initPos = previewImages.indexOf(rightAnswerImages);
        }

        Intent selfIntent = new Intent(this, ImagePagerScannerActivity.class);
        ImageInfo pager = new ImageInfo();
        selfIntent.putExtra("imageInfo", pager);
        pager.setPagePosition(initPos);
        pager.setIsMore(true);
        pager.setFrom(1004);
        // Each inner list becomes one page group in the scanner.
        pager.getExamPapers().setImageList(previewImages);
        startActivity(selfIntent);
    }

    private void showHelpDialog() {
        if (helpDialog == null) {
            String called = getResources().getString(R.string.tested_detail_help);
            // The extra sentence is added only when ShieldUtil.isShield() returns false.
            if (!ShieldUtil.isShield()) {
                called += "\n如果学校没有提供原试卷给学优通，即便您充值会员或者联系学优通客服，也无法解决您的问题，请谅解。";
            }
            helpDialog = DialogUtil.buildDialog(this, called, getString(R.string.help))
                    .setPositiveButton(R.string.knowed, null).create();
        }
        helpDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_detail);
        ButterKnife.bind(this);
        // The cast requires the title view in this layout to be a YxTitleBar1a.
        YxTitleBar1 titleBar = (YxTitleBar1a)findViewById(R.id.title);
        rightAnswerHead = findViewById(R.id.layout_right_answer_head);
        questionImage = findViewById(R.id.iv_question);
        myAnswerImage = findViewById(R.id.iv_my_answer);

        titleBar.getRightIconView().setOnClickListener(v -> showHelpDialog());
        // The question is used at once by showQuestionInfo, so a missing extra fails there.
        question = (KnowledgeInfo.ExamQuestion) getIntent().getSerializableExtra(EXTRA_EXAM_QUESTION);
        showQuestionInfo(question);
        inflater = LayoutInflater.from(this);
        itemWidth = CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 14.0F) * 2;
        // Must be assigned before showAnswers, which reads answerView for both answer types.
        answerView = (XuebaAnswerView) findViewById(R.id.xbv_right_answer);
        showQuestionImages(question.getDataUrls());
        showAnswers(question.getStuAnswer(), question.getAnswer());
    }

    private void loadImage(List<String> dataUrls, ImageView imageView) {
        // The loading work is handed to addDisposable instead of being left to run on its own.
        addDisposable(ShowImageHelp.showImages(getContext(), imageView, dataUrls, null, true));
    }

    /**
     * 展示答案
     */
    private void showAnswers(KnowledgeInfo.StuAnswer stuAnswer, KnowledgeInfo.Answer rightAnswer) {
        // Only the type "standard" counts as objective. A null answer or an empty type takes the
        // image path.
        boolean isObjective = false;
        if (rightAnswer != null && !TextUtils.isEmpty(rightAnswer.getType())) {
            isObjective = rightAnswer.getType().equals("standard");
        }
        // The objective case hides both image sections and shows only the text comparison.
        rightAnswerHead.setVisibility(isObjective ? View.GONE : View.VISIBLE);
        answerView.setVisibility(isObjective ? View.GONE : View.VISIBLE);
        if (isObjective) {
            showObjectiveAnswerResult(stuAnswer, rightAnswer);
        } else {
            showMyAnswer(stuAnswer);
            showRightAnswer(rightAnswer);
        }
    }

    /**
     * @param stuAnswer 展示我的答案
     */
    private void showMyAnswer(KnowledgeInfo.StuAnswer stuAnswer) {
        // A missing answer or an empty type hides the image and leaves myAnswerImages null.
        if (stuAnswer == null || TextUtils.isEmpty(stuAnswer.getType())) {
            myAnswerImage.setVisibility(View.GONE);
        } else {
            myAnswerImage.setVisibility(View.VISIBLE);
            List<String> data = stuAnswer.getContents();
            myAnswerImages = new ArrayList<>();
            if (data != null) {
                myAnswerImages.addAll(data);
            }
            loadImage(data, myAnswerImage);
            myAnswerImage.setOnClickListener(this::showImagePreview);

        }
    }

    /**
     * Only the "text" type yields text. For example, ["A", "C"] is joined into "AC". Anything else
     * gives "-".
     */
    private String getStuAnswerText(KnowledgeInfo.StuAnswer stuAnswer) {
        if (stuAnswer != null && !TextUtils.isEmpty(stuAnswer.getType())) {
            if (stuAnswer.getType().equals("text")) {
                List<String> data = stuAnswer.getContents();
                if (data != null && data.size() > 0) {
                    return ArrayUtils.join(data, "");
                }
            }
        }
        return "-";
    }

    /**
     * @param rightAnswer 展示正确答案
     */
    private void showRightAnswer(KnowledgeInfo.Answer rightAnswer) {
        // Stays true when the answer or its type is missing, which hides the right-answer section
        // as well.
        boolean isEmpty = true;
        if (rightAnswer != null && !TextUtils.isEmpty(rightAnswer.getType())) {
            List<List<String>> data = rightAnswer.getContents();
            isEmpty = ListUtils.isEmpty(data);
            if (!isEmpty) {

                // Stores all groups and shows the first, because the index is still 0 on this
                // single call from onCreate.
                answerGroups = rightAnswer.getContents();
                showNextRightAnswer();
            }

        }
        // Runs after showAnswers set the views visible, so it overrides that when there are no
        // groups.
        if (isEmpty) {
            rightAnswerHead.setVisibility(View.GONE);
            answerView.setVisibility(View.GONE);
        }

    }

    /**
     * @param rightAnswer 展示文本格式的正确答案
     */
    private String getRightAnswerText(KnowledgeInfo.Answer rightAnswer) {
        // Takes the first entry of the first group. For example, [["B"], ["D"]] gives "B". Any
        // missing level leaves "-".
        String answer = "-";
        if (rightAnswer != null && !TextUtils.isEmpty(rightAnswer.getType())) {
            List<List<String>> answers = rightAnswer.getContents();
            if (answers != null && answers.size() > 0) {
                List<String> dataList = answers.get(0);
                if (dataList != null && dataList.size() > 0) {
                    answer = dataList.get(0);
                }
            }
        }
        return answer;
    }

    private void bindChangeAnswer(List<String> data, TextView changeTxtView) {
        // The control is shown even when there is only one group, and tapping it then redisplays
        // the same group.
        changeTxtView.setVisibility(View.VISIBLE);
        loadImage(data, answerView.getAnswerImageView());
        changeTxtView.setOnClickListener(v -> showNextRightAnswer());
    }

}
