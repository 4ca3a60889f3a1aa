/*
 * Shows the questions for one knowledge point under three drop-down filters (question type,
 * difficulty, source), with an optional download toggle in the title bar. onCreate reads the
 * knowledge id, name, subject and an optional user config from the intent and settles the period.
 * It then builds the views and asks the presenter for the subject's filter options, which come
 * back in onFilterLoaded and fill the three popups. Picking an option in any popup stores that one
 * filter field and passes all three current filters to the list fragment, so the filters combine.
 * The toggles close the other popups before opening one, and a layer view shown behind an open
 * popup closes them when tapped.
 */
package com.allalix.hfs.knowledge.examquestion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionListContract;
import com.allalix.hfs.knowledge.examquestion.fragment.KnowledgePointQuestionListFragment;
import com.allalix.hfs.knowledge.examquestion.presenter.ExamQuestionListFilterPresenter;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.hfs.view.PopListView;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxDisplayUtil;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionUserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's filter view and as the click listener for the three filter labels and
 * the layer view; onClick tells them apart by view id.
 */
public class KnowledgePointQuestionListActivity extends BaseActivity implements
        ExamQuestionListContract.ExamQuestionListFilterView, View.OnClickListener {
    /**
     * Intent key for a serializable ExamQuestionUserConfig; when present, its subject replaces the
     * KEY_SUBJECT extra and its period replaces the saved preference.
     */
    public static final String KEY_CONFIG = "key_config";

    public static final String KEY_KNOWLEDGE_NAME = "key_knowledge_name";
    public static final String KEY_KNOWLEDGE_ID = "key_knowledge_id";
    public static final String KEY_SUBJECT = "key_subject";
    private YxTitleBar titleBar;
    private String period;
    private String subject;
    private LinearLayout questionTypeLayout;
    private LinearLayout difficultyLayout;
    private LinearLayout sourceLayout;
    private TextView questionTypeText;
    private TextView difficultyText;
    private TextView sourceText;
    private ImageView questionTypeIcon;
    private ImageView difficultyIcon;
    private ImageView sourceIcon;
    private PopListView questionTypePopup;
    private PopListView difficultyPopup;
    private PopListView sourcePopup;
    /**
     * These labels are put first in each option list; choosing one sets that filter to null
     * instead of sending the label to the fragment.
     */
    public static final String ALL_TYPE = "全部题型";
    public static final String ALL_DIFFICULTY ="全部难度";
    public static final String ALL_SOURCE = "全部来源";
    private List<String> questionTypeOptions;
    private List<String> difficultyOptions;
    private List<String> sourceOptions;
    private TextView downloadText;
    private KnowledgePointQuestionListFragment fragment;
    private ExamQuestionListFilterPresenter presenter;
    /**
     * Holds -1 when the intent has no KEY_KNOWLEDGE_ID extra.
     */
    private long knowledgeId;
    private String knowledgeName;
    private ExamQuestionUserConfig userConfig;
    /**
     * Current filter values passed together to the fragment; null means no constraint on that
     * field, and each popup changes only its own field.
     */
    private String questionTypeFilter;
    private String difficultyFilter;
    private String sourceFilter;
    /**
     * Overlay made visible while a popup is open; tapping it closes the popups, and each popup's
     * dismiss listener hides it again.
     */
    private View layerView;

    /**
     * Confirming puts the fragment back into state 10002 and restores the download label, but does
     * not finish the activity, so the back button must be tapped again, which then finishes
     * because the state is 10002; cancelling changes nothing.
     */
    private void showDiscardDialog() {
        DialogUtil.createOkAlertBuilder(this, "已选试题不会被保存，要放弃下载吗?").setCancelable(true)
                .setPositiveButton("确定", (dialog, which) -> {
                    fragment.resetChosen(10002);
                    downloadText.setText("选择下载");
                }).setNegativeButton("取消", (dialog, which) -> {
        }).create().show();
    }

    /**
     * Must run after userConfig is read in onCreate: the config's period takes precedence, and the
     * saved preference is used only when no config was passed.
     */
    private void initPeriod() {
        if(userConfig==null){
            period= KnowledgePref.getPeriod();
        }else{
            period=userConfig.getPeriod();
        }
    }

    /**
     * The event is logged on every tap, even when the popup is null; opening first closes the
     * other popups, and a tap while it is open closes it.
     */
    private void toggleDifficultyPopup() {
        UmengEvent.onEvent(this, "kb_stk_Bxznd");
        if(difficultyPopup == null) {
            return;
        }
        if(difficultyPopup.isShowing()) {
            dismissDifficultyPopup();
        } else {
            dismissAllPopups();
            showDifficultyPopup();
        }
    }

    /**
     * period and subject must already be set; results return through onFilterLoaded or
     * onFilterError, and until then the popups hold no options.
     */
    private void initData() {
        presenter.loadSubjectFilter(period, subject);
    }

    /**
     * The popups are built before the fragment is resolved; their click listeners use fragment
     * only when an item is tapped, by which time it is set.
     */
    private void initView() {
        initTitleBar();
        questionTypeLayout = findViewById(R.id.question_type_ll);
        difficultyLayout = findViewById(R.id.difficulty_ll);
        sourceLayout = findViewById(R.id.source_ll);

        questionTypeText = findViewById(R.id.question_type_tv);
        difficultyText = findViewById(R.id.difficulty_tv);
        sourceText = findViewById(R.id.source_tv);

        questionTypeText.setOnClickListener(this);
        difficultyText.setOnClickListener(this);
        sourceText.setOnClickListener(this);

        questionTypeIcon = findViewById(R.id.question_type_iv);
        difficultyIcon = findViewById(R.id.difficulty_iv);
        sourceIcon = findViewById(R.id.source_iv);

        initQuestionTypePopup();
        initDifficultyPopup();
        initSourcePopup();
        // After recreation the FragmentManager may already hold the fragment; reusing it avoids
        // adding a second copy, and a new one is created and added only when none is found.
        KnowledgePointQuestionListFragment restored = (KnowledgePointQuestionListFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_container_ll);
        fragment = restored != null ? restored : KnowledgePointQuestionListFragment.newInstance(knowledgeId);
        // The section id is the subject and knowledge name joined by an underscore, e.g. subject
        // Math and name Fractions give Math_Fractions; it is set on a restored fragment too.
        String fragmentTitle = subject + "_" + knowledgeName;
        fragment.setSectionId(fragmentTitle);
        if (restored == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_ll, fragment).commit();
        }
        layerView = findViewById(R.id.layer_view);
        layerView.setOnClickListener(this);
    }

    private void dismissDifficultyPopup() {
        difficultyPopup.dismiss();
    }

    private void dismissQuestionTypePopup() {
        questionTypePopup.dismiss();
    }

    private void dismissSourcePopup() {
        sourcePopup.dismiss();
    }

    /**
     * A pick marks the row, stores the value, reapplies all three filters, closes the popup and
     * shows the picked text, including the all label, on the filter row.
     */
    private void initDifficultyPopup() {
        difficultyPopup = new PopListView(this);
        difficultyPopup.setOnItemClickListener((position, content) -> {
            difficultyPopup.setSelection(position);
            difficultyFilter = content;
            // Maps the all label to null, e.g. choosing it after a specific level clears only the
            // difficulty while the type and source filters stay as they were.
            if (TextUtils.equals(content,ALL_DIFFICULTY)) {
                difficultyFilter = null;
            }
            fragment.applyFilter(sourceFilter, questionTypeFilter, difficultyFilter);
            dismissDifficultyPopup();
            difficultyText.setText(content);
        });

        // Reverts what showDifficultyPopup set: hides the layer and restores the drop-down icon
        // and colour r22.
        difficultyPopup.setOnPopDismissListener(() -> {
            layerView.setVisibility(View.GONE);
            difficultyIcon.setImageResource(R.drawable.filter_drop_down);
            difficultyText.setTextColor(getResources().getColor(R.color.r22));
        });
    }

    /**
     * Works like the difficulty popup, but for questionTypeFilter and ALL_TYPE.
     */
    private void initQuestionTypePopup() {
        questionTypePopup = new PopListView(this);
        questionTypePopup.setOnItemClickListener((position, content) -> {
            questionTypePopup.setSelection(position);
            questionTypeFilter = content;
            if (TextUtils.equals(content,ALL_TYPE)) {
                questionTypeFilter = null;
            }
            fragment.applyFilter(sourceFilter, questionTypeFilter, difficultyFilter);
            dismissQuestionTypePopup();
            questionTypeText.setText(content);
        });

        questionTypePopup.setOnPopDismissListener(() -> {
            layerView.setVisibility(View.GONE);
            questionTypeIcon.setImageResource(R.drawable.filter_drop_down);
            questionTypeText.setTextColor(getResources().getColor(R.color.r22));
        });
    }

    /**
     * Works like the difficulty popup, but for sourceFilter and ALL_SOURCE.
     */
    private void initSourcePopup() {
        sourcePopup = new PopListView(this);
        sourcePopup.setOnItemClickListener((position, content) -> {
            sourcePopup.setSelection(position);
            sourceFilter = content;
            if(TextUtils.equals(ALL_SOURCE,content)) {
                sourceFilter = null;
            }
            fragment.applyFilter(sourceFilter, questionTypeFilter, difficultyFilter);
            dismissSourcePopup();
            sourceText.setText(content);
        });
        sourcePopup.setOnPopDismissListener(() -> {
            layerView.setVisibility(View.GONE);
            sourceIcon.setImageResource(R.drawable.filter_drop_down);
            sourceText.setTextColor(getResources().getColor(R.color.r22));
        });
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        titleBar.setLeftButtonIcon(R.drawable.nav_button_back2_selector, (YxTitleBar.OnLeftButtonClickListener) view -> {
            // Leaves directly only in adapter state 10002; any other state asks first through
            // showDiscardDialog.
            if(fragment.getAdapterState() == 10002) {
                finish();
            } else {
                showDiscardDialog();
            }
        });
        titleBar.setTitle(knowledgeName);
        TextView titleTv= titleBar.getTitle();
        // Marquee scrolling needs the TextView focusable and selected; a repeat limit of -1 keeps
        // it scrolling indefinitely, so long knowledge names can be read in full.
        titleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTv.setMarqueeRepeatLimit(-1);
        titleTv.setFocusable(true);
        titleTv.setFocusableInTouchMode(true);
        titleTv.setSelected(true);
        View titleContainer=titleBar.getTitleContainer();
        // wrap_content with CENTER_IN_PARENT keeps a short title centred, and 95dp on each side
        // bounds how wide a long title can grow.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.setMargins(YxDisplayUtil.dp2px(this,95f),0,YxDisplayUtil.dp2px(
                this,95f),0);
        titleContainer.setLayoutParams(lp);
        // Empties the parent of the default right text view and puts the custom download view in
        // its place.
        ViewGroup rl = (ViewGroup) titleBar.getRightTv().getParent();
        if (rl != null) {
            rl.removeAllViews();
            // The download view is added only when ShieldUtil.isShielded() is false or download is
            // enabled in KnowledgePref; otherwise downloadText stays null.
            if (!ShieldUtil.isShielded() || KnowledgePref.isDownloadEnabled()) {
                View rightContainer = LayoutInflater.from(this)
                        .inflate(R.layout.knowledge_point_downlaod_title_layout, rl, false);
                downloadText = rightContainer.findViewById(R.id.right_text);
                ImageView vipIcon= rightContainer.findViewById(R.id.iv_vip_icon);
                vipIcon.setVisibility(View.GONE);// 不在展示 vip 图标
                rl.addView(rightContainer);
                // Flips the fragment between states 10002 and 10001 and swaps the label text;
                // popups close first, and the event is logged only when entering 10001.
                downloadText.setOnClickListener(v -> {
                    dismissAllPopups();
                    if (fragment.getAdapterState() == 10002) {
                        UmengEvent.onEvent(this, "kb_stk_Bxzxz");
                        downloadText.setText("取消");
                        fragment.resetChosen(10001);
                    } else {
                        downloadText.setText("选择下载");
                        fragment.resetChosen(10002);
                    }
                });
            }
        }
    }

    private void onLayerClicked() {
        dismissAllPopups();
    }

    private void toggleQuestionTypePopup() {
        UmengEvent.onEvent(this, "kb_stk_Bxztx");
        if (questionTypePopup !=null) {
            if (questionTypePopup.isShowing()) {
                dismissQuestionTypePopup();
            } else {
                dismissAllPopups();
                showQuestionTypePopup();
            }
        }
    }

    /**
     * The null and isShowing checks let this run before the popups exist or when none is open, as
     * from onBackPressed.
     */
    private void dismissAllPopups() {
        if (questionTypePopup!=null && questionTypePopup.isShowing()) {
            dismissQuestionTypePopup();
        }
        if (difficultyPopup !=null && difficultyPopup.isShowing()) {
            dismissDifficultyPopup();
        }
        if (sourcePopup !=null && sourcePopup.isShowing()) {
            dismissSourcePopup();
        }
    }

    /**
     * Anchors the popup full width under its filter row; the layer, the up arrow and colour r01
     * stay until the dismiss listener reverts them.
     */
    private void showDifficultyPopup() {
        difficultyPopup.showFullWidth(difficultyLayout);
        layerView.setVisibility(View.VISIBLE);
        difficultyIcon.setImageResource(R.drawable.filter_drop_up);
        difficultyText.setTextColor(getResources().getColor(R.color.r01));
    }

    private void showQuestionTypePopup() {
        questionTypePopup.showFullWidth(questionTypeLayout);
        layerView.setVisibility(View.VISIBLE);
        questionTypeIcon.setImageResource(R.drawable.filter_drop_up);
        questionTypeText.setTextColor(getResources().getColor(R.color.r01));
    }

    private void showSourcePopup() {
        sourcePopup.showFullWidth(sourceLayout);
        layerView.setVisibility(View.VISIBLE);
        sourceIcon.setImageResource(R.drawable.filter_drop_up);
        sourceText.setTextColor(getResources().getColor(R.color.r01));
    }

    private void toggleSourcePopup() {
        UmengEvent.onEvent(this, "kb_stk_Bxzly");
        if (sourcePopup!=null) {
            if (sourcePopup.isShowing()) {
                dismissSourcePopup();
            } else {
                dismissAllPopups();
                showSourcePopup();
            }
        }
    }

    /**
     * Message and code are joined with no separator; a null result shows nothing.
     */
    @Override
    public void onFilterError(YxHttpResult result) {
        if (result != null) {
            ToastUtils.showShortText(this, result.getMessage() + result.getCode());
        }
    }

    /**
     * Expects downloadText to exist, which initTitleBar sets only when the download view is added.
     */
    public void resetDownloadText() {
        downloadText.setText("选择下载");
    }

    /**
     * Closes open popups, then lets the normal back handling run; this path does not show the
     * discard prompt that the title-bar back button uses.
     */
    @Override
    public void onBackPressed() {
        dismissAllPopups();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.question_type_tv) {
            toggleQuestionTypePopup();
        } else if (id == R.id.difficulty_tv) {
            toggleDifficultyPopup();
        } else if (id == R.id.source_tv) {
            toggleSourcePopup();
        } else if (id == R.id.layer_view) {
            onLayerClicked();
        }
    }

    /**
     * Order matters: the intent extras and initPeriod must come before initView, which uses
     * knowledgeId, knowledgeName and subject, and before initData, which sends period and subject;
     * setView comes before any request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_point_question_list);
        Intent intent = getIntent();
        knowledgeId = intent.getLongExtra(KEY_KNOWLEDGE_ID, -1);
        knowledgeName = intent.getStringExtra(KEY_KNOWLEDGE_NAME);
        subject = intent.getStringExtra(KEY_SUBJECT);
        // A config's subject overrides the KEY_SUBJECT extra read just above.
        userConfig = (ExamQuestionUserConfig) intent.getSerializableExtra(KEY_CONFIG);
        if (userConfig != null) {
            subject = userConfig.getSubject();
        }
        initPeriod();
        presenter = new ExamQuestionListFilterPresenter();
        presenter.setView(this);
        initView();
        initData();
        UmengEvent.onEvent(this, "zsk_stk_stlb_in");
    }

    /**
     * Each list gets its all label at index 0 ahead of the server values in their given order,
     * e.g. difficulties [easy, hard] become [all label, easy, hard], so position 0 always clears
     * that filter. The exam types fill the source popup. A null filter leaves the popups
     * unchanged.
     */
    @Override
    public void onFilterLoaded(ExamQuestionFilter.SubjectFilter filter) {
        if (filter != null) {
            List<String> list = filter.getExamType();
            sourceOptions = new ArrayList<>();
            sourceOptions.add(ALL_SOURCE);
            sourceOptions.addAll(list);

            list = filter.getDifficulty();
            difficultyOptions = new ArrayList<>();
            difficultyOptions.add(ALL_DIFFICULTY);
            difficultyOptions.addAll(list);

            list = filter.getType();
            questionTypeOptions = new ArrayList<>();
            questionTypeOptions.add(ALL_TYPE);
            questionTypeOptions.addAll(list);

            sourcePopup.setData(sourceOptions);
            difficultyPopup.setData(difficultyOptions);
            questionTypePopup.setData(questionTypeOptions);
        }
    }
}
