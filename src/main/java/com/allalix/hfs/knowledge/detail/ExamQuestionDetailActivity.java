/*
 * Shows one exam question passed as an intent extra: a title, a star rating for difficulty, the
 * question images and an answer section. onCreate reads the question, creates the inflater and a
 * shared XuebaAnswerView, then renders images and answers, which both depend on those. A
 * "standard" answer type gets one text line comparing the student's answer with the correct one.
 * Any other type shows the student's answer images plus the correct answer. The correct answer
 * appears in one of three forms: a fixed placeholder image when the question asks to hide it, a
 * locked state for non-members, or for members one image group at a time with a button that cycles
 * through the groups. Tapping an image opens ImagePagerScannerActivity on that image list.
 */
package com.allalix.hfs.knowledge.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.allalix.hfs.MembershipUtil;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.error.XuebaAnswerView;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.photo.ImagePagerScannerActivity;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.ui.dialog.YxDialog;
import com.allalix.utils.DisplayUtils;
import com.allalix.utils.ImageLoader;
import com.allalix.utils.ListUtils;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeInfo;

import java.util.List;

public class ExamQuestionDetailActivity extends BaseActivity {

    public static final String EXTRA_EXAM_QUESTION = "exam_question";

    /**
     * Set once in onCreate and read again by showRightAnswer.
     */
    private KnowledgeInfo.ExamQuestion examQuestion;
    private LayoutInflater layoutInflater;
    /**
     * One view reused for every right-answer group. It is re-added after each removeAllViews, and
     * its own image view holds a group's first image.
     */
    private XuebaAnswerView answerView;

    private YxDialog helpDialog;
    /**
     * Right-answer image groups. They are set only in showRightAnswer's member-visible path and
     * read by showNextRightAnswer.
     */
    private List<List<String>> contentGroups;
    /**
     * Index of the group the next showNextRightAnswer call shows. It wraps to 0 after the last
     * group.
     */
    private int rightAnswerIndex = 0;
    private int imageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_detail);
        ButterKnife.bind(this);

        YxTitleBar titleBar = ButterKnife.findById(this, R.id.title);
        initTitleBar(titleBar);
        titleBar.setRightButton(R.drawable.nav_button_help2_selector, view -> showHelpDialog());

        // The extra must be present; otherwise showQuestionInfo throws a NullPointerException on
        // the next line.
        examQuestion = (KnowledgeInfo.ExamQuestion) getIntent().getSerializableExtra(EXTRA_EXAM_QUESTION);

        showQuestionInfo(examQuestion);

        // The inflater and the answer view must exist before showQuestionImages and showAnswers
        // run, since both use them.
        layoutInflater = LayoutInflater.from(this);
        // Screen width minus a 14 dp margin on each side.
        imageWidth = DisplayUtils.getScreenWidth(ExamQuestionDetailActivity.this) - DisplayUtils.dpToPx(this, 14) * 2;

        answerView = new XuebaAnswerView(this);

        showQuestionImages(examQuestion.getDataUrls());

        showAnswers(examQuestion.getStuAnswer(), examQuestion.getAnswer());
    }

    final void showHelpDialog() {
        // The dialog is built on the first tap and reused on later taps.
        if (helpDialog == null) {
            helpDialog = DialogUtils.createDialog(this,
                    getString(R.string.tested_detail_help), getString(R.string.help))
                    .addButton(R.string.knowed, null)
                    .build();
        }

        helpDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void showQuestionInfo(KnowledgeInfo.ExamQuestion examQuestion) {
        TextView tvTitle = ButterKnife.findById(this, R.id.tv_title);
        // Paper type and date are joined with no separator.
        tvTitle.setText(examQuestion.getPaperType() + examQuestion.getPaperDate());

        // Converts difficulty d to (d + 1) / 2 stars. For example, d = 1 gives 1.0 star and d = 4
        // gives 2.5 stars.
        float difficulty = (examQuestion.getDifficulty() + 1) * 0.5f;
        RatingBar ivDiffcult = ButterKnife.findById(this, R.id.iv_diffcult);
        ivDiffcult.setRating(difficulty);
    }

    private void showQuestionImages(List<String> questionUrls) {
        LinearLayout layoutQuestion = ButterKnife.findById(this, R.id.layout_question);

        for (int i = 0; i < questionUrls.size(); ++i) {
            ImageView ivQuestion = (ImageView) layoutInflater.inflate(R.layout.item_image,
                    layoutQuestion, false);
            // Copies the index into an effectively final local, so each click listener captures
            // its own position.
            int index = i;
            ivQuestion.setOnClickListener(view -> showImagePager(index, questionUrls));

            ImageLoader.load(this, questionUrls.get(i), getResources().getColor(R.color.c13_a93), R.drawable.placeholder_score, ivQuestion);
            layoutQuestion.addView(ivQuestion);
        }
    }

    private void showAnswers(KnowledgeInfo.StuAnswer stuAnswer, KnowledgeInfo.Answer rightAnswer) {
        // A null answer counts as non-standard. It then takes the image path, where
        // showRightAnswer hides the right-answer section.
        boolean isStandard = rightAnswer != null && "standard".equals(rightAnswer.getType());

        // Visibility is set here first. The helper methods may still hide sections whose data
        // turns out to be missing.
        findViewById(R.id.tv_objective_answer).setVisibility(isStandard ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_my_answer_outer).setVisibility(isStandard ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_right_answer_head).setVisibility(isStandard ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_right_answer).setVisibility(isStandard ? View.GONE : View.VISIBLE);

        if (isStandard) {
            showObjectiveAnswer(stuAnswer, rightAnswer);
        } else {
            showMyAnswer(stuAnswer);
            showRightAnswer(rightAnswer);
        }
    }

    private void showObjectiveAnswer(KnowledgeInfo.StuAnswer stuAnswer, KnowledgeInfo.Answer answer) {
        TextView tvObjectiveAnswer = ButterKnife.findById(this, R.id.tv_objective_answer);

        String stuAnswerText = getStuAnswerText(stuAnswer);
        String rightAnswerText = getRightAnswerText(answer);
        // Exact string comparison chooses the template. If both texts fall back to "-", they
        // compare equal and the right-answer template is used.
        Spanned spannedText = Html.fromHtml(TextUtils.equals(stuAnswerText, rightAnswerText) ?
                getString(R.string.paper_analysis_keguan_answer_right, rightAnswerText, stuAnswerText) :
                getString(R.string.paper_analysis_keguan_answer_wrong, rightAnswerText, stuAnswerText));
        tvObjectiveAnswer.setText(spannedText);
    }

    private void showMyAnswer(KnowledgeInfo.StuAnswer stuAnswer) {
        // A missing or untyped student answer hides the whole my-answer block.
        if (stuAnswer == null || TextUtils.isEmpty(stuAnswer.getType())) {
            findViewById(R.id.layout_my_answer_outer).setVisibility(View.GONE);
            return;
        }

        LinearLayout layout = ButterKnife.findById(this, R.id.layout_my_answer);
        layout.setVisibility(View.VISIBLE);

        // Each content string is loaded as an image URL into its own ImageView.
        List<String> myAnswerImages = stuAnswer.getContents();
        for (int i = 0; i < myAnswerImages.size(); i++) {
            ImageView ivAnswer = (ImageView) layoutInflater.inflate(R.layout.item_image, layout, false);
            int index = i;
            ivAnswer.setOnClickListener(view -> showImagePager(index, myAnswerImages));

            ImageLoader.load(this, myAnswerImages.get(i), getResources().getColor(R.color.c13_a93), R.drawable.placeholder_score, ivAnswer);
            layout.addView(ivAnswer);
        }
    }

    private void showRightAnswer(KnowledgeInfo.Answer rightAnswer) {
        if (rightAnswer == null || TextUtils.isEmpty(rightAnswer.getType())) {
            findViewById(R.id.layout_right_answer_head).setVisibility(View.GONE);
            findViewById(R.id.layout_right_answer).setVisibility(View.GONE);
            return;
        }

        // Shows the shared answer view with a fixed drawable instead of any answer content.
        // contentGroups stays unset, so showNextRightAnswer does nothing afterwards.
        if (examQuestion.isHideXbAnswer()) {
            LinearLayout layout = ButterKnife.findById(this, R.id.layout_right_answer);
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            layout.addView(answerView);
            answerView.getIvAnswer().setImageResource(R.drawable.wron_img_xbdabgk);
        } else {
            contentGroups = rightAnswer.getContents();

            showNextRightAnswer();
        }
    }

    /**
     * Only the "text" type produces text, with contents joined without a separator: ["A", "C"]
     * becomes "AC". Any other type, or an empty list, gives "-".
     */
    private String getStuAnswerText(KnowledgeInfo.StuAnswer stuAnswer) {
        if (stuAnswer == null || TextUtils.isEmpty(stuAnswer.getType())) {
            return "-";
        }

        if (stuAnswer.getType().equals("text")) {
            List<String> contents = stuAnswer.getContents();
            if (contents != null && contents.size() > 0) {
                return ListUtils.join(contents, "");
            }
        }

        return "-";
    }

    /**
     * Uses only the first entry of the first group: [["B"], ["b.png"]] gives "B". Any missing
     * level gives "-".
     */
    private String getRightAnswerText(KnowledgeInfo.Answer rightAnswer) {
        if (rightAnswer == null || TextUtils.isEmpty(rightAnswer.getType())) {
            return "-";
        }

        List<List<String>> contentGroups = rightAnswer.getContents();
        if (contentGroups != null && contentGroups.size() > 0) {
            List<String> contents = contentGroups.get(0);
            if (contents != null && contents.size() > 0) {
                return contents.get(0);
            }
        }

        return "-";
    }

    final void showNextRightAnswer() {
        // Unset or empty groups leave the section unchanged.
        if (contentGroups == null || contentGroups.size() <= 0)
            return;

        showRightAnswerImages(contentGroups.get(rightAnswerIndex));

        // Advance and wrap so that repeated taps cycle. With 3 groups the order is 0, 1, 2, 0, and
        // so on.
        ++rightAnswerIndex;
        if (rightAnswerIndex >= contentGroups.size()) {
            rightAnswerIndex = 0;
        }
    }

    private void showRightAnswerImages(List<String> contents) {
        LinearLayout layout = ButterKnife.findById(this, R.id.layout_right_answer);
        layout.setVisibility(View.VISIBLE);
        // Removes the previous group's extra image views before re-adding the shared answer view.
        layout.removeAllViews();
        layout.addView(answerView);

        TextView changeAnswerTv = ButterKnife.findById(this, R.id.change_answer_tv);
        // Only members see the images and the change-answer button. Everyone else gets the answer
        // view's locked state instead.
        if (MembershipUtil.isMember()){
            for (int i = 0; i < contents.size(); i++) {
                int index = i;
                // The first image goes into the answer view's own image view, which is already in
                // the layout. Each later image gets a new view.
                ImageView ivAnswer = i == 0 ? answerView.getIvAnswer()
                        : (ImageView) layoutInflater.inflate(R.layout.item_image, layout, false);
                ivAnswer.setOnClickListener(view -> showImagePager(index, contents));

                ImageLoader.load(this, contents.get(i), getResources().getColor(R.color.c13_a93), R.drawable.placeholder_score, ivAnswer);
                // Skipping i == 0 keeps answerView's own child from being added a second time.
                if (i > 0) {
                    layout.addView(ivAnswer);
                }
            }
            changeAnswerTv.setVisibility(View.VISIBLE);
            changeAnswerTv.setOnClickListener(view -> showNextRightAnswer());
        } else {
            changeAnswerTv.setVisibility(View.GONE);
            answerView.updateMemberState(true, true);
        }
    }

    private void showImagePager(int index, List<String> contents) {
        // A null or empty list opens nothing.
        if (contents == null || contents.size() == 0)
            return;
        Intent intent = new Intent(this, ImagePagerScannerActivity.class);
        intent.putExtra("image_index", index);
        // Copies the list into an array for the "extra_images" extra, sent along with the tapped
        // position as "image_index".
        String[] contentStrings = new String[contents.size()];
        for (int i = 0; i < contents.size(); i++) {
            contentStrings[i] = contents.get(i);
        }
        intent.putExtra("extra_images", contentStrings);
        startActivity(intent);
    }
}
