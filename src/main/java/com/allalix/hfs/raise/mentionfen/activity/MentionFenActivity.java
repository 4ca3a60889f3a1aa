/*
 * Shows the improvement plan page: each resume loads plans with subject -1 and rebuilds one row
 * per subject, with per-row join buttons for students and member counts only for parents. A
 * student join, for one subject from a row or for all via the bottom bar with -1, marks the cached
 * plans joined in place and rebuilds rows from them. If nothing is cached it reloads instead, and
 * then it shows the tip dialog. The client type decides texts, hidden sections and which request
 * the bottom bar sends.
 */
package com.allalix.hfs.raise.mentionfen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.RaiseUtils;
import com.allalix.hfs.raise.task.ImprovePlanTask;
import com.allalix.hfs.utils.BuyPathHelp;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.YxDisplayUtil;
import com.allalix.ui.YxTextView;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.ImprovePlan;

import java.util.List;

@Route(path = "/raise/MentionFenActivity")
public class MentionFenActivity extends BaseActivity implements View.OnClickListener {

    public TextView processButton;
    public ImageView exerciseIcon, backgroundIcon;
    public RelativeLayout bottomLayout, exerciseLayout, backgroundLayout;
    public TextView joinStateText;
    public TextView introText, exercise01Text, exercise02Text, exercise03Text, joinText;

    public LinearLayout itemContainer;

    /**
     * Cached plan list for the student client, replaced only when a load returns a non-empty list;
     * join handlers mutate its entries and rows are rebuilt from it.
     */
    public List<ImprovePlan> plans;

    public ImprovePlanTask improvePlanTask = new ImprovePlanTask();

    /**
     * Set by a row's click listener just before joinPlan runs, then read in joinPlan's success
     * branch to mark that same plan joined.
     */
    public int selectedIndex = 0;//当前正在参与的提分计划学科下标

    /**
     * Students get a close button plus a button that opens the process intro; parents get a single
     * confirm button that closes the dialog.
     */
    private void showMentionTipDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_mentionfen_tip_content, null);
        YxTextView tipText = (YxTextView) contentView.findViewById(R.id.tv_tip_content);
        if (HfsApp.getInstance().isStudentClient()) {
            tipText.setText(R.string.mention_tip_student);
        } else {
            tipText.setText(R.string.mention_tip_parent);
        }

        YxAlertDialog.Builder build = new YxAlertDialog.Builder(this);
        build.setCustomView(contentView);

        if (HfsApp.getInstance().isStudentClient()) {
            build.setNegativeButton("关闭窗口", null);
            // Auto-dismiss is turned off for this button below, so the lambda has to dismiss the
            // dialog itself before starting the intro page.
            build.setPositiveButton("了解流程", (dialog, which) -> {
                dialog.dismiss();
                startActivity(new Intent(MentionFenActivity.this, MentionFenProcessIntroActivity.class));
            });

            build.setPositiveAutoDismiss(false);
        } else {
            build.setPositiveButton("我知道了", null);
            build.setPositiveAutoDismiss(true);
        }
        build.create().show();
    }

    /**
     * Must run after setContentView. Both an icon and its wrapping layout get this activity as
     * click handler, so either one reaches the same branch in onClick.
     */
    private void initView() {
        processButton = (TextView) findViewById(R.id.tv_mention_ljlc_btn);
        processButton.setOnClickListener(this);

        exerciseIcon = (ImageView) findViewById(R.id.iv_znlxtf_btn);
        exerciseIcon.setOnClickListener(this);

        backgroundIcon = (ImageView) findViewById(R.id.iv_mysctfbg_btn);
        backgroundIcon.setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        exerciseLayout = (RelativeLayout) findViewById(R.id.rl_znlxtf_btn);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_mysctfbg_btn);
        bottomLayout.setOnClickListener(this);
        exerciseLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);

        joinStateText = (TextView) findViewById(R.id.tv_mention_mysc_join_state);

        itemContainer = (LinearLayout) findViewById(R.id.item_container_ll);

        introText = (TextView) findViewById(R.id.tv_intro);
        exercise01Text = (TextView) findViewById(R.id.tv_mention_znlxtf_01);
        exercise02Text = (TextView) findViewById(R.id.tv_mention_znlxtf_02);
        exercise03Text = (TextView) findViewById(R.id.tv_mention_znlxtf_03);

        joinText = (TextView) findViewById(R.id.tv_mention_join);

        if (HfsApp.getInstance().isStudentClient()) {
            introText.setText(R.string.mention_intro_student);
            exercise01Text.setText(R.string.mention_znlxtf_01_student);
            exercise02Text.setText(R.string.mention_znlxtf_02_student);
            exercise03Text.setText(R.string.mention_znlxtf_03_student);
            joinText.setText(R.string.mention_join_student);
        } else {//家长端特殊处理,有的内容不显示
            // INVISIBLE keeps the hidden views' space in the layout, so the parent page keeps the
            // student page's spacing.
            joinStateText.setVisibility(View.INVISIBLE);
            exerciseLayout.setVisibility(View.INVISIBLE);
            introText.setText(R.string.mention_intro_parent);
            exercise01Text.setText(R.string.mention_znlxtf_01_parent);
            exercise02Text.setText(R.string.mention_znlxtf_02_parent);
            exercise03Text.setText(R.string.mention_znlxtf_03_parent);
            joinText.setText(R.string.mention_join_parent);
        }
    }


    /**
     * Code 0 means success and any other code is shown to the user. A null result is ignored.
     * doAfterTerminate hides the loading indicator on both success and error.
     */
    public final void loadPlans(int subject) {
        addDisposable(improvePlanTask.getImprovePlans(subject)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ImprovePlan>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ImprovePlan>> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                List<ImprovePlan> data = result.getData();
                                if (HfsApp.getInstance().isStudentClient()) {
                                    // populateStudentPlans returns true once any row is joined, so
                                    // for plans [joined, not joined] the header reads 已参加. With
                                    // empty data the old plans and rows stay, but the header reads
                                    // 未参加.
                                    boolean isAllJoined = false;
                                    if (data != null && data.size() > 0) {
                                        plans = data;
                                        isAllJoined = populateStudentPlans();
                                    }

                                    // Both branches set the same colour r09; only the text
                                    // differs.
                                    if (isAllJoined) {
                                        joinStateText.setTextColor(getResources().getColor(R.color.r09));
                                        joinStateText.setText("已参加");
                                    } else {
                                        joinStateText.setTextColor(getResources().getColor(R.color.r09));
                                        joinStateText.setText("未参加");
                                    }
                                } else {//家长端
                                    if (data != null && data.size() > 0) {
                                        // Clearing first keeps repeated resumes from stacking
                                        // duplicate rows. The parent branch never fills the plans
                                        // cache.
                                        itemContainer.removeAllViews();
                                        for (int m = 0; m < data.size(); m++) {
                                            ImprovePlan improvePlan = data.get(m);

                                            View view = LayoutInflater.from(MentionFenActivity.this).inflate(R.layout.list_item_mentionfen_subjects_parent, null);
                                            ImageView imageView = (ImageView) view.findViewById(R.id.subjectIcon);
                                            TextView textView = (TextView) view.findViewById(R.id.subjectTitle);
                                            TextView joinCountTv = (TextView) view.findViewById(R.id.subjectJoinCount_tv);

                                            imageView.setImageResource(RaiseUtils.getSubjectIconRes(improvePlan.getSubject()));
                                            textView.setText(Subject.getSubjectName(improvePlan.getSubject()));
                                            joinCountTv.setText(improvePlan.getPlanMemberNum() + "人参加");

                                            itemContainer.addView(view);
                                        }
                                    }
                                }
                            } else {
                                result.showMessage(MentionFenActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Subject -1 marks every cached plan joined; any other subject marks only
     * plans[selectedIndex]. Either way, on success the header reads 已参加 and the tip dialog
     * follows.
     */
    public final void joinPlan(int subject) {
        addDisposable(improvePlanTask.getSubjectPlan(subject)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate(() -> dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                if (subject == -1) {
                                    joinStateText.setText("已参加");

                                    if (plans != null && plans.size() > 0) {
                                        for (ImprovePlan plan : plans) {
                                            plan.setIsJoined(true);
                                        }

                                        populateStudentPlans();
                                    } else {
                                        // With no cached plans there is nothing to mark, so the
                                        // list is fetched again, and loadPlans then sets the
                                        // header from the server data.
                                        loadPlans(-1);
                                    }

                                    showMentionTipDialog();
                                } else {

                                    joinStateText.setText("已参加");

                                    if (plans != null && plans.size() > 0) {
                                        // Relies on selectedIndex having been set by the clicked
                                        // row before the request, since subject alone is not used
                                        // to find the plan.
                                        plans.get(selectedIndex).setIsJoined(true);

                                        populateStudentPlans();
                                    } else {
                                        loadPlans(-1);
                                    }
                                    showMentionTipDialog();
                                }
                            } else {
                                result.showMessage(MentionFenActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Parent-side join: on code 0 it only shows the tip dialog, with no list refresh. Other codes
     * show the server message.
     */
    public final void joinParentPlan() {
        addDisposable(improvePlanTask.getPlanList()
                .compose(YxSchedulers.switchSchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                showMentionTipDialog();
                            } else {
                                result.showMessage(MentionFenActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Rebuilds every row from plans. Joined rows get a disabled 已参加 label with no click listener;
     * unjoined rows get a clickable 参加 button that joins that row's subject. Returns false without
     * touching the container when plans is null or empty.
     */
    public final boolean populateStudentPlans() {
        if (plans != null && plans.size() != 0) {
            boolean isAllJoined = false;
            itemContainer.removeAllViews();
            for (int m = 0; m < plans.size(); m++) {
                ImprovePlan improvePlan = plans.get(m);

                View view = LayoutInflater.from(MentionFenActivity.this).inflate(R.layout.list_item_mentionfen_subjects_student, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.subjectIcon);
                TextView textView = (TextView) view.findViewById(R.id.subjectTitle);
                TextView joinCountTv = (TextView) view.findViewById(R.id.subjectJoinCount);
                TextView joinStateTv = (TextView) view.findViewById(R.id.subjectJoinState);

                imageView.setImageResource(RaiseUtils.getSubjectIconRes(improvePlan.getSubject()));
                textView.setText(Subject.getSubjectName(improvePlan.getSubject()));
                joinCountTv.setText(improvePlan.getPlanMemberNum() + "人参加");
                if (improvePlan.isIsJoined()) {
                    isAllJoined = true;
                    joinStateTv.setText("已参加");
                    joinStateTv.setEnabled(false);
                    // The text appearance is applied before the colour, so setTextColor overrides
                    // any colour the style sets.
                    joinStateTv.setTextAppearance(this, R.style.SingleTextStyle_72);
                    joinStateTv.setTextColor(getResources().getColor(R.color.r09));
                    joinStateTv.setBackgroundColor(getResources().getColor(R.color.c01));
                } else {
                    joinStateTv.setText("参加");
                    joinStateTv.setEnabled(true);
                    joinStateTv.setTextColor(getResources().getColor(R.color.c03));
                    joinStateTv.setBackgroundResource(R.drawable.bg_mention_item_click_selector);
                    // The loop variable changes each pass, so a final copy is captured for the
                    // listener to store into selectedIndex.
                    final int index = m;
                    joinStateTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedIndex = index;
                            UmengEvent.onEvent(MentionFenActivity.this, "kb_tfjh_Bznlxtfjh");
                            joinPlan(improvePlan.getSubject());
                        }
                    });
                }

                // The button sits inside the inflated row, so it already has layout params to
                // resize. Both states get a fixed 40dp width.
                ViewGroup.LayoutParams params = joinStateTv.getLayoutParams();
                params.width = YxDisplayUtil.dpToPx(MentionFenActivity.this, 40.0F);
                joinStateTv.setLayoutParams(params);

                itemContainer.addView(view);
            }

            return isAllJoined;
        } else {
            return false;
        }
    }

    /**
     * Fixed notice dialog with a single confirm button; no request is made.
     */
    public final void showReportDialog() {
        DialogUtil.createTitledTextAlertBuilder(this,
                "开启一个月后可以收到第一份提升报告", "温馨提示")
                .setPositiveButton(R.string.mine_personal_ok, null)
                .create()
                .show();
    }

    /**
     * setContentView has to come before setTitle and initView, since both look up views by id. The
     * title bar's right button is hidden when ShieldUtil says so. Otherwise it logs events and
     * opens the recharge route with extra_page 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentionfen);
        setTitle(R.id.title);

        if (ShieldUtil.isParentPayHiddenForClient()) {
            titleBar.hideRightContainer();
        } else {
            titleBar.showRightContainer();
            titleBar.setOnRightButtonClickListener(view -> {
                UmengEvent.onEvent(MentionFenActivity.this, "kb_tfjh_Bgmhy");
                BuyPathHelp.trackAndSetCurrent(MentionFenActivity.this, "hy026");
                ARouter.getInstance().build("/user/activity/RechargeActivity")
                        .withInt("extra_page", 0)
                        .navigation();
            });
        }

        initView();
    }

    /**
     * Reloading on every resume also performs the first load after onCreate, and picks up joins
     * made while another page was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPlans(-1);
    }

    /**
     * Dispatches on view id; each icon and its layout share a branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_mention_ljlc_btn) {
            if (HfsApp.getInstance().isStudentClient()) {
                UmengEvent.onEvent(v.getContext(), "kb_tfjh_Bljlc");
            }
            startActivity(new Intent(this, MentionFenProcessIntroActivity.class));

        } else if (id == R.id.rl_znlxtf_btn || id == R.id.iv_znlxtf_btn) {
            if (HfsApp.getInstance().isStudentClient()) {
                UmengEvent.onEvent(v.getContext(), "kb_tfjh_Btcjhlb");
                startActivity(new Intent(this, SmartExerciseMentionActivity.class));
            } else {
                // For parents this section is INVISIBLE, so the click does nothing.
                return;
            }

        } else if (id == R.id.rl_mysctfbg_btn || id == R.id.iv_mysctfbg_btn) {
            showReportDialog();

        } else if (id == R.id.rl_bottom) {
            if (HfsApp.getInstance().isStudentClient()) {
                UmengEvent.onEvent(v.getContext(), "kb_tfjh_Byjcjsyjh");
                joinPlan(-1);
            } else {
                joinParentPlan();
            }
        }
    }
}
