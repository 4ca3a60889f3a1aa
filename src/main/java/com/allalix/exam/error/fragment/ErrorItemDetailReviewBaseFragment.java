/*
 * Shows one wrong question from a review list: its score, the question image, the student's answer
 * (a marked image for subjective questions, text for objective ones), the xueba answers with a
 * button to step through them, knowledge-point tags that wrap across rows, related video tiles,
 * and the student's note. The list and the current index come from the parent
 * ErrorItemDetailBaseFragment. onCreateView builds the views once, dispatchVisible fills them
 * through fillData each time the page is shown, and dispatchInvisible clears the images. Adding or
 * deleting a note, or marking the question as mastered, goes to the server through ErrorTask,
 * updates the local WrongDetailImpl store, and hands the changed list back to the parent with
 * setDetails. Subclasses supply initSubViews and setTitleInfo.
 */
package com.allalix.exam.error.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.collection.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLogServerManager;
import com.allalix.exam.error.ErrorUtils;
import com.allalix.exam.error.activity.KnowledgeCardActivity;
import com.allalix.exam.error.task.ErrorTask;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.error.activity.VideoPlayActivity;
import com.allalix.hfs.error.view.XuebaAnswerView;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.photo.ui.SendNoteActivity;
import com.allalix.hfs.preference.StudentInfoSPCache;
import com.allalix.hfs.room.student.impl.WrongDetailImpl;
import com.allalix.hfs.utils.PermissionUtil;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.ShowImageHelp;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.permission.callback.OnGrantedListener;
import com.allalix.ui.DrawableCenterTextView;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.UploadKSCloudUtil;
import com.allalix.yxrequest.config.entity.ControlConfig;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.wrongItems.entity.AddNoteRep;
import com.allalix.yxrequest.wrongItems.entity.MarkInfo;
import com.allalix.yxrequest.wrongItems.entity.MarkInfoNew;
import com.allalix.yxrequest.wrongItems.entity.WrongDetail;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Base page for one item of the review pager. It handles its own view clicks: the question and
 * answer images, the note buttons and the note images.
 */
public abstract class ErrorItemDetailReviewBaseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once in onCreateView and reused when the view is requested again, so every
     * findViewById in this class searches this same tree.
     */
    private View rootView;
    /**
     * Kept from the latest onCreateView call so subclasses can inflate their own rows.
     */
    protected LayoutInflater layoutInflater;
    private TextView scoreText;
    protected LinearLayout titleContainer;
    private ImageView subjectImage;
    private TextView myAnswerText;
    private ImageView myAnswerImage;
    private TextView rightAnswerTitle;
    private XuebaAnswerView xuebaAnswerView;
    private TextView examPointText;
    private LinearLayout examPointContainer;
    private LinearLayout videoContainer;
    private DrawableCenterTextView changeAnswerText;

    /**
     * Text description of the difficulty, set by fillData. showDifficultyDialog uses it in its
     * title, so that dialog expects fillData to have run first.
     */
    private String difficultyLevel;

    /**
     * Index into getXbAnswers() of the xueba answer now on screen. It survives later fillData
     * calls, so the same answer comes back when the page is shown again. It is reset to 0 only
     * after a question is marked as mastered, and onClick passes it to the image pager.
     */
    private int xuebaAnswerIndex = 0;
    /**
     * Item shown on this page: always wrongDetails.get(position), re-read from the local store
     * after each note change.
     */
    private WrongDetail wrongDetail;
    /**
     * Holds the list obtained from the parent's getDetails(). Edits are written back with
     * parentFragment.setDetails.
     */
    private List<WrongDetail> wrongDetails = new ArrayList<>();
    /**
     * Index of this page's item in wrongDetails. It must be valid before onCreateView reads the
     * list, and showMasterDialog can lower it by one.
     */
    protected int position = 0;
    /**
     * Subject key passed to the note log, to markWrongItem and to listBySubject. It is never
     * assigned in this class.
     */
    protected String subject;

    private ErrorTask errorTask = new ErrorTask();
    /**
     * True when the school config does not enable paper inspection for this exam. Every
     * marked-image load receives it.
     */
    private boolean paperMarkShield;

    /**
     * Set in onCreateView by casting getParentFragment(), so this fragment must be hosted inside
     * an ErrorItemDetailBaseFragment.
     */
    private ErrorItemDetailBaseFragment parentFragment;

    /**
     * Looked up through ARouter once in onCreateView and exposed to subclasses.
     */
    protected ConsumeActivityApi consumeActivityApi;

    /**
     * Finds the shared views and binds the click listeners. It runs from onCreateView and again
     * after an item is marked as mastered. It only binds views; the content is written by
     * fillData.
     */
    private void initViews() {
        scoreText = rootView.findViewById(R.id.tv_score);
        titleContainer = rootView.findViewById(R.id.title_container_ll);
        subjectImage = rootView.findViewById(R.id.iv_subject_content);
        myAnswerText = rootView.findViewById(R.id.tv_my_answer);
        myAnswerImage = rootView.findViewById(R.id.iv_my_answer);
        rightAnswerTitle = rootView.findViewById(R.id.tv_title_right_answer);
        xuebaAnswerView = rootView.findViewById(R.id.view_xueba_answer);
        examPointText = rootView.findViewById(R.id.exam_point);
        examPointContainer = rootView.findViewById(R.id.exam_point_container);
        videoContainer = rootView.findViewById(R.id.video_container);
        changeAnswerText = rootView.findViewById(R.id.tv_change_answer);
        subjectImage.setOnClickListener(this);
        myAnswerImage.setOnClickListener(this);

        // The parent client cannot change notes, so both note buttons are hidden and get no
        // listener. showNote follows the same rule whenever it shows add_note again.
        if (HfsApp.getInstance().isParentClient()) {
            rootView.findViewById(R.id.del_note).setVisibility(View.GONE);
            rootView.findViewById(R.id.add_note).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.del_note).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.add_note).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.del_note).setOnClickListener(this);
            rootView.findViewById(R.id.add_note).setOnClickListener(this);
        }
        // Subclass hook. It runs after the base views are found, so subclasses may use
        // titleContainer and layoutInflater here.
        initSubViews();
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Asks the parent to reload only while the host activity is still alive.
        if (!getActivity().isFinishing()) {
            parentFragment.loadData();
        }
    }

    /**
     * 数据操作
     */
    private void fillData() {
        // fillData can run after the fragment has been detached; without an activity, getContext
        // and the resource calls below would fail.
        if (getActivity() == null) {
            return;
        }

        // When the school config shows scores for this exam, the text shows the earned score over
        // the total, e.g. 3.5 of 6. Otherwise it shows only the total.
        if (ExamPref.getSchoolConfig().isScore(wrongDetail.getExamId())) {
            scoreText.setText(CommonUtils.formatDecimal(wrongDetail.getRealScore(), 1) + "分/"
                    + CommonUtils.formatDecimal(wrongDetail.getScore(), 1) + "分");
        } else {
            scoreText.setText("共" + CommonUtils.formatDecimal(wrongDetail.getScore(), 1) + "分");
        }
        // Note state comes from the item itself, so a note saved earlier is still there after the
        // page is recreated.
        showNote(wrongDetail.getNoteText(), wrongDetail.getNotePics());

        List<MarkInfo> mark = wrongDetail.getRemark();
        List<MarkInfoNew> markNew = wrongDetail.getRemark2();

        List<String> subjectImageUrls = wrongDetail.getPictures();
        wrongDetail.getXbAnswers();
        List<String> myAnswer = wrongDetail.getMyAnswerArr();
        // Three marking formats are checked in order. If getRemark2() is non-empty, marks are
        // drawn by loadMarkInfoNewImage. Otherwise, if getRemark() is non-empty, the older
        // MarkInfo marks are used. Otherwise the plain images are shown. In the first case the
        // question image gets null marks, because only the answer image carries them.
        if (markNew != null && markNew.size() > 0) {
            showAnswerImage(subjectImage, subjectImageUrls, null);
        } else if (mark != null && mark.size() > 0) {
            if (subjectImageUrls != null && subjectImageUrls.size() > 0) {
                GlideUtil.loadImage(getActivity(), subjectImageUrls.get(0),
                        ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, subjectImage);
            } else {
                subjectImage.setImageResource(R.drawable.placeholder_score);
            }
        } else {
            showAnswerImage(subjectImage, subjectImageUrls, null);
        }

        // A type of 1 is a subjective question: the answer is an image and xueba answers are
        // offered. Any other type shows the correct answer and the student's answer as one HTML
        // text.
        if (wrongDetail.getType() == 1) {
            // 主观题,展示图片
            // 题目和正确答案的展示
            rootView.findViewById(R.id.keguan_answer_tv).setVisibility(View.GONE);
            rootView.findViewById(R.id.my_answer_tv)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.correct_answer_tv)
                    .setVisibility(View.VISIBLE);
            myAnswerText.setVisibility(View.GONE);
            myAnswerImage.setVisibility(View.VISIBLE);
            // An empty answer list hides the answer image in both marked formats. In the unmarked
            // case the empty list is still passed to showAnswerImage.
            if (markNew != null && markNew.size() > 0) {
                if (myAnswer != null && myAnswer.size() > 0) {
                    showAnswerImage(myAnswerImage, myAnswer, markNew);
                } else {
                    myAnswerImage.setVisibility(View.GONE);
                }
            } else if (mark != null && mark.size() > 0) {
                if (myAnswer != null && myAnswer.size() > 0) {
                    showMarkImage(myAnswerImage, mark, myAnswer.get(0));
                } else {
                    myAnswerImage.setVisibility(View.GONE);
                }
            } else {
                showAnswerImage(myAnswerImage, myAnswer, null);
            }
            // For subjective items the right-answer title shows the xueba answer label; the answer
            // images themselves are bound by bindAnswerImages.
            rightAnswerTitle.setText(R.string.xueba_answer);

            rightAnswerTitle.setVisibility(View.VISIBLE);
            xuebaAnswerView.setVisibility(View.VISIBLE);
            xuebaAnswerView.getAnswerImage().setOnClickListener(this);

            // Also makes the change-answer button visible. bindAnswerImages hides it again when
            // there are no xueba answers.
            bindAnswerImages();
        } else {
            // 客观题
            TextView keguan_answer_tv = (TextView) rootView.findViewById(R.id.keguan_answer_tv);
            // The objective layout hides every image-answer view, including the change button that
            // bindAnswerImages may have shown for an earlier item.
            keguan_answer_tv.setVisibility(View.VISIBLE);
            keguan_answer_tv
                    .setText(Html.fromHtml(getActivity().getResources().
                            getString(R.string.review_mode_keguan_answer, wrongDetail.getAnswer(), wrongDetail.getMyAnswer())));
            rootView.findViewById(R.id.my_answer_tv)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.correct_answer_tv)
                    .setVisibility(View.GONE);
            myAnswerText.setVisibility(View.VISIBLE);
            myAnswerImage.setVisibility(View.GONE);
            rightAnswerTitle.setVisibility(View.GONE);
            xuebaAnswerView.setVisibility(View.GONE);
            changeAnswerText.setVisibility(View.GONE);
        }
        // 难度系数
        float difficultLevel = ErrorUtils.calculateDifficulty(
                wrongDetail.getGradeNum(), wrongDetail.getScore(),
                wrongDetail.getGradeScore());
        // The numeric value from calculateDifficulty is passed to setTitleInfo. Only its text
        // description is kept for showDifficultyDialog.
        difficultyLevel = ErrorUtils.getDifficultyDesc(difficultLevel);
        setTitleInfo(wrongDetail.getShortName(), difficultLevel);
        // 考点
        List<WrongDetail.KnowledgeDetail> knowledgeDetails = wrongDetail.getKnowledges();
        // Knowledge tags and video tiles are built only when the item has knowledge points and the
        // fragment is still attached. Each builder first clears its container, so repeated
        // fillData calls do not add duplicates.
        if (knowledgeDetails != null && knowledgeDetails.size() > 0) {
            rootView.findViewById(R.id.exam_point_divider).setVisibility(View.VISIBLE);
            examPointText.setVisibility(View.VISIBLE);
            examPointContainer.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                addKnowledgeItems(examPointContainer, knowledgeDetails);
                addVideoItems(videoContainer, knowledgeDetails);
            }
        } else {
            // Without knowledge points the whole section, videos included, is hidden.
            rootView.findViewById(R.id.exam_point_divider).setVisibility(View.GONE);
            examPointText.setVisibility(View.GONE);
            examPointContainer.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 删除笔记
     */
    private void showDeleteDialog() {
        // Confirming the dialog deletes the note on the server. Cancelling does nothing.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        builder.setTitle("删除笔记").setNegativeButton("我再想想", null)
                .setPositiveButton("确认删除",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is registered with addDisposable and delivers its
                                // result on the main thread, so the UI code in onValue runs on the
                                // main thread.
                                addDisposable(errorTask
                                        .deleteNote(wrongDetail.getQuestionId()).compose(YxSchedulers.ioToMain())
                                        .subscribeWith(new YxSubscriber<YxHttpResult>() {

                                            @Override
                                            public void onValue(YxHttpResult response) {
                                                // A null response and a failed response both produce
                                                // the failure toast.
                                                if (response != null
                                                        && response.isSuccess()) {
                                                    Toast.makeText(getActivity(), "删除笔记成功",
                                                            Toast.LENGTH_SHORT).show();
                                                    // Clears the note in the local store first, then
                                                    // re-reads the item so the in-memory copy matches
                                                    // the store. If the re-read finds nothing, the
                                                    // screen and the list keep the old note.
                                                    WrongDetailImpl.instance.updateNote(wrongDetail.getQuestionId(), null, null);
                                                    WrongDetail wrongDetail = WrongDetailImpl.instance.getById(ErrorItemDetailReviewBaseFragment.this.wrongDetail.getQuestionId());
                                                    // The replaced item is written back at position and
                                                    // handed to the parent with false. showNote then
                                                    // sees an empty note and shows the add button again.
                                                    if (wrongDetail != null) {
                                                        ErrorItemDetailReviewBaseFragment.this.wrongDetail = wrongDetail;
                                                        wrongDetails.set(position, ErrorItemDetailReviewBaseFragment.this.wrongDetail);
                                                        parentFragment.setDetails(wrongDetails, false);
                                                        showNote(wrongDetail.getNoteText(), wrongDetail.getNotePics());
                                                    }
                                                } else {
                                                    Toast.makeText(getActivity(), "删除笔记失败",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }));
                            }
                        });
        builder.create().show();
    }

    /**
     * Binds the xueba answer image with the same three marking formats as fillData, and wires the
     * change button to step through getXbAnswers(). Each listener captures the list read here, so
     * later changes to wrongDetail do not reach a listener until this method runs again.
     */
    private void bindAnswerImages() {
        changeAnswerText.setVisibility(View.VISIBLE);

        List<MarkInfo> mark = wrongDetail.getRemark();
        List<MarkInfoNew> markNew = wrongDetail.getRemark2();

        List<List<String>> xuebaAnswers = wrongDetail.getXbAnswers();
        // In all three formats the xueba answers themselves are drawn without marks.
        if (markNew != null && markNew.size() > 0) {
            if (xuebaAnswers != null && xuebaAnswers.size() > 0) {
                // 学霸答案
                showAnswerImage(xuebaAnswerView.getAnswerImage(),
                        xuebaAnswers.get(xuebaAnswerIndex), null);
                // Cycles the index and wraps around. With three answers, clicks show index 1, then
                // 2, then 0 again. With a single answer it only shows a toast.
                changeAnswerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEvent.onEvent(getContext(), "exam_ctxq_Vtmxq_Bxbdaqh");
                        // The analytics event is sent before the size check, so it is recorded
                        // even when there is no other answer.
                        if (xuebaAnswers.size() == 1) {
                            Toast.makeText(getActivity(), "没有别的答案了",
                                    Toast.LENGTH_SHORT).show();
                        } else if (xuebaAnswers.size() - 1 > xuebaAnswerIndex) {
                            // The index changes before the image loads, and onClick later opens
                            // the pager on this same index.
                            xuebaAnswerIndex++;
                            showAnswerImage(xuebaAnswerView.getAnswerImage(),
                                    xuebaAnswers.get(xuebaAnswerIndex), null);
                        } else {
                            // Past the last answer the index wraps back to the first.
                            xuebaAnswerIndex = 0;
                            showAnswerImage(xuebaAnswerView.getAnswerImage(),
                                    xuebaAnswers.get(xuebaAnswerIndex), null);
                        }
                    }
                });
            } else {
                rightAnswerTitle.setVisibility(View.GONE);
                xuebaAnswerView.setVisibility(View.GONE);
                changeAnswerText.setVisibility(View.GONE);
            }
        } else if (mark != null && mark.size() > 0) {
            if (xuebaAnswers != null && xuebaAnswers.size() > 0) {
                // 学霸答案
                int bgColor;
                // Private students get a tinted background behind the image; others get a
                // transparent one. The same colour is captured for the later clicks.
                if (HfsCommonPref.isStudentPrivate()) {
                    bgColor = ContextCompat.getColor(getContext(), R.color.c13_a93);
                } else {
                    bgColor = ContextCompat.getColor(getContext(), R.color.transparent);
                }
                // In the older MarkInfo format only the first image URL of each xueba answer is
                // shown.
                GlideUtil.loadImage(getActivity(), xuebaAnswers.get(xuebaAnswerIndex).get(0),
                        bgColor, R.drawable.placeholder_score, xuebaAnswerView.getAnswerImage());
                // Same stepping rule as above, but loading only the first URL of the selected
                // answer.
                changeAnswerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEvent.onEvent(getContext(), "exam_ctxq_Vtmxq_Bxbdaqh");
                        if (xuebaAnswers.size() == 1) {
                            Toast.makeText(getActivity(), "没有别的答案了",
                                    Toast.LENGTH_SHORT).show();
                        } else if (xuebaAnswers.size() - 1 > xuebaAnswerIndex) {
                            xuebaAnswerIndex++;
                            GlideUtil.loadImage(getActivity(),
                                    xuebaAnswers.get(xuebaAnswerIndex).get(0), bgColor,
                                    R.drawable.placeholder_score, xuebaAnswerView.getAnswerImage());
                        } else {
                            xuebaAnswerIndex = 0;
                            GlideUtil.loadImage(getActivity(),
                                    xuebaAnswers.get(xuebaAnswerIndex).get(0), bgColor,
                                    R.drawable.placeholder_score, xuebaAnswerView.getAnswerImage());
                        }
                    }
                });
            } else {
                // With no xueba answers, the title, the answer view and the change button are all
                // hidden.
                rightAnswerTitle.setVisibility(View.GONE);
                xuebaAnswerView.setVisibility(View.GONE);
                changeAnswerText.setVisibility(View.GONE);
            }
        } else {
            // Without any marks the full URL list of the selected answer is shown, as in the new
            // format.
            if (xuebaAnswers != null && xuebaAnswers.size() > 0) {
                // 学霸答案
                showAnswerImage(xuebaAnswerView.getAnswerImage(),
                        xuebaAnswers.get(xuebaAnswerIndex), null);
                changeAnswerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEvent.onEvent(getContext(), "exam_ctxq_Vtmxq_Bxbdaqh");
                        if (xuebaAnswers.size() == 1) {
                            Toast.makeText(getActivity(), "没有别的答案了",
                                    Toast.LENGTH_SHORT).show();
                        } else if (xuebaAnswers.size() - 1 > xuebaAnswerIndex) {
                            xuebaAnswerIndex++;
                            showAnswerImage(xuebaAnswerView.getAnswerImage(),
                                    xuebaAnswers.get(xuebaAnswerIndex), null);
                        } else {
                            xuebaAnswerIndex = 0;
                            showAnswerImage(xuebaAnswerView.getAnswerImage(),
                                    xuebaAnswers.get(xuebaAnswerIndex), null);
                        }
                    }
                });
            } else {
                rightAnswerTitle.setVisibility(View.GONE);
                xuebaAnswerView.setVisibility(View.GONE);
                changeAnswerText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the note editor with request code 1. onActivityResult handles the result under that
     * same code, so the two must stay equal.
     */
    protected void addNote() {
        Intent intent = new Intent(getActivity(), SendNoteActivity.class);
        // The log entry carries the numeric subject value, so subject must be set before this
        // call.
        startActivityForResultWithEventId(intent, 1, ErrorLogServerManager.getAddNoteLog(Subject.getSubjectValue(subject)));
    }

    /**
     * Called at the end of every initViews run, including the one after an item is marked as
     * mastered.
     */
    protected abstract void initSubViews();

    /**
     * Content is rebuilt every time the page becomes visible. fillData is the only place that
     * writes the item's data into the views.
     */
    @Override
    public void dispatchVisible() {
        super.dispatchVisible();
        fillData();
    }

    /**
     * Drops the loaded images while the page is hidden; the next dispatchVisible loads them again.
     * The question image gets the placeholder rather than nothing.
     */
    @Override
    public void dispatchInvisible() {
        super.dispatchInvisible();
        // subjectImage is set in initViews, so this expects onCreateView to have run before the
        // page is first hidden.
        subjectImage.setImageResource(R.drawable.placeholder_score);
        myAnswerImage.setImageDrawable(null);
        xuebaAnswerView.getAnswerImage().setImageDrawable(null);
    }

    /**
     * Entry point for subclasses; deletion always asks for confirmation first.
     */
    protected void deleteNote() {
        showDeleteDialog();
    }

    /**
     * Asks the user to confirm, then marks the question as mastered on the server and moves the
     * pager to a still-valid item.
     */
    protected void showMasterDialog() {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_one_text, null);
        TextView message = customView.findViewById(R.id.message);
        message.setText("如果你已经掌握了本题,可以把题目标记为掌握并且放到错题回收站中");
        message.setVisibility(View.VISIBLE);
        // Only the positive button starts the request; the negative button just closes the dialog.
        builder.setTitle("标记掌握").setCustomView(customView).setNegativeButton("我再想想", null)
                .setPositiveButton("放入回收站",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog can outlive the fragment's activity, so without one
                                // nothing is sent.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Loading is shown on the parent and hidden as soon as any value
                                // arrives.
                                parentFragment.showLoading();
                                addDisposable(errorTask.markWrongItem(subject,
                                        wrongDetail.getQuestionId(), 1).
                                        compose(YxSchedulers.ioToMain()).subscribeWith(new YxSubscriber<YxHttpResult>() {
                                            @Override
                                            public void onValue(YxHttpResult yxHttpResult) {
                                                parentFragment.hideLoading();
                                                // A null result is treated as a network error.
                                                if (yxHttpResult == null) {
                                                    Toast.makeText(getActivity(), R.string.error_msg_network,
                                                            Toast.LENGTH_SHORT).show();
                                                } else if (yxHttpResult.getCode() == 0) {
                                                    // The position is fixed before the list is reloaded.
                                                    // If this was the last item and also the first, no
                                                    // item remains and the activity closes. If it was
                                                    // the last of several, the pager moves one step
                                                    // back. Any other position keeps its index, which
                                                    // then points at the next item.
                                                    if (position >= wrongDetails.size() - 1) {
                                                        if (position == 0) {
                                                            getActivity().finish();
                                                            return;
                                                        }
                                                        position--;
                                                        parentFragment.setPosition(position);
                                                    }
                                                    // Reloads the subject's list from the local store
                                                    // instead of editing the old list, and sorts it by
                                                    // exam time, newest first.
                                                    wrongDetails = WrongDetailImpl.instance.listBySubject(subject, 0);
                                                    Collections.sort(wrongDetails, (o1, o2) -> {
                                                        // The arguments are swapped: the comparison is made
                                                        // on o2 against o1. For o1 at time 200 and o2 at
                                                        // time 100, t1=100 < t2=200 gives -1, so o1, the
                                                        // newer item, comes first.
                                                        long t1 = o2.getExamTime(), t2 = o1.getExamTime();
                                                        return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
                                                    });
                                                    // Passes true, unlike the note updates, which pass
                                                    // false.
                                                    parentFragment.setDetails(wrongDetails, true);
                                                    // The reloaded list must have more than position
                                                    // items, or get throws.
                                                    wrongDetail = wrongDetails.get(position);
                                                    // The new item has its own xueba answers, so
                                                    // stepping starts again at the first.
                                                    xuebaAnswerIndex = 0;
                                                    // Rebinds the views and listeners and runs
                                                    // initSubViews again.
                                                    initViews();
                                                } else {
                                                    // Any non-zero code shows the server's own message.
                                                    yxHttpResult.showMessage(getActivity());
                                                }
                                            }
                                        }));
                            }
                        });
        builder.create().show();
    }


    /**
     * Handles the note editor result (request code 1, RESULT_OK). Text comes from extra_content
     * and local picture paths from extra_pics.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled editor are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            final String content = data
                    .getStringExtra("extra_content");
            ArrayList<String> paths = data
                    .getStringArrayListExtra("extra_pics");
            final List<File> files = new ArrayList<>();
            // Empty paths are skipped. When the path list is non-empty, the upload runs first and
            // saveNote receives the uploaded URLs instead of local paths.
            if (paths != null && paths.size() != 0) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        files.add(new File(path));
                    }
                }
                // The progress dialog is closed by doAfterTerminate, which runs on both success
                // and error.
                showProgress("图片上传中。。。");
                Disposable disposable = UploadKSCloudUtil.uploadFilesAsync(files, null, null).compose(YxSchedulers.ioToMain())
                        .doAfterTerminate(this::dismissLoading).subscribeWith(new YxSubscriber<List<String>>() {

                            @Override
                            public void onValue(List<String> response) {
                                // An empty URL list counts as a failed upload, and the note is not
                                // saved.
                                if (response != null && response.size() > 0) {
                                    saveNote(content, response);
                                } else {
                                    Toast.makeText(getActivity(), "保存笔记失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                addDisposable(disposable);
            } else {// 纯文字保存
                // Without pictures the note is saved with null paths, which saveNote turns into an
                // empty path string.
                saveNote(content, null);
            }
        }
    }

    /**
     * Dispatches every click bound to this fragment. Note buttons and note images are checked by
     * id first. Every other view falls into the image-pager branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Deletion always goes through the confirmation dialog.
        if (id == R.id.del_note) {
            deleteNote();
        } else if (id == R.id.add_note) {
            // Adding a note first needs storage read and write permissions; addNote runs only from
            // the granted callback.
            OnGrantedListener onGrantedListener = new OnGrantedListener() {
                @Override
                public void onGranted() {
                    addNote();
                }
            };
            PermissionUtil.Companion.with(getActivity()).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .checkPermissions(() -> {
                    // The permission callback is a Kotlin function type, so the lambda must return
                    // Unit.INSTANCE.
                    onGrantedListener.onGranted();
                    return Unit.INSTANCE;
            });
        } else if (id == R.id.iv_my_note1 || id == R.id.iv_my_note2) {
            // Note images open the pager on page 0 or 1. The images come from the item's
            // getNotePics(), not from the URLs last passed to showNote.
            Intent intent = new Intent(getContext(), ImagePagerScannerActivity.class);
            ImageInfo image = new ImageInfo();
            intent.putExtra("imageInfo", image);
            // The ImageInfo is already put in the intent, but it is filled in afterwards. This
            // relies on putExtra keeping the same object until startActivity.
            image.setPagePosition(v.getId() == R.id.iv_my_note1 ? 0 : 1);
            List<String> urls = wrongDetail.getNotePics();
            // If the item has no note pictures, the pager is not opened.
            if (urls != null && urls.size() > 0) {
                // Copies the URL list into the String[] that setImages expects.
                String[] array = new String[urls.size()];
                int i = 0;
                for (String s : urls) {
                    array[i] = s;
                    i++;
                }
                image.getYueJuanAnswer().setImages(array);
                startActivity(intent);
            }
        } else {
            // Opens a three-page pager with the question, my answer and the xueba answer. The page
            // is chosen by the id of the clicked view.
            Intent intent = new Intent(getActivity(),
                    ImagePagerScannerActivity.class);
            ImageInfo image = new ImageInfo();
            intent.putExtra("imageInfo", image);
            // The three titles are in the same order as the page positions 0, 1 and 2 set below.
            image.setTitle(new String[]{"题目", "我的答案", "学霸答案"});
            image.setIsMore(true);
            // The pager also gets the question id and paperMarkShield so it can rebuild the same
            // marked images.
            image.setFrom(1001);
            // Subjective items pass the xueba answer currently on screen. Objective items pass -1.
            if (wrongDetail.getType() == 1) { // 主观题
                image.getSubjectInfo().setXbAnswerIndex(xuebaAnswerIndex);
            } else {
                image.getSubjectInfo().setXbAnswerIndex(-1);
            }
            image.getSubjectInfo().setSubjectId(wrongDetail.getQuestionId());
            image.getSubjectInfo().setPaperMarkShield(paperMarkShield);
            // A click from a view with any other id builds the intent but starts nothing.
            if (v.getId() == R.id.iv_subject_content) {
                image.setPagePosition(0);
                startActivity(intent);
            } else if (v.getId() == R.id.iv_my_answer) {
                image.setPagePosition(1);
                startActivity(intent);
            } else if (v.getId() == R.id.iv_xueba_answer) {
                image.setPagePosition(2);
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the view only on the first call. Later calls return the cached rootView without
     * re-reading the parent list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // The fields set inside this block depend on the parent being attached and on position
        // being valid for its list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_error_item_detail_review_base, container, false);
            // The cast throws if the parent fragment is of another type.
            parentFragment = (ErrorItemDetailBaseFragment) getParentFragment();
            wrongDetails = parentFragment.getDetails();
            // Throws if position is outside the parent's list.
            wrongDetail = wrongDetails.get(position);
            // Shielding is the inverse of the paper-inspection setting for this item's exam. It is
            // read once here, not per item.
            paperMarkShield = !StudentInfoSPCache.getSchoolConfig().isPaperInspection(wrongDetail.getExamId());
            // Resolved once and kept for subclasses.
            consumeActivityApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
            initViews();
        }
        return rootView;
    }

    /**
     * Shows class and grade statistics for the question. Averages are total score divided by head
     * count, and each count of zero gives 0 instead of a division by zero.
     */
    protected void showDifficultyDialog() {
        // Head counts and totals use the values stored on the item, for both class and grade.
        float classAverage = wrongDetail.getClassNum() == 0 ? 0 : wrongDetail.getClassScore() / wrongDetail.getClassNum();
        // The full-mark count is cast to float before dividing, so 12 full marks out of 40
        // students give 0.3. That value is shown as 30.0 after multiplying by 100 below.
        float classFullRate = wrongDetail.getClassNum() == 0 ? 0 : (float) wrongDetail.getClassManfen() / wrongDetail.getClassNum();
        float gradeAverage = wrongDetail.getGradeNum() == 0 ? 0 : wrongDetail.getGradeScore() / wrongDetail.getGradeNum();
        float gradeFullRate = wrongDetail.getGradeNum() == 0 ? 0 : (float) wrongDetail.getGradeManfen() / wrongDetail.getGradeNum();

        // Private students see class and grade figures. Others see only class figures, and only
        // when ShieldUtil does not shield the content. Otherwise no dialog appears.
        if (HfsCommonPref.isStudentPrivate()) {
            String content = String.format(getString(R.string.question_diffcult_dialog_message_for_member),
                    CommonUtils.formatDecimal(classAverage, 1), CommonUtils.formatDecimal(classFullRate * 100, 1),
                    CommonUtils.formatDecimal(gradeAverage, 1), CommonUtils.formatDecimal(gradeFullRate * 100, 1));
            ErrorUtils.showTipDialog(getActivity(), "题目难度:" + difficultyLevel, content);
        } else if (!ShieldUtil.isShielded()) {
            // Grade averages are computed above but not shown in this branch.
            String content = String.format(getString(R.string.question_diffcult_dialog_message_for_not_member),
                    CommonUtils.formatDecimal(classAverage, 1), CommonUtils.formatDecimal(classFullRate * 100, 1));
            ErrorUtils.showTipDialog(getActivity(), "题目难度:" + difficultyLevel, content);
        }
    }

    /**
     * 保存笔记
     */
    private void saveNote(final String content, List<String> paths) {
        // Joins the uploaded URLs with commas and no trailing comma: [a, b, c] becomes "a,b,c". A
        // null or empty list gives "".
        String splicingPath = "";
        if (paths != null && paths.size() > 0) {
            int pathsSize = paths.size();
            for (int i = 0; i < pathsSize; i++) {
                if (i == (pathsSize - 1)) {
                    splicingPath += paths.get(i);
                } else {
                    splicingPath += (paths.get(i) + ",");
                }
            }
        }
        // The server receives the text and the joined URLs, and its response carries the stored
        // URLs used from here on.
        addDisposable(errorTask.addNote(wrongDetail.getQuestionId(),
                content, splicingPath).compose(YxSchedulers.ioToMain()).subscribeWith(new YxSubscriber<YxHttpResult<AddNoteRep>>() {

            @Override
            public void onValue(YxHttpResult<AddNoteRep> response) {
                // A null response and a failed response both show the failure toast, and the local
                // note is left unchanged.
                if (response != null && response.isSuccess()) {
                    // The URLs returned by the server, not the ones uploaded, go into the local
                    // store and onto the screen.
                    List<String> strings = response.getData().getUrls();
                    Toast.makeText(getActivity(), "保存笔记成功",
                            Toast.LENGTH_SHORT).show();
                    // As in deletion: the local store is updated, the item is re-read, written
                    // back at position and handed to the parent with false.
                    WrongDetailImpl.instance.updateNote(wrongDetail.getQuestionId(), content, strings);
                    WrongDetail wrongDetail = WrongDetailImpl.instance.getById(ErrorItemDetailReviewBaseFragment.this.wrongDetail.getQuestionId());
                    if (wrongDetail != null) {
                        ErrorItemDetailReviewBaseFragment.this.wrongDetail = wrongDetail;
                        wrongDetails.set(position, ErrorItemDetailReviewBaseFragment.this.wrongDetail);
                        parentFragment.setDetails(wrongDetails, false);
                    }
                    // Runs even when the re-read finds no item, so the screen shows the new note
                    // in any successful case.
                    showNote(content, strings);
                } else {
                    Toast.makeText(getActivity(), "保存笔记失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }));

    }

    /**
     * Switches between the add button and the note section. A note counts as present when it has
     * text or at least one image URL.
     */
    private void showNote(String content, List<String> strings) {

        if (TextUtils.isEmpty(content)
                && (strings == null || strings.size() <= 0)) {
            // 没有笔记
            rootView.findViewById(R.id.my_note).setVisibility(View.GONE);
            // Without a note the add button shows, except on the parent client.
            if (HfsApp.getInstance().isParentClient()) {
                rootView.findViewById(R.id.add_note).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.add_note).setVisibility(View.VISIBLE);
            }
        } else {
            // While a note exists the add button is hidden; deletion is the way back to an empty
            // state.
            rootView.findViewById(R.id.my_note).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.add_note).setVisibility(View.GONE);
            TextView my_note = (TextView) rootView.findViewById(R.id.tv_my_note);
            if (TextUtils.isEmpty(content)) {
                my_note.setVisibility(View.GONE);
            } else {
                my_note.setVisibility(View.VISIBLE);
                my_note.setText(content);
            }
            ImageView iv1 = rootView
                    .findViewById(R.id.iv_my_note1);
            ImageView iv2 = rootView
                    .findViewById(R.id.iv_my_note2);
            iv1.setOnClickListener(this);
            iv2.setOnClickListener(this);

            // Both image slots are hidden first, so a slot left over from the last note never
            // stays visible. Slots are filled only for lists of size one or two, and each empty
            // URL keeps its slot hidden.
            iv1.setVisibility(View.GONE);
            iv2.setVisibility(View.GONE);
            // Each URL is loaded with the tinted background and the placeholder.
            if (strings != null && strings.size() != 0) {
                if (strings.size() == 2) {
                    if (!TextUtils.isEmpty(strings.get(0))) {
                        iv1.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(getActivity(), strings.get(0),
                                ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, iv1);
                    }
                    if (!TextUtils.isEmpty(strings.get(1))) {
                        iv2.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(getActivity(), strings.get(1),
                                ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, iv2);
                    }
                } else if (strings.size() == 1) {
                    if (!TextUtils.isEmpty(strings.get(0))) {
                        iv1.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(getActivity(), strings.get(0),
                                ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, iv1);
                    }
                }
            }
        }
    }

    /**
     * Draws the older MarkInfo marks on one answer image. The load is registered with
     * addDisposable so it follows the fragment's subscriptions.
     */
    private void showMarkImage(ImageView imageView, List<MarkInfo> markInfoList
            , String url) {
        addDisposable(ShowImageHelp.loadMarkInfoImage(getContext(), markInfoList, url, imageView, null, true, paperMarkShield));
    }

    /**
     * The second argument is the list of image URLs, despite its name. markInfoNews may be null
     * for images without marks.
     */
    private void showAnswerImage(ImageView imageView, List<String> markInfoList
            , List<MarkInfoNew> markInfoNews) {
        addDisposable(ShowImageHelp.loadMarkInfoNewImage(getContext(), imageView, markInfoList, markInfoNews, null,
                true, paperMarkShield));
    }

    /**
     * Lays out knowledge tags in wrapping rows: each row is filled with tags until the next one no
     * longer fits the screen width.
     */
    private void addKnowledgeItems(LinearLayout container, final List<WrongDetail.KnowledgeDetail> knowledgeDetails) {
        // A null container or an empty list leaves the container as it is.
        if (container == null || knowledgeDetails == null || knowledgeDetails.size() == 0) {
            return;
        }
        // Clears earlier rows so repeated fillData calls do not add them twice.
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The outer loop starts a row; the inner loop shares i and adds tags until the list ends
        // or a tag overflows.
        final int n = knowledgeDetails.size();
        // Each new row starts with the screen width minus 28dp as its budget.
        for (int i = 0; i < n; ++i) {
            // 屏幕可用宽度
            int remainWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth()
                    - CommonUtils.dp2px(28.0f);
            // 最外层容器
            LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.exam_point_item_layout,
                    null);
            // Rows are 28dp tall with a 12dp bottom gap.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    CommonUtils.dp2px(28.0f)));
            // The params read back here are the ones just set, so the margin goes onto the row's
            // own LayoutParams.
            LinearLayout.LayoutParams itemLp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            itemLp.setMargins(0, 0, 0, CommonUtils.dp2px(12.0f));

            // Counts tags in this row so only the second and later tags get the 10dp left margin.
            int index = 0;
            while (i < n) {
                TextView textView = new TextView(getActivity());
                // 内容文本
                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // A row's first tag has no left margin, but 10dp is still taken from the budget
                // for it below.
                if (index != 0) {
                    textLp.setMargins(CommonUtils.dp2px(10.0f), 0, 0, 0);
                }
                index++;
                textView.setPadding(CommonUtils.dp2px(11.0f), 0, CommonUtils.dp2px(11.0f), 0);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.f4));
                textView.setLayoutParams(textLp);
                textView.setText(knowledgeDetails.get(i).getName());
                textView.setBackgroundResource(R.drawable.knowledge_point_item_bg);

                final String knowledgeId = knowledgeDetails.get(i).getId();
                // An id of -1 marks a point without a card: the tag is greyed out and disabled.
                // Every other tag opens KnowledgeCardActivity with its id.
                if (TextUtils.equals(knowledgeId, "-1")) {
                    textView.setTextColor(getActivity().getResources().getColor(R.color
                            .r09));
                    textView.setEnabled(false);
                } else {
                    textView.setTextColor(getActivity().getResources().getColor(R.color
                            .r12));
                    // The id is copied into a final local so each listener opens its own card.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    getContext(),
                                    KnowledgeCardActivity.class);
                            intent.putExtra("knowledge_id", knowledgeId);
                            startActivity(intent);
                        }
                    });

                }
                // Measuring with UNSPECIFIED gives the tag's natural width before it is added to
                // any parent.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                textView.measure(widthSpec, heightSpec);

                // Each tag costs its measured width plus 10dp. With 996px to spend and tags 330px
                // wide including the gap, three tags leave 6px. A fourth would drop the budget
                // below zero, so it moves to the next row.
                remainWidth -= (textView.getMeasuredWidth() + CommonUtils.dp2px(10.0f));
                // 当前容器宽度是否充足
                if (remainWidth >= 0 || itemView.getChildCount() <= 0) {
                    // An empty row always takes the tag, even one wider than the screen. Without
                    // this, such a tag would never be placed and the loop would not move forward.
                    itemView.addView(textView);
                } else {
                    // 放到下一行重新排
                    --i;
                    // The decrement just above undoes the outer ++i, so the same tag starts the
                    // next row.
                    break;
                }
                // After the last tag i equals n. The outer ++i then makes it n+1, which ends both
                // loops.
                ++i;
            }
            // Adds the row whether it holds one tag or several.
            container.addView(itemView);
        }
    }

    /**
     * Shows videos from every knowledge point in two-column rows, only when the control config
     * allows courses. When that check returns early, the container's visibility is not changed.
     */
    private void addVideoItems(LinearLayout container, final List<WrongDetail.KnowledgeDetail> knowledgeList) {
        ControlConfig controlConfig = HfsCommonPref.getControlConfigOrDefault();
        // A null config is treated as allowed.
        if (controlConfig != null && controlConfig.getCourse() != 1) {
            return;
        }
        // Keyed by video id, so a video listed under several knowledge points is shown once, and
        // the last entry read wins.
        final ArrayMap<String, WrongDetail.VideoData> videoList = new ArrayMap<>();

        for (WrongDetail.KnowledgeDetail itemInfo : knowledgeList) {
            List<WrongDetail.VideoData> videos = itemInfo.getVideos();
            for (WrongDetail.VideoData video : videos) {
                // Positions follow the map's index order, which ArrayMap derives from key hashes
                // rather than from insertion order.
                videoList.put(video.getId(), video);
            }
        }
        // With no videos the container is hidden. Otherwise it is shown and rebuilt from scratch
        // below.
        if (videoList.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        } else {
            container.setVisibility(View.VISIBLE);
        }

        // Each row holds two videos: 5 videos give ceil(2.5) = 3 rows, with j taking the values 0,
        // 2 and 4.
        int itemCount = videoList.size();
        int line = (int) Math.ceil(itemCount / 2.0);
        // 每行两个视频
        int itemStepSize = 2;

        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // i counts rows and j is the map index of the row's left tile; both limits are checked.
        for (int i = 0, j = 0; i < line && j < itemCount; ++i, j += itemStepSize) {
            View itemV = inflater.inflate(R.layout.layout_error_video_item, null);
            RelativeLayout itemLayout1 = itemV.findViewById(R.id.video1);
            TextView textView1 = itemV.findViewById(R.id.tv1);
            // The map index is stored in the tag, and openVideo reads it back to find the video.
            itemLayout1.setTag(j);
            WrongDetail.VideoData videoData = videoList.valueAt(j);
            String text1 = videoData == null ? "" : videoData.getName();
            textView1.setText(text1);

            RelativeLayout itemLayout2 = itemV.findViewById(R.id.video2);
            itemLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ErrorItemDetailReviewBaseFragment.this.openVideo(v, videoList);
                }
            });

            // The right tile is tagged even when it stays empty.
            itemLayout2.setTag(j + 1);
            // The last row of an odd count, e.g. j=4 of 5, has no right video, so that tile is
            // made INVISIBLE. It keeps its space, so the left tile keeps its width.
            if (j + 1 < itemCount) {
                TextView textView2 = itemV.findViewById(R.id.tv2);
                WrongDetail.VideoData videoData2 = videoList.valueAt(j + 1);
                textView2.setText(videoData2 == null ? "" : videoData2.getName());

                itemLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ErrorItemDetailReviewBaseFragment.this.openVideo(v, videoList);
                    }
                });
            } else {
                itemLayout2.setVisibility(View.INVISIBLE);
            }
            container.addView(itemV);
        }
    }

    /**
     * Opens the video whose map index is in the clicked tile's tag.
     */
    private void openVideo(View v, ArrayMap<String, WrongDetail.VideoData> videoList) {
        // The tag was set as an Integer by addVideoItems, so the cast and the index hold for any
        // tile built there.
        WrongDetail.VideoData videoData = videoList.valueAt((Integer) v.getTag());
        if (videoData != null) {
            // Videos whose source is "dezhi" are played by section id; all others by video id.
            String videoId = videoData.getFrom().equals("dezhi") ? videoData.getSectionId() : videoData.getId();
            VideoPlayActivity.start(getActivity(), "key_video_id", videoId
                    , videoData.getName(), videoData.getFrom(), null);
        }
    }

    /**
     * Receives the item's short name and the numeric difficulty computed in fillData; called each
     * time fillData runs.
     */
    protected abstract void setTitleInfo(String subjectName, float difficultLevel);
}
