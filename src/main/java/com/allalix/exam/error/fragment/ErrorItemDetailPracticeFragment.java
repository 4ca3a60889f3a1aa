/*
 * Shows one entry from the parent ErrorItemDetailStudentFragment's list of wrong questions and
 * lets the student practise it again. Type 1 questions reveal the student's own answer images and
 * the xueba answer images; every other type gets a grid of lettered options whose picks are
 * compared with the formatted correct answer. The fragment shares the wrongDetails list and the
 * position index with its parent: onCreateView reads the entry once and calls initViews, and each
 * dispatchVisible calls bindData. Adding a note, deleting a note or marking the question mastered
 * calls the server through ErrorTask, writes the change to the local WrongDetailImpl store and
 * pushes the updated list back to the parent.
 */
package com.allalix.exam.error.fragment;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.exam.ExamPref;
import com.allalix.exam.R;
import com.allalix.exam.error.ErrorLogServerManager;
import com.allalix.exam.error.ErrorUtils;
import com.allalix.exam.error.activity.KnowledgeCardActivity;
import com.allalix.exam.error.task.ErrorTask;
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
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;

/**
 * App 错题本的错题详情 - 练习
 */
public class ErrorItemDetailPracticeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled by ARouter.inject in onCreate, so it is null before that call.
     */
    @Autowired
    ConsumeActivityApi mConsumeActivity;
    private TextView scoreText;
    private TextView titleText;
    private TextView myAnswerText;
    private TextView rightAnswerTitle;
    private ImageView subjectImage;
    private ImageView myAnswerImage;
    private DrawableCenterTextView changeAnswerButton;
    private LinearLayout myAnswerArea;
    private XuebaAnswerView xuebaAnswerView;
    private DrawableCenterTextView masteredButton;
    private LinearLayout keguanAnswerArea;
    private TextView keguanTipText;
    private LinearLayout simulateButton;
    private TextView commitText;
    private TextView examPointText;
    private LinearLayout examPointContainer;
    private LinearLayout videoContainer;
    private View addNoteButton;
    private TextView optionOneText;
    private TextView optionTwoText;
    private TextView optionThreeText;
    private TextView optionFourText;
    /**
     * Difficulty label that ErrorUtils.showDifficulty returns during bindData; the difficulty
     * dialog in onClick appends it to its title, so the dialog depends on bindData having run.
     */
    private String difficultyText;
    private View rootView;
    private WrongDetail wrongDetail;
    /**
     * One flag per option letter, with index 0 for A and index 4 for E. initViews resets it to
     * four entries and buildOptionRows appends one entry per extra option, so its size always
     * equals the number of letters the question offers.
     */
    private List<Boolean> selectedOptions = new ArrayList<>();
    /**
     * Index into wrongDetail.getXbAnswers() of the answer now shown. The change-answer button
     * cycles it, the image viewer receives it, and initViews resets it to 0 for each new question.
     */
    private int xbAnswerIndex = 0;
    /**
     * The parent's list, shared by reference; position indexes into it, and the note and mastered
     * flows replace entries and hand the list back through setDetails.
     */
    private List<WrongDetail> wrongDetails = new ArrayList<>();
    private int position = 0;
    private ErrorItemDetailStudentFragment studentFragment;
    private ErrorTask errorTask = new ErrorTask();
    /**
     * Result of CommonUtils.formatAnswer on the raw answer. A length above 1 means multiple
     * choice, and its last character decides how many options past D are drawn.
     */
    private String correctAnswer;
    /**
     * Becomes true once the student submits an answer. bindData checks it so that results shown
     * earlier reappear when the fragment becomes visible again; initViews clears it.
     */
    private boolean practiceMode = false;
    /**
     * True when the school config says paper inspection is off for this exam. It is passed to
     * every annotated image load and to the image viewer.
     */
    private boolean paperMarkShield;
    private String subjectName;

    /**
     * 练习fragment
     * <p/>
     * 这个 fragemnt 提供给外部调用以获取一个实例
     */
    public static ErrorItemDetailPracticeFragment newInstance(String subjectName, int position) {
        // onCreate reads these two argument keys back, so the keys must match there.
        ErrorItemDetailPracticeFragment fragment = new ErrorItemDetailPracticeFragment();
        Bundle args = new Bundle();
        args.putString("subject_name", subjectName);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 将选项字母转成 index
     */
    private int letterToIndex(String letter) {
        // Uses only the first character, counted from 'A': "A" gives 0 and "C" gives 2. Empty text
        // gives -1, which toggleOption rejects through its range check.
        if (TextUtils.isEmpty(letter)) {
            return -1;
        }
        int index = letter.charAt(0) - 'A';
        return index;
    }

    /**
     * 增加选项，并在题目列表中跟踪是否被选中
     */
    private void buildOptionRows() {
        // Adds options past D when correctAnswer ends in a later letter. For "ACF" the last
        // character is 'F', so optNum = 'F' - 'D' = 2; flags are added at indices 4 and 5 (size
        // 6); rows = ceil(2/4) = 1, and that row shows E and F and hides its third and fourth
        // cells.
        if (TextUtils.isEmpty(correctAnswer)) {
            return;
        }
        // The last character is taken as the highest letter. An answer ending in A to D needs only
        // the four fixed options, so nothing is added.
        char lastAnswerChar = correctAnswer.charAt(correctAnswer.length() - 1);
        if (lastAnswerChar <= 'D') {
            return;
        }
        int optNum = lastAnswerChar - 'D';

        for (int i = 0; i < optNum; i++) {
            // Inserting at i + 4 requires the list to hold exactly the four base flags at this
            // point; initViews sets that up just before calling here.
            selectedOptions.add(i + 4, false);
        }
        int rows = (int) Math.ceil(optNum / 4f);

        if (getActivity() != null) {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Each row holds four extra options, so i advances by 4 per row: with optNum 6 there
            // are two rows, covering indices 0–3 and 4–5, and the last two cells of the second row
            // are hidden.
            for (int i = 0, cnt = 0; cnt < rows && i < optNum; cnt++) {
                View optionRowView = inflater.inflate(R.layout.choose_item_layout, null);
                // The tag lets initViews find and remove these rows when the fragment is rebound
                // to another question.
                optionRowView.setTag("extra_option_row");
                keguanAnswerArea.addView(optionRowView);
                setupOption(i, optNum, (TextView) optionRowView.findViewById(R.id.one));
                setupOption(i + 1, optNum, (TextView) optionRowView.findViewById(R.id.two));
                setupOption(i + 2, optNum, (TextView) optionRowView.findViewById(R.id.three));
                setupOption(i + 3, optNum, (TextView) optionRowView.findViewById(R.id.four));
                i += 4;
            }
        }
    }

    /**
     * 清除选择
     */
    private void clearSelection() {
        // Converts row i and cell j to flag index i * 4 + j. This mapping holds only while the
        // option rows are the leading LinearLayout children of keguanAnswerArea in letter order:
        // the fixed A–D row first, then the extra rows.
        int rowsCount = keguanAnswerArea.getChildCount();
        int optionCount = selectedOptions.size();
        for (int i = 0; i < rowsCount; i++) {
            View child = keguanAnswerArea.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) child;
                int optionsInRowCount = row.getChildCount();
                for (int j = 0; j < optionsInRowCount; j++) {
                    int idx = i * 4 + j;
                    // Cells past the last real option (hidden placeholders) have no flag, so the
                    // row scan stops there.
                    if (idx >= optionCount) {
                        break;
                    }
                    row.getChildAt(j).setPressed(false);
                    selectedOptions.set(idx, false);
                }
            }
        }
    }

    /**
     * 获取多选题我的选项
     */
    private String getSelectedAnswer() {
        // Joins the selected letters in index order, so flags [true, false, true, false] give
        // "AC". An empty result means nothing is selected, and onClick rejects that case.
        StringBuilder sb = new StringBuilder();
        int n = selectedOptions.size();
        String[] options = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        for (int i = 0; i < n; i++) {
            if (selectedOptions.get(i)) {
                sb.append(options[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 填充控件值
     */
    private void initViews() {
        // Resets all view state for the current wrongDetail. onCreateView calls it once, and the
        // mastered flow calls it again after the list is reloaded; bindData fills in the content
        // later.
        scoreText = rootView.findViewById(R.id.tv_score);
        // Must be set before buildOptionRows runs at the end of this method, because the option
        // count comes from this value.
        correctAnswer = CommonUtils.formatAnswer(wrongDetail.getAnswer());
        titleText = rootView.findViewById(R.id.tv_title);
        subjectImage = rootView.findViewById(R.id.iv_subject_content);
        myAnswerText = rootView.findViewById(R.id.tv_my_answer);
        myAnswerText.setVisibility(View.GONE);
        myAnswerImage = rootView.findViewById(R.id.iv_my_answer);
        myAnswerImage.setVisibility(View.GONE);
        rightAnswerTitle = rootView.findViewById(R.id.tv_title_right_answer);
        rightAnswerTitle.setVisibility(View.GONE);
        xuebaAnswerView = rootView.findViewById(R.id.view_xueba_answer);
        xuebaAnswerView.setVisibility(View.GONE);
        changeAnswerButton = rootView.findViewById(R.id.tv_change_answer);
        changeAnswerButton.setVisibility(View.GONE);
        masteredButton = rootView.findViewById(R.id.tv_mastered);
        masteredButton.setOnClickListener(this);
        subjectImage.setOnClickListener(this);
        myAnswerImage.setOnClickListener(this);
        keguanAnswerArea = rootView.findViewById(R.id.keguan_answer_area);
        keguanTipText = rootView.findViewById(R.id.keguan_tip_txt);
        myAnswerArea = rootView.findViewById(R.id.my_answer_area);
        simulateButton = rootView.findViewById(R.id.simulate);
        simulateButton.setOnClickListener(this);
        simulateButton.setVisibility(View.VISIBLE);
        commitText = rootView.findViewById(R.id.commit_txt);
        examPointText = rootView.findViewById(R.id.exam_point);
        examPointContainer = rootView.findViewById(R.id.exam_point_container);
        videoContainer = rootView.findViewById(R.id.video_container);

        addNoteButton = rootView.findViewById(R.id.tv_addNote);
        addNoteButton.setOnClickListener(this);

        // 选项的触摸事件
        optionOneText = rootView.findViewById(R.id.one);
        bindOptionTouch(optionOneText);
        optionTwoText = rootView.findViewById(R.id.two);
        bindOptionTouch(optionTwoText);
        optionThreeText = rootView.findViewById(R.id.three);
        bindOptionTouch(optionThreeText);
        optionFourText = rootView.findViewById(R.id.four);
        bindOptionTouch(optionFourText);
        // 选项默认都是没有选中的
        clearSelection();
        // Walks backwards so that removing a child does not shift the indices of children not yet
        // checked.
        for (int i = keguanAnswerArea.getChildCount() - 1; i >= 0; i--) {
            if ("extra_option_row".equals(keguanAnswerArea.getChildAt(i).getTag())) {
                keguanAnswerArea.removeViewAt(i);
            }
        }
        // Back to exactly four flags for A–D, the precondition buildOptionRows relies on.
        selectedOptions.clear();
        for (int i = 0; i < 4; i++) {
            selectedOptions.add(i, false);
        }
        rootView.findViewById(R.id.divider2).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_difficult).setOnClickListener(this);
        rootView.findViewById(R.id.del_note).setOnClickListener(this);

        // A newly bound question starts outside practice mode and shows its first xueba answer.
        practiceMode = false;
        xbAnswerIndex = 0;
        buildOptionRows();
    }

    /**
     * 删除笔记的确认对话框
     */
    private void showDeleteDialog() {
        // After confirmation, deletes the note on the server. On success it clears the note in the
        // local store, reads the entry back, replaces it in the shared list and tells the parent
        // without a full refresh (false). It then redraws the note area from the re-read entry; if
        // the re-read returns null, the screen keeps showing the old note.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        builder.setTitle("删除笔记").setNegativeButton("我再想想", null).setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                addDisposable(errorTask.deleteNote(wrongDetail.getQuestionId()).compose(YxSchedulers.ioToMain())
                        .subscribeWith(new YxSubscriber<YxHttpResult>() {
                            @Override
                            public void onValue(YxHttpResult yxHttpResult) {
                                if (yxHttpResult != null && yxHttpResult.isSuccess()) {
                                    Toast.makeText(getActivity(), "删除笔记成功", Toast.LENGTH_SHORT).show();
                                    WrongDetailImpl.instance.updateNote(wrongDetail.getQuestionId(), null, null);
                                    WrongDetail newDetail = WrongDetailImpl.instance.getById(wrongDetail.getQuestionId());
                                    if (newDetail != null) {
                                        wrongDetail = newDetail;
                                        wrongDetails.set(position, wrongDetail);
                                        // 刷新上级fragment
                                        studentFragment.setDetails(wrongDetails, false);
                                        showNote(newDetail.getNoteText(), newDetail.getNotePics());
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "删除笔记失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
            }
        });
        builder.create().show();
    }

    /**
     * 刷新上层界面
     */
    private void refreshStudentFragment() {
        // Asks the parent to reload its data unless the hosting activity is already finishing.
        if (!getActivity().isFinishing()) {
            studentFragment.loadData();
        }
    }

    /**
     * 填入数据
     */
    private void bindData() {
        // Runs on every dispatchVisible, so a fragment that is no longer attached skips binding
        // entirely.
        if (getActivity() == null) {
            return;
        }
        // 标题
        titleText.setText(wrongDetail.getShortName());
        // 得分
        if (ExamPref.getSchoolConfig().isScore(wrongDetail.getExamId())) {
            scoreText.setText(CommonUtils.formatDecimal(wrongDetail.getRealScore(), 1) + "分"
                    + "/" + CommonUtils.formatDecimal(wrongDetail.getScore(), 1) + "分");
        } else {
            scoreText.setText("共" + CommonUtils.formatDecimal(wrongDetail.getScore(), 1) + "分");
        }
        // 笔记
        showNote(wrongDetail.getNoteText(), wrongDetail.getNotePics());
        List<MarkInfo> remarks = wrongDetail.getRemark();
        List<MarkInfoNew> remarks2 = wrongDetail.getRemark2();
        List<String> pictures = wrongDetail.getPictures();
        wrongDetail.getXbAnswers();
        // Entries with remark2 data, or with no annotations at all, go through
        // loadMarkInfoNewImage with no mark list. Entries with only old remarks load the first
        // picture through Glide, or the placeholder when there are no pictures.
        if (remarks2 != null && remarks2.size() > 0) {
            showXbImage(subjectImage, pictures, null);
        } else if (remarks != null && remarks.size() > 0) {
            if (pictures != null && pictures.size() > 0) {
                GlideUtil.loadImage(getActivity(), pictures.get(0), ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, subjectImage);
            } else {
                subjectImage.setImageResource(R.drawable.placeholder_score);
            }
        } else {
            showXbImage(subjectImage, pictures, null);
        }
        // Type 1 questions get the 查看答案 button and the xueba answers. Every other type gets the
        // lettered option grid and the 我选好了 button.
        if (wrongDetail.getType() == 1) {
            commitText.setText("查看答案");
            keguanAnswerArea.setVisibility(View.GONE);
            keguanTipText.setVisibility(View.GONE);
            rootView.findViewById(R.id.answer_area_container).setVisibility(View.GONE);
            xuebaAnswerView.getAnswerImage().setOnClickListener(this);
            setupXuebaAnswers();
        } else {
            commitText.setText("我选好了");
            keguanAnswerArea.setVisibility(View.VISIBLE);
            myAnswerImage.setVisibility(View.GONE);
            keguanTipText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.answer_area_container).setVisibility(View.VISIBLE);
            // 客观题
            if (!TextUtils.isEmpty(correctAnswer) && correctAnswer.length() > 1) {
                keguanTipText.setText("选择答案(多选)");
            } else {
                keguanTipText.setText("选择答案(单选)");
            }
            xuebaAnswerView.setVisibility(View.GONE);
            changeAnswerButton.setVisibility(View.GONE);
            rightAnswerTitle.setVisibility(View.GONE);
        }
        // Difficulty is derived from the grade-wide statistics; the returned label is also kept
        // for the difficulty dialog.
        float rate = ErrorUtils.calculateDifficulty(wrongDetail.getGradeNum(), wrongDetail.getScore(), wrongDetail.getGradeScore());
        difficultyText = ErrorUtils.showDifficulty((RatingBar) rootView.findViewById(R.id.iv_diffcult), rate);

        // Hides the result sections first; they reappear below only when practiceMode is set, so a
        // freshly shown question starts unanswered.
        rootView.findViewById(R.id.answer_note).setVisibility(View.GONE);
        rootView.findViewById(R.id.my_note).setVisibility(View.GONE);
        rootView.findViewById(R.id.exam_point_divider).setVisibility(View.GONE);
        examPointText.setVisibility(View.GONE);
        examPointContainer.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);

        // Restores the submitted state after the fragment becomes visible again. For option
        // questions the answer is rebuilt from selectedOptions, which keeps its flags across
        // visibility changes.
        if (practiceMode) {
            if (wrongDetail.getType() == 1) {
                showMyAnswer();
            } else {
                String selectedOptions = getSelectedAnswer();
                showResult(selectedOptions);
            }
            showExamPoints();
        }
    }

    /**
     * 标记掌握
     */
    private void showMasterDialog() {
        // After confirmation, marks the question on the server with flag 1. On code 0 it reloads
        // this subject's list from the local store, sorts it, hands it to the parent with a full
        // refresh (true) and rebinds this fragment to whatever entry now sits at position.
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_one_text, null);
        TextView textView = view.findViewById(R.id.message);
        textView.setText("如果你已经掌握了本题,可以把题目标记为掌握并且放到错题回收站中");
        textView.setVisibility(View.VISIBLE);
        builder.setTitle("标记掌握").setCustomView(view).setNegativeButton("我再想想", null).setPositiveButton("放入回收站", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() == null) {
                    return;
                }
                studentFragment.showProgress();
                addDisposable(errorTask.markWrongItem(subjectName, wrongDetail.getQuestionId(), 1)
                        .compose(YxSchedulers.ioToMain())
                        .subscribeWith(new YxSubscriber<YxHttpResult>() {
                            @Override
                            public void onValue(YxHttpResult yxHttpResult) {
                                studentFragment.dismissProgress();
                                if (yxHttpResult == null) {
                                    Toast.makeText(getActivity(), R.string.error_msg_network, Toast.LENGTH_SHORT).show();
                                } else if (yxHttpResult.getCode() == 0) {
                                    // When the marked entry was the last one, position moves back
                                    // by one, so with 3 entries position 2 becomes 1. A single
                                    // remaining entry (position 0) closes the activity instead.
                                    // Otherwise position is kept and now points at whatever the
                                    // reloaded list holds at that index.
                                    if (position >= wrongDetails.size() - 1) {
                                        if (position == 0) {
                                            getActivity().finish();
                                            return;
                                        } else {
                                            position--;
                                            studentFragment.setPosition(position);
                                        }
                                    }
                                    wrongDetails = WrongDetailImpl.instance.listBySubject(subjectName, 0);
                                    // Passes rhs's time as the first value and lhs's as the
                                    // second, which sorts by exam time in descending order: times
                                    // 100 and 200 compare as 1, so the entry at 200 comes first.
                                    Collections.sort(wrongDetails, new Comparator<WrongDetail>() {
                                        @Override
                                        public int compare(WrongDetail lhs, WrongDetail rhs) {
                                            long lhsExamDate = rhs.getExamTime();
                                            long rhsExamDate = lhs.getExamTime();
                                            return lhsExamDate < rhsExamDate ? -1 : (lhsExamDate == rhsExamDate ? 0 : 1);
                                        }
                                    });
                                    studentFragment.setDetails(wrongDetails, true);
                                    wrongDetail = wrongDetails.get(position);
                                    initViews();
                                } else {
                                    yxHttpResult.showMessage(getActivity());
                                }
                            }
                        }));
            }
        });
        builder.create().show();
    }

    /**
     * 处理学霸答案
     */
    private void setupXuebaAnswers() {
        // Picks the same image path that bindData chose for the question picture. When answers
        // exist, it shows answer xbAnswerIndex, and the change button steps through them: with 3
        // answers the index goes 0→1→2→0, and with one answer it only shows a toast. When there
        // are no answers, the xueba section is hidden.
        changeAnswerButton.setVisibility(View.VISIBLE);
        List<MarkInfo> remarks = wrongDetail.getRemark();
        List<MarkInfoNew> remarks2 = wrongDetail.getRemark2();
        final List<List<String>> xbAnswers = wrongDetail.getXbAnswers();

        if (remarks2 != null && remarks2.size() > 0) { // 有批注2数据
            if (xbAnswers != null && xbAnswers.size() > 0) {
                showXbImage(xuebaAnswerView.getAnswerImage(), xbAnswers.get(xbAnswerIndex), null);
                // The lambda captures the local list, while xbAnswerIndex stays a field, so the
                // image viewer opened from onClick receives the answer currently shown.
                changeAnswerButton.setOnClickListener(v -> {
                    UmengEvent.onEvent(getContext(), "exam_ctxq_Vtmxq_Bxbdaqh");
                    if (xbAnswers.size() == 1) {
                        Toast.makeText(getActivity(), "没有别的答案了", Toast.LENGTH_SHORT).show();
                    } else if (xbAnswers.size() - 1 > xbAnswerIndex) {
                        showXbImage(xuebaAnswerView.getAnswerImage(), xbAnswers.get(++xbAnswerIndex), null);
                    } else {
                        xbAnswerIndex = 0;
                        showXbImage(xuebaAnswerView.getAnswerImage(), xbAnswers.get(xbAnswerIndex), null);
                    }
                });
            } else {
                rightAnswerTitle.setVisibility(View.GONE);
                xuebaAnswerView.setVisibility(View.GONE);
                changeAnswerButton.setVisibility(View.GONE);
            }
        } else if (remarks != null && remarks.size() > 0) {  // 有旧批注数据
            if (xbAnswers != null && xbAnswers.size() > 0) {
                // The old-remark path loads only the first image of each answer through Glide. Its
                // background colour depends on whether the student is a private member.
                int color;
                if (HfsCommonPref.isStudentPrivate()) {
                    color = ContextCompat.getColor(getContext(), R.color.c13_a93);
                } else {
                    color = ContextCompat.getColor(getContext(), R.color.transparent);
                }
                GlideUtil.loadImage(getActivity(), xbAnswers.get(xbAnswerIndex).get(0), color, R.drawable.placeholder_score, xuebaAnswerView.getAnswerImage());
                changeAnswerButton.setOnClickListener(v -> {
                    UmengEvent.onEvent(getContext(), "exam_ctxq_Vtmxq_Bxbdaqh");
                    if (xbAnswers.size() == 1) {
                        Toast.makeText(getActivity(), "没有别的答案了", Toast.LENGTH_SHORT).show();
                    } else if (xbAnswers.size() - 1 > xbAnswerIndex) {
                        GlideUtil.loadImage(getActivity(), xbAnswers.get(++xbAnswerIndex).get(0), color, R.drawable.placeholder_score, xuebaAnswerView.getAnswerImage());
                    } else {
                        xbAnswerIndex = 0;
                        GlideUtil.loadImage(getActivity(), xbAnswers.get(xbAnswerIndex).get(0), color, R.drawable.placeholder_score, xuebaAnswerView.getAnswerImage());
                    }
                });
            } else {
                xuebaAnswerView.setVisibility(View.GONE);
                rightAnswerTitle.setVisibility(View.GONE);
                changeAnswerButton.setVisibility(View.GONE);
            }
        } else {
            if (xbAnswers != null && xbAnswers.size() > 0) {
                showXbImage(xuebaAnswerView.getAnswerImage(), xbAnswers.get(xbAnswerIndex), null);
                changeAnswerButton.setOnClickListener(v -> {
                    UmengEvent.onEvent(getContext(), "exam_ctxq_Vtmxq_Bxbdaqh");
                    if (xbAnswers.size() == 1) {
                        Toast.makeText(getActivity(), "没有别的答案了", Toast.LENGTH_SHORT).show();
                    } else if (xbAnswers.size() - 1 > xbAnswerIndex) {
                        showXbImage(xuebaAnswerView.getAnswerImage(), xbAnswers.get(++xbAnswerIndex), null);
                    } else {
                        xbAnswerIndex = 0;
                        showXbImage(xuebaAnswerView.getAnswerImage(), xbAnswers.get(xbAnswerIndex), null);
                    }
                });
            } else {
                rightAnswerTitle.setVisibility(View.GONE);
                xuebaAnswerView.setVisibility(View.GONE);
                changeAnswerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示练习答案
     */
    public void showResult(String myAnswer) {
        // Swaps the option grid for the result text. The check is an exact string match against
        // the formatted correctAnswer, so the ascending order from getSelectedAnswer matters. The
        // raw wrongDetail.getAnswer() is what is shown to the student.
        keguanAnswerArea.setVisibility(View.GONE);
        keguanTipText.setVisibility(View.GONE);
        simulateButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.divider2).setVisibility(View.GONE);
        rootView.findViewById(R.id.answer_area_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.answer).setVisibility(View.VISIBLE);
        String result;
        if (TextUtils.equals(correctAnswer, myAnswer)) {
            result = getActivity().getResources().getString(
                    R.string.error_practise_answer, wrongDetail.getAnswer(), myAnswer, "正确");
            ((TextView) rootView.findViewById(R.id.answer)).setText(Html.fromHtml(result));
        } else {
            result = getActivity().getResources().getString(
                    R.string.right_practise_answer, wrongDetail.getAnswer(), myAnswer, "错误");
            ((TextView) rootView.findViewById(R.id.answer)).setText(Html
                    .fromHtml(result));
        }
    }

    @Override
    public void dispatchVisible() {
        super.dispatchVisible();
        bindData();
    }

    @Override
    public void dispatchInvisible() {
        // Releases the question, own-answer and xueba images while the page is hidden; the next
        // dispatchVisible calls bindData, which loads them again.
        super.dispatchInvisible();
        subjectImage.setImageResource(R.drawable.placeholder_score);
        myAnswerImage.setImageDrawable(null);
        xuebaAnswerView.getAnswerImage().setImageDrawable(null);
    }

    /**
     * 显示考点
     */
    public void showExamPoints() {
        // Knowledge tags and videos appear only when the entry has knowledge points; the note area
        // is refreshed in every case.
        rootView.findViewById(R.id.answer_note).setVisibility(View.VISIBLE);
        List<WrongDetail.KnowledgeDetail> knowledges = wrongDetail.getKnowledges();
        if (knowledges != null && knowledges.size() > 0) {
            rootView.findViewById(R.id.exam_point_divider).setVisibility(View.VISIBLE);
            examPointText.setVisibility(View.VISIBLE);
            examPointContainer.setVisibility(View.VISIBLE);
            // 显示标签
            showKnowledgeTags(examPointContainer, knowledges);
            // 显示视频
            showVideos(videoContainer, knowledges);
        }

        // 显示笔记
        showNote(wrongDetail.getNoteText(), wrongDetail.getNotePics());

    }

    /**
     * 显示我的答案
     */
    public void showMyAnswer() {
        // Chooses the renderer for the student's own answer by annotation type. remark2 data draws
        // the first answer with those marks; old remark data draws the first answer image with
        // showRemarkImage; with neither, the answers are drawn without marks. Without answer
        // images the own-answer views are hidden.
        myAnswerArea.setVisibility(View.VISIBLE);
        xuebaAnswerView.setVisibility(View.VISIBLE);
        rightAnswerTitle.setVisibility(View.VISIBLE);
        // The change-answer button shows here only for private members.
        changeAnswerButton.setVisibility(HfsCommonPref.isStudentPrivate() ? View.VISIBLE : View.GONE);
        rightAnswerTitle.setVisibility(View.VISIBLE);
        myAnswerText.setVisibility(View.VISIBLE);
        myAnswerImage.setVisibility(View.VISIBLE);
        simulateButton.setVisibility(View.GONE);
        rootView.findViewById(R.id.answer_area_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
        List<MarkInfoNew> remarks = wrongDetail.getRemark2();
        List<MarkInfo> remarks1 = wrongDetail.getRemark();
        List<String> myAnswers = wrongDetail.getMyAnswerArr();
        if (remarks != null && remarks.size() > 0) {
            if (myAnswers != null && myAnswers.size() > 0) {
                showXbImage(myAnswerImage, myAnswers, remarks);
            } else {
                myAnswerImage.setVisibility(View.GONE);
                myAnswerText.setVisibility(View.GONE);
            }
        } else if (remarks1 != null && remarks1.size() > 0) {
            if (myAnswers != null && myAnswers.size() > 0) {
                showRemarkImage(myAnswerImage, remarks1, myAnswers.get(0));
            } else {
                myAnswerImage.setVisibility(View.GONE);
                myAnswerText.setVisibility(View.GONE);
            }
        } else {
            showXbImage(myAnswerImage, myAnswers, null);
        }

        // These lines run last, so the answer text and divider2 end up hidden even though divider2
        // was made visible above.
        rootView.findViewById(R.id.answer).setVisibility(View.GONE);
        rootView.findViewById(R.id.divider2).setVisibility(View.GONE);
    }


    /**
     * 笔记
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the SendNoteActivity launch in onClick. A note without pictures
        // is saved at once; otherwise the non-empty local paths are uploaded first, and the
        // returned URLs are saved with the text.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // 获取笔记的文本内容
            final String content = data.getStringExtra("extra_content");
            ArrayList<String> localPathPics = data.getStringArrayListExtra("extra_pics");
            List<File> files = new ArrayList<>();
            if (localPathPics == null || localPathPics.size() == 0) {
                // 本地无照片
                saveNote(content, null);
            } else {
                // 上传图片
                for (String path : localPathPics) {
                    if (!TextUtils.isEmpty(path)) {
                        files.add(new File(path));
                    }
                }
                showProgress("图片上传中。。。");
                // The loading indicator is dismissed when the upload ends, whether it succeeded or
                // failed. An empty or null URL list counts as a failure, and no note is saved.
                addDisposable((Disposable) UploadKSCloudUtil.uploadFilesAsync(files, null, null)
                        .compose(YxSchedulers.ioToMain())
                        .doAfterTerminate(this::dismissLoading)
                        .subscribeWith(new YxSubscriber<List<String>>() {
                            @Override
                            public void onValue(List<String> urls) {
                                if (urls != null && urls.size() > 0) {
                                    saveNote(content, urls);
                                } else {
                                    Toast.makeText(getActivity(), "保存笔记失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
            }
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Submitting a type 1 question always succeeds; an option question needs at least one
        // selected letter. Either path then shows the exam points and the note.
        if (id == R.id.simulate) {
            // 练习
            if (wrongDetail.getType() == 1) {
                UmengEvent.onEvent(getActivity(), "exam_ctxq_lxms_Bckda");
                // 主观题答案
                practiceMode = true;
                showMyAnswer();
            } else {
                UmengEvent.onEvent(getActivity(), "exam_ctxq_lxms_Btjda");
                // 客观题答案
                String myAnswer = getSelectedAnswer();
                if (TextUtils.isEmpty(myAnswer)) {
                    // 没有选择答案
                    Toast.makeText(getActivity(), "请选择答案", Toast.LENGTH_SHORT).show();
                    return;
                }
                practiceMode = true;
                showResult(myAnswer);
            }
            showExamPoints();
        } else if (id == R.id.rl_difficult) {
            UmengEvent.onEvent(getContext(), "exam_ctxq_Btmnd");
            // 班级统计分析
            float avgScoreOfClass = wrongDetail.getClassNum() == 0 ? 0f : wrongDetail.getClassScore() / wrongDetail.getClassNum();
            // 班级得分率
            float rateOfClass = wrongDetail.getClassNum() == 0 ? 0f : (float) wrongDetail.getClassManfen() / (float) wrongDetail.getClassNum();
            // 级部统计分析
            float avgScoreOfSection = wrongDetail.getGradeNum() == 0 ? 0f : wrongDetail.getGradeScore() / wrongDetail.getGradeNum();
            // 级部得分率
            float rateOfSection = wrongDetail.getGradeNum() == 0 ? 0f : (float) wrongDetail.getGradeManfen() / wrongDetail.getGradeNum();
            String message;

            // Private members see both class and grade figures. Other students see only class
            // figures, and see no dialog at all when ShieldUtil reports shielding.
            if (HfsCommonPref.isStudentPrivate()) {
                message = String.format(getString(R.string.question_diffcult_dialog_message_for_member), CommonUtils.formatDecimal(avgScoreOfClass,
                        1), CommonUtils.formatDecimal(rateOfClass * 100f, 1),
                        CommonUtils.formatDecimal(avgScoreOfSection, 1), CommonUtils.formatDecimal(rateOfSection * 100f, 1));
                ErrorUtils.showTipDialog(getActivity(), "题目难度:" + difficultyText, message);
            } else {
                if (!ShieldUtil.isShielded()) {
                    message = String.format(getString(R.string.question_diffcult_dialog_message_for_not_member), CommonUtils.formatDecimal(avgScoreOfClass, 1),
                            CommonUtils.formatDecimal(rateOfClass * 100f, 1));
                    ErrorUtils.showTipDialog(getActivity(), "题目难度:" + difficultyText, message);
                }
            }
        } else if (id == R.id.tv_mastered) {
            UmengEvent.onEvent(getContext(), "exam_ctxq_Bbjzw");
            // 标记掌握
            showMasterDialog();
        } else if (id == R.id.tv_addNote) {
            // The note editor opens only after both storage permissions are granted; its result
            // comes back in onActivityResult under request code 1.
            OnGrantedListener listener = () -> {
                UmengEvent.onEvent(getActivity(), "exam_ctxq_Btjbj");
                Intent intent = new Intent(getActivity(), SendNoteActivity.class);
                startActivityForResultWithEventId(intent, 1, ErrorLogServerManager.createSubjectLog(Subject.getSubjectValue(subjectName)));
            };
            PermissionUtil.Companion.with(getActivity()).permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").checkPermissions(() -> {
                listener.onGranted();
                return Unit.INSTANCE;
            });
        } else if (id == R.id.del_note) {
            showDeleteDialog();
        } else if (id == R.id.iv_my_note1 || id == R.id.iv_my_note2) {
            // Opens the note pictures in the pager at page 0 or 1 for the tapped thumbnail; with
            // no pictures it returns before launching anything.
            Intent intent = new Intent(getContext(), ImagePagerScannerActivity.class);
            ImageInfo imageInfo = new ImageInfo();
            intent.putExtra("imageInfo", imageInfo);
            imageInfo.setPagePosition(id == R.id.iv_my_note1 ? 0 : 1);
            int i = 0;
            List<String> pics = wrongDetail.getNotePics();
            if (pics == null || pics.size() <= 0) {
                return;
            }
            String[] images = new String[pics.size()];
            for (String path : pics) {
                images[i++] = path;
            }
            imageInfo.getYueJuanAnswer().setImages(images);
            startActivity(intent);
        } else {
            // The remaining clicks open a three-page viewer for the question, the student's answer
            // and the xueba answer. Non-type-1 questions pass -1 as the xueba index. Only the
            // three image ids below actually start the viewer.
            Intent intent = new Intent(getActivity(), ImagePagerScannerActivity.class);
            ImageInfo imageInfo = new ImageInfo();
            intent.putExtra("imageInfo", imageInfo);
            imageInfo.setTitle(new String[]{"题目", "我的答案", "学霸答案"});
            imageInfo.setIsMore(true);
            imageInfo.getSubjectInfo().setPraMode(practiceMode);
            imageInfo.setFrom(1001);
            imageInfo.getSubjectInfo().setPaperMarkShield(paperMarkShield);
            if (wrongDetail.getType() == 1) {
                imageInfo.getSubjectInfo().setXbAnswerIndex(xbAnswerIndex);
            } else {
                imageInfo.getSubjectInfo().setXbAnswerIndex(-1);
            }
            imageInfo.getSubjectInfo().setSubjectId(wrongDetail.getQuestionId());
            if (id == R.id.iv_subject_content) {
                // 查看小题原卷
                imageInfo.setPagePosition(0);
                startActivity(intent);
            } else if (id == R.id.iv_my_answer) {
                imageInfo.setPagePosition(1);
                startActivity(intent);
            } else if (id == R.id.iv_xueba_answer) {
                // 查看学霸答案
                imageInfo.setPagePosition(2);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any use of the @Autowired field.
        ARouter.getInstance().inject(this);
        Bundle arg = getArguments();
        if (arg != null) {
            subjectName = arg.getString("subject_name");
            position = arg.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and reused. initViews runs only on first creation, so a
        // recreated view keeps its earlier state. The parent must be an
        // ErrorItemDetailStudentFragment whose list has an entry at position.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_error_item_detail_practice, container, false);
            studentFragment = (ErrorItemDetailStudentFragment) getParentFragment();
            wrongDetails = studentFragment.getDetails();
            wrongDetail = wrongDetails.get(position);
            paperMarkShield = !StudentInfoSPCache.getSchoolConfig().isPaperInspection(wrongDetail.getExamId());
            // 填入数据
            initViews();
        }
        return rootView;
    }

    /**
     * 保存笔记
     */
    private void saveNote(final String content, final List<String> pics) {
        // Joins the URLs with commas, so ["a", "b"] becomes "a,b"; null or empty gives "". On
        // success it stores the text with the URLs the server returns, updates the shared list and
        // the parent without a full refresh, and redraws the note from those server URLs.
        String picsStr = "";
        if (pics != null && pics.size() > 0) {
            int count = pics.size();
            for (int i = 0; i < count; i++) {
                if (i == count - 1) {
                    picsStr += pics.get(i);
                } else {
                    picsStr += pics.get(i) + ",";
                }
            }
        }
        addDisposable(errorTask.addNote(wrongDetail.getQuestionId(), content, picsStr)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<YxHttpResult<AddNoteRep>>() {
                    @Override
                    public void onValue(YxHttpResult<AddNoteRep> noteRepYxHttpResult) {
                        if (noteRepYxHttpResult != null && noteRepYxHttpResult.isSuccess()) {
                            List<String> fileNames = noteRepYxHttpResult.getData().getUrls();
                            Toast.makeText(getActivity(), "保存笔记成功", Toast.LENGTH_SHORT).show();
                            WrongDetailImpl.instance.updateNote(wrongDetail.getQuestionId(), content, fileNames);
                            WrongDetail newDetail = WrongDetailImpl.instance.getById(wrongDetail.getQuestionId());
                            if (newDetail != null) {
                                wrongDetail = newDetail;
                                // 刷新上级fragment
                                wrongDetails.set(position, wrongDetail);
                                studentFragment.setDetails(wrongDetails, false);
                            }
                            showNote(content, fileNames);
                        } else {
                            Toast.makeText(getActivity(), "保存笔记失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }


    /**
     * index 转字母
     */
    private String indexToLetter(int index) {
        // Starts at 'E' because only extra options past D are labelled here: 0 gives "E" and 1
        // gives "F". An out-of-range index gives "", which letterToIndex turns into -1.
        char[] options = new char[]{'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        if (index < 0 || index >= options.length) {
            return "";
        }
        return String.valueOf(options[index]);
    }

    /**
     * 显示笔记的内容
     */
    private void showNote(String content, List<String> pictures) {
        // Shows the add-note button when there is neither text nor a picture. Otherwise it shows
        // the note with up to two thumbnails: lists of exactly one or two entries show their
        // non-empty URLs, and lists of any other size show no thumbnail.
        if (TextUtils.isEmpty(content) && (pictures == null || pictures.size() <= 0)) {
            rootView.findViewById(R.id.my_note).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_addNote).setVisibility(View.VISIBLE);
            return;
        }

        rootView.findViewById(R.id.my_note).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_addNote).setVisibility(View.GONE);
        TextView myNoteTxt = rootView.findViewById(R.id.tv_my_note);
        if (TextUtils.isEmpty(content)) {
            myNoteTxt.setVisibility(View.GONE);
        } else {
            myNoteTxt.setVisibility(View.VISIBLE);
            myNoteTxt.setText(content);
        }
        ImageView myNotePicture1 = rootView.findViewById(R.id.iv_my_note1);
        ImageView myNotePicture2 = rootView.findViewById(R.id.iv_my_note2);
        myNotePicture1.setOnClickListener(this);
        myNotePicture2.setOnClickListener(this);
        myNotePicture1.setVisibility(View.GONE);
        myNotePicture2.setVisibility(View.GONE);
        if (pictures == null || pictures.size() == 0) {
            // 没有
        } else if (pictures.size() == 2) {
            if (!TextUtils.isEmpty(pictures.get(0))) {
                myNotePicture1.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(getActivity(), pictures.get(0), ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, myNotePicture1);
            }
            if (!TextUtils.isEmpty(pictures.get(1))) {
                myNotePicture2.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(getActivity(), pictures.get(1), ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, myNotePicture2);
            }
        } else if (pictures.size() == 1 && !TextUtils.isEmpty(pictures.get(0))) {
            myNotePicture1.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(getActivity(), pictures.get(0), ContextCompat.getColor(getContext(), R.color.c13_a93), R.drawable.placeholder_score, myNotePicture1);
        }
    }

    /**
     * 绑定选项的触碰事件
     */
    private void bindOptionTouch(final TextView optionTextView) {
        // Toggles on ACTION_DOWN and returns false, so the event is not consumed. The index comes
        // from the option's letter, not its view id, which is how the extra rows (labelled E
        // onwards) reuse the ids one to four.
        optionTextView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                UmengEvent.onEvent(getActivity(), "exam_ctxq_lxms_Bxx");
                int i = optionTextView.getId();
                String text = optionTextView.getText().toString();
                if (i == R.id.one) {
                    toggleOption(optionTextView, letterToIndex(text));
                } else if (i == R.id.two) {
                    toggleOption(optionTextView, letterToIndex(text));
                } else if (i == R.id.three) {
                    toggleOption(optionTextView, letterToIndex(text));
                } else if (i == R.id.four) {
                    toggleOption(optionTextView, letterToIndex(text));
                }
            }
            return false;
        });
    }

    /**
     * 触碰一个选项，可以反选
     *
     * @param current 触碰的选项
     * @param index   选项位置
     */
    private void toggleOption(TextView current, int index) {
        // Reads the old state before any clearing. In single-choice mode every flag is then
        // cleared: with A selected, tapping B selects only B, and tapping A again leaves nothing
        // selected, because the pre-clear value true is flipped to false.
        if (index < 0 || index >= selectedOptions.size()) {
            return;
        }
        boolean selected = selectedOptions.get(index);
        if (TextUtils.isEmpty(correctAnswer) || correctAnswer.length() <= 1) {
            // 单选
            clearSelection();
        }
        if (selected) {
            current.setPressed(false);
        } else {
            current.setPressed(true);
        }
        selectedOptions.set(index, !selected);
    }

    /**
     * 展示视频
     */
    private void showVideos(LinearLayout videoContainer, List<WrongDetail.KnowledgeDetail> knowledges) {
        // Videos are shown only when there is no control config or its course value is 1. Videos
        // are keyed by id, so one video linked to several knowledge points appears once.
        ControlConfig config = HfsCommonPref.getControlConfigOrDefault();
        if (config != null && config.getCourse() != 1) {
            return;
        }
        final ArrayMap<String, WrongDetail.VideoData> videoMap = new ArrayMap<>();
        for (WrongDetail.KnowledgeDetail knowledge : knowledges) {
            List<WrongDetail.VideoData> videos = knowledge.getVideos();
            for (WrongDetail.VideoData video : videos) {
                videoMap.put(video.getId(), video);
            }
        }
        if (videoMap.isEmpty()) {
            videoContainer.setVisibility(View.GONE);
            return;
        }
        videoContainer.setVisibility(View.VISIBLE);
        videoContainer.removeAllViews();
        int count = videoMap.size();
        // Two videos per row. Each cell's tag is its index in the ArrayMap, which playVideo
        // resolves with valueAt, so the indices follow the map's internal order rather than
        // insertion order.
        int rowCount = (int) Math.ceil(count / 2d);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (int i = 0, j = 0; i < rowCount && j < count; i++, j++) {
            View rowView = layoutInflater.inflate(R.layout.layout_error_video_item, null);
            RelativeLayout videoLayout1 = rowView.findViewById(R.id.video1);
            TextView videoName1 = rowView.findViewById(R.id.tv1);
            videoLayout1.setTag(j);
            WrongDetail.VideoData videoData1 = videoMap.valueAt(j);
            String videoName = videoData1 == null ? "" : videoData1.getName();
            videoName1.setText(videoName);
            RelativeLayout videoLayout2 = rowView.findViewById(R.id.video2);
            videoLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(v, videoMap);
                }
            });
            // j moves to the second cell here, and the loop header moves it past that cell. With 3
            // videos, row 0 uses 0 and 1, row 1 uses 2, and index 3 is past the end, so the second
            // cell of row 1 is hidden.
            j++;
            videoLayout2.setTag(j);
            if (j < count) {
                TextView videoName2 = rowView.findViewById(R.id.tv2);
                WrongDetail.VideoData videoData2 = videoMap.valueAt(j);
                videoName2.setText(videoData2 == null ? "" : videoData2.getName());
                videoLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmengEvent.onEvent(getContext(), "exam_ctxq_Bsp");
                        playVideo(v, videoMap);
                    }
                });
            } else {
                videoLayout2.setVisibility(View.INVISIBLE);
            }
            videoContainer.addView(rowView);
        }
    }

    /**
     * 在UI中插入选项
     */
    private void setupOption(int i, int optNum, TextView optionTextView) {
        // Cells whose index reaches optNum are hidden but keep their place, so each row keeps its
        // four-cell layout.
        if (i < optNum) {
            optionTextView.setText(indexToLetter(i));
            bindOptionTouch(optionTextView);
        } else {
            optionTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 在 ImageView 中填入批注信息
     */
    private void showRemarkImage(ImageView answerImage, List<MarkInfo> list, String pic) {
        // Disposables from image loading are passed to addDisposable.
        Disposable disposable = ShowImageHelp.loadMarkInfoImage(getContext(), list, pic, answerImage, null, true, paperMarkShield);
        addDisposable(disposable);
    }

    private void showXbImage(ImageView imageView, List<String> pictures, List<MarkInfoNew> list) {
        Disposable disposable = ShowImageHelp.loadMarkInfoNewImage(getContext(), imageView, pictures, list, null, true, paperMarkShield);
        addDisposable(disposable);
    }

    /**
     * Lays out knowledge tags like a flowing text line. Each row starts with the screen width
     * minus 28dp, and each tag uses its measured width plus 10dp of that budget. A tag that
     * overflows a non-empty row is retried on a new row; a tag wider than a whole row is placed
     * alone.
     */
    private void showKnowledgeTags(LinearLayout container, List<WrongDetail.KnowledgeDetail> knowledges) {

        if (container == null || knowledges == null || knowledges.size() == 0) {
            return;
        }
        container.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (int i = 0, n = knowledges.size(); i < n; i++) {
            int widthAvailable = getActivity().getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dp2px(28);
            LinearLayout row = (LinearLayout) layoutInflater.inflate(R.layout.exam_point_item_layout, null);
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(28));
            rowLayoutParams.setMargins(0, 0, 0, CommonUtils.dp2px(12));
            row.setLayoutParams(rowLayoutParams);

            // 本行已放入的标签数
            int tagCount = 0;
            for (; i < n; i++) {
                TextView tag = new TextView(getActivity());
                LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (tagCount != 0) {
                    tagLayoutParams.setMargins(CommonUtils.dp2px(10), 0, 0, 0);
                }
                tagCount++;
                tag.setPadding(CommonUtils.dp2px(11), 0, CommonUtils.dp2px(11), 0);
                tag.setGravity(Gravity.CENTER);
                tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.f4));
                tag.setLayoutParams(tagLayoutParams);

                // 设置背景
                tag.setText(knowledges.get(i).getName());
                tag.setBackgroundResource(R.drawable.knowledge_point_item_bg);
                String knowledgeId = knowledges.get(i).getId();
                // A knowledge id of "-1" gives a disabled tag in a different colour with no click
                // target; every other id opens KnowledgeCardActivity.
                if (TextUtils.equals(knowledgeId, "-1")) {
                    tag.setTextColor(getActivity().getResources().getColor(R.color.r09));
                    tag.setEnabled(false);
                } else {
                    tag.setTextColor(getActivity().getResources().getColor(R.color.r12));
                    tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengEvent.onEvent(getContext(), "exam_ctxq_Bkd");
                            Intent intent = new Intent(getContext(), KnowledgeCardActivity.class);
                            intent.putExtra("knowledge_id", knowledgeId);
                            startActivity(intent);
                        }
                    });
                }

                tag.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int w = tag.getMeasuredWidth();
                widthAvailable = widthAvailable - w - CommonUtils.dp2px(10);
                if (widthAvailable < 0 && row.getChildCount() > 0) {
                    // 一行放不下了
                    i--;
                    break;
                } else {
                    row.addView(tag);
                }
            }
            container.addView(row);
        }
    }

    private void playVideo(View v, ArrayMap<String, WrongDetail.VideoData> videoMap) {
        // The tag holds the cell's index into videoMap. Videos whose source is "dezhi" are played
        // by section id, all others by their own id.
        WrongDetail.VideoData video = videoMap.valueAt((Integer) v.getTag());
        String videoId;
        if (video != null) {
            if (video.getFrom().equals("dezhi")) {
                videoId = video.getSectionId();
            } else {
                videoId = video.getId();
            }
            VideoPlayActivity.start(getActivity(), "key_video_id", videoId, video.getName(), video.getFrom(), null);
        }
    }
}
