/*
 * Lists one improve-plan row per subject returned by the plan request, and lets the user give up a
 * joined plan through a dialog of reasons. onCreate builds the RecyclerView and adapter over the
 * shared subjects list, then loads the plans. Each loaded plan becomes a row with join state 3 if
 * joined, else 4. A tap on a row's state view calls onPlanClick, which records joinPosition,
 * resets the reason flags and opens the dialog, while checkbox changes update cbGiveUpGroup and
 * restyle the dialog button. Pressing "放弃计划" with at least one reason sends them through
 * giveUpPlan, whose success marks that row as state 4.
 */
package com.allalix.hfs.raise.mentionfen.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.RaiseUtils;
import com.allalix.hfs.raise.mentionfen.MentionFenSubjects;
import com.allalix.hfs.raise.mentionfen.adapter.MentionFenAdapter;
import com.allalix.hfs.raise.task.ImprovePlanTask;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.ImprovePlan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the adapter's click callback and as the listener for all five reason checkboxes, so
 * every checkbox change in an open dialog arrives in onCheckedChanged.
 */
public class SmartExerciseMentionActivity extends BaseActivity implements MentionFenAdapter.IJoin,
        CompoundButton.OnCheckedChangeListener {

    public RecyclerView recyclerView;
    public MentionFenAdapter adapter;
    /**
     * Rows backing the adapter. loadImprovePlans appends to this list and giveUpPlan changes a row
     * in place, and each is followed by notifyDataSetChanged.
     */
    public List<MentionFenSubjects> subjects = new ArrayList<>();

    /**
     * One flag per give-up reason; index i mirrors checkbox cb_giveup_0(i+1). The flags live on
     * the activity, not the dialog, and are cleared when a dialog opens, by "继续开启" or a successful give-up.
     */
    public boolean[] cbGiveUpGroup = new boolean[5];
    /**
     * Row index of the plan whose dialog is open; it is read when the give-up request is sent.
     */
    public int joinPosition;
    /**
     * Checkboxes of the most recently opened dialog; onPlanClick replaces them each time it runs.
     */
    public CheckBox cbGiveUp1;
    public CheckBox cbGiveUp2;
    public CheckBox cbGiveUp3;
    public CheckBox cbGiveUp4;
    public CheckBox cbGiveUp5;
    /**
     * Button fetched with getButton(1) after the dialog is shown. onCheckedChanged restyles it,
     * which works because the boxes can only change once the dialog is showing.
     */
    public Button giveUpTaskCreateButton;

    public ImprovePlanTask improvePlanTask = new ImprovePlanTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("lx_znlxtfsz_self_in");
        setContentView(R.layout.activity_smartexersise_mention);
        initView();
        // Grade -1 is passed as is to getImprovePlans. The list starts empty and fills when the
        // response arrives.
        loadImprovePlans(-1);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_smartexercise_list);
        // The adapter gets this activity as its IJoin, so taps on a row's state view reach
        // onPlanClick with that row's adapter position.
        adapter = new MentionFenAdapter(SmartExerciseMentionActivity.this, subjects, SmartExerciseMentionActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPlanClick(int position) {
        joinPosition = position;
        // The flags outlive any one dialog. Without this reset, reasons ticked in a dialog closed
        // some other way would be sent with the next dialog, even though its fresh checkboxes show
        // unchecked.
        Arrays.fill(cbGiveUpGroup, false);
        View giveUpContentView = LayoutInflater.from(this).inflate(R.layout.view_giveup_plan_content, null);
        cbGiveUp1 = (CheckBox) giveUpContentView.findViewById(R.id.cb_giveup_01);
        cbGiveUp2 = (CheckBox) giveUpContentView.findViewById(R.id.cb_giveup_02);
        cbGiveUp3 = (CheckBox) giveUpContentView.findViewById(R.id.cb_giveup_03);
        cbGiveUp4 = (CheckBox) giveUpContentView.findViewById(R.id.cb_giveup_04);
        cbGiveUp5 = (CheckBox) giveUpContentView.findViewById(R.id.cb_giveup_05);
        cbGiveUp1.setOnCheckedChangeListener(this);
        cbGiveUp2.setOnCheckedChangeListener(this);
        cbGiveUp3.setOnCheckedChangeListener(this);
        cbGiveUp4.setOnCheckedChangeListener(this);
        cbGiveUp5.setOnCheckedChangeListener(this);
        // The VIP note block is shown unless ShieldUtil hides parent-pay content for this client.
        if (ShieldUtil.isParentPayHiddenForClient()) {
            giveUpContentView.findViewById(R.id.ll_vip_note).setVisibility(View.GONE);
        } else {
            giveUpContentView.findViewById(R.id.ll_vip_note).setVisibility(View.VISIBLE);
        }
        YxAlertDialog.Builder giveUpTaskAlterDialog = new YxAlertDialog.Builder(this);
        giveUpTaskAlterDialog.setCustomView(giveUpContentView);
        giveUpTaskAlterDialog.setTitle("为什么要放弃提升计划?");
        // With no reason checked, reason stays empty and the check below fails; since auto dismiss
        // is off, the dialog stays open and nothing is sent. Example: with reasons 1 and 3 checked
        // the loop builds "1,3,", length 4 passes, and substring drops the trailing comma to send
        // "1,3".
        giveUpTaskAlterDialog.setNegativeButton("放弃计划", (dialog, which) -> {
            // Selected reasons as 1-based indices, comma separated
            String reason = "";
            for (int i = 0; i < cbGiveUpGroup.length; i++) {
                if (cbGiveUpGroup[i]) {
                    reason += (i + 1) + ",";
                }
            }
            // Any checked reason yields at least two characters, as "5," does, so this test means
            // one or more reasons are checked.
            if (reason.length() > 1) {
                UmengEvent.onEvent(SmartExerciseMentionActivity.this, "kb_tfjh_Bfqjh");
                dialog.dismiss();
                // The subject is read from the row at joinPosition now; giveUpPlan captures that
                // same position for its success update.
                giveUpPlan(subjects.get(joinPosition).getSubject(), reason.substring(0, reason.length() - 1));
            }
        });
        // Off so that a tap with no reason leaves the dialog open; both handlers dismiss the
        // dialog themselves.
        giveUpTaskAlterDialog.setNegativeAutoDismiss(false);
        giveUpTaskAlterDialog.setPositiveButton("继续开启", (dialog, which) -> {
            for (int i = 0; i < cbGiveUpGroup.length; i++) {
                cbGiveUpGroup[i] = false;
            }
            dialog.dismiss();
        });
        giveUpTaskAlterDialog.setPositiveAutoDismiss(false);
        YxAlertDialog alertDialog = giveUpTaskAlterDialog.create();
        alertDialog.show();
        giveUpTaskCreateButton = alertDialog.getButton(1);
    }

    /**
     * Appends rows without clearing subjects first, so each call adds to the rows already shown. A
     * null result adds nothing, and a nonzero code shows the result's message instead.
     * doAfterTerminate calls dismissLoading after either success or error.
     */
    private void loadImprovePlans(int grade) {
        addDisposable(improvePlanTask
                .getImprovePlans(grade)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> SmartExerciseMentionActivity.this.dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult<List<ImprovePlan>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<ImprovePlan>> value) {
                        if (value != null) {
                            if (value.getCode() == 0) {
                                List<ImprovePlan> plans = value.getData();
                                for (int i = 0; i < plans.size(); i++) {
                                    MentionFenSubjects mentionFenSubjects = new MentionFenSubjects();
                                    // A joined plan maps to state 3, which the adapter shows as
                                    // the "放弃计划" action. A plan not joined maps to state 4, a
                                    // disabled "未参加" label. States 0 and 1 are never produced
                                    // here.
                                    mentionFenSubjects.setJoinState(plans.get(i).isIsJoined() ? 3 : 4);
                                    mentionFenSubjects.setSubjectName(Subject.getSubjectName(plans.get(i).getSubject()));
                                    // The member count is stored as text; the adapter appends
                                    // "人参加" to it.
                                    mentionFenSubjects.setSubjectJoinCount(plans.get(i).getPlanMemberNum() + "");
                                    mentionFenSubjects.setSubjectIcon(RaiseUtils.getSubjectIconRes(plans.get(i).getSubject()));
                                    mentionFenSubjects.setSubject(plans.get(i).getSubject());
                                    subjects.add(mentionFenSubjects);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                value.showMessage(SmartExerciseMentionActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Sends the subject with the comma-separated reason indices. On code 0 it clears the reason
     * flags and marks the row that was at joinPosition when sent as not joined, state 4.
     */
    public final void giveUpPlan(int subject, String quitReason) {
        // Captured at send time, so a later onPlanClick that changes joinPosition before the
        // response arrives does not retarget the update.
        final int position = joinPosition;
        addDisposable(improvePlanTask
                .createImprovePlan(subject, quitReason)
                .compose(YxSchedulers.applySchedulers())
                .doAfterTerminate(() -> SmartExerciseMentionActivity.this.dismissLoading())
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult value) {
                        if (value != null) {
                            if (value.getCode() == 0) {
                                for (int i = 0; i < cbGiveUpGroup.length; i++) {
                                    cbGiveUpGroup[i] = false;
                                }
                                // Only the join state changes; the adapter hides the count for
                                // state 4.
                                subjects.get(position).setJoinState(4);
                                adapter.notifyDataSetChanged();
                            } else {
                                value.showMessage(SmartExerciseMentionActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Maps each checkbox id to flag index 0 to 4, then styles the button: with no flag set it gets
     * yx_b22_selector and color r06, and with any flag set it gets bg_bottombar_circle and color
     * c01. Example: ticking box 2 and then unticking it sets cbGiveUpGroup[1] true, then false,
     * moving the button to the filled style and back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_giveup_01) {
            // The box already holds isChecked when this runs, so the call leaves its state
            // unchanged and does not fire this listener again.
            cbGiveUp1.setChecked(isChecked);
            cbGiveUpGroup[0] = isChecked;
        } else if (id == R.id.cb_giveup_02) {
            cbGiveUp2.setChecked(isChecked);
            cbGiveUpGroup[1] = isChecked;
        } else if (id == R.id.cb_giveup_03) {
            cbGiveUp3.setChecked(isChecked);
            cbGiveUpGroup[2] = isChecked;
        } else if (id == R.id.cb_giveup_04) {
            cbGiveUp4.setChecked(isChecked);
            cbGiveUpGroup[3] = isChecked;
        } else if (id == R.id.cb_giveup_05) {
            cbGiveUp5.setChecked(isChecked);
            cbGiveUpGroup[4] = isChecked;
        }

        if (!cbGiveUpGroup[0] && !cbGiveUpGroup[1] && !cbGiveUpGroup[2] && !cbGiveUpGroup[3] && !cbGiveUpGroup[4]) {
            giveUpTaskCreateButton.setBackgroundResource(R.drawable.yx_b22_selector);
            giveUpTaskCreateButton.setTextColor(getResources().getColor(R.color.r06));
        } else {
            giveUpTaskCreateButton.setBackgroundResource(R.drawable.bg_bottombar_circle);
            giveUpTaskCreateButton.setTextColor(getResources().getColor(R.color.c01));
        }
    }
}
