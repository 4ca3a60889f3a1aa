/*
 * Shows a plan screen with a list of subject plans and their participant counts, a join action and
 * info actions. The plan list is fetched on every onResume, so returning from another screen
 * refreshes it. Each successful non-empty response rebuilds the rows from scratch. Joining calls
 * PlanModel.joinPlan and shows a tip dialog on success. A failed request of either kind shows the
 * result's own message, and the title bar's right button opens the recharge screen.
 */
package com.allalix.hfs4p.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.router.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.enums.Subject;
import com.allalix.hfs.raise.model.PlanModel;
import com.allalix.hfs.recharge.RechargeActivity;
import com.allalix.hfs.utils.Analytics;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.helper.SubjectIconHelper;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.RxSchedulers;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.ui.dialog.builder.AlertDialogBuilder;
import com.allalix.yxrequest.raise.entity.ImprovePlan;

import java.util.List;

/**
 * Registered with the router under this group and path, so it can be opened by path.
 */
@Route(group = "app", path = "app/MentionFenActivity")
public class MentionFenActivity extends BaseActivity implements View.OnClickListener {

    private TextView learnProcessButton;
    private ImageView ctbShareButton;
    private ImageView znlxButton;
    private ImageView mysctButton;
    private RelativeLayout bottomLayout;
    private RelativeLayout ctbLayout;
    private RelativeLayout znlxLayout;
    private RelativeLayout mysctLayout;
    private TextView joinStateText;
    private LinearLayout itemContainer;

    /**
     * This one PlanModel serves both the plan-list request and the join request.
     */
    private PlanModel presenter = new PlanModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentionfen);
        setTitle(R.id.title);
        titleBar.setOnLeftButtonClickListener(new YxTitleBar.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Logs analytics event hy026 before opening RechargeActivity with extra_page set to 0.
        titleBar.setOnRightButtonClickListener(new YxTitleBar.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(MentionFenActivity.this, "hy026");
                Intent intent = new Intent();
                intent.setClass(MentionFenActivity.this, RechargeActivity.class);
                intent.putExtra("extra_page", 0);
                startActivity(intent);
            }
        });
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; -1 is passed as the
        // subject.
        loadPlans(-1);
    }

    private void loadPlans(final int subject) {
        // The request passes through RxSchedulers.applySchedulers() before the callback is
        // attached, and the returned handle is registered through addDisposable.
        addDisposable(presenter.getImprovePlans(subject)
                .a(RxSchedulers.applySchedulers())
                .e(new HttpResultCallback<YxHttpResult<List<ImprovePlan>>>() {
                    @Override
                    public void onResult(YxHttpResult<List<ImprovePlan>> listYxHttpResult) {
                        // A null result is ignored. Code 0 means success; any other code shows the
                        // result's message.
                        if (listYxHttpResult != null) {
                            if (listYxHttpResult.getCode() == 0) {
                                List<ImprovePlan> plans = listYxHttpResult.getData();
                                // A null or empty list leaves rows from an earlier load on screen;
                                // only a non-empty list clears the container and rebuilds it. For
                                // example, three plans give three rows in the order received.
                                if (plans != null && plans.size() > 0) {
                                    itemContainer.removeAllViews();
                                    for (int i = 0; i < plans.size(); i++) {
                                        final ImprovePlan improvePlan = plans.get(i);
                                        // Inflated without a parent, so the row gets the
                                        // LinearLayout's default layout params when addView adds
                                        // it.
                                        View itemView = LayoutInflater.from(MentionFenActivity.this).inflate(R.layout.list_item_mentionfen_subjects, null);
                                        ImageView icon = (ImageView) itemView.findViewById(R.id.subjectIcon);
                                        TextView title = (TextView) itemView.findViewById(R.id.subjectTitle);
                                        TextView joinCountTv = (TextView) itemView.findViewById(R.id.subjectJoinCount_tv);
                                        icon.setImageResource(SubjectIconHelper.getSubjectIcon(improvePlan.getSubject()));
                                        title.setText(Subject.getSubjectName(improvePlan.getSubject()));
                                        // The count is joined with a fixed suffix; for example, a
                                        // count of 120 becomes "120人参加".
                                        joinCountTv.setText(improvePlan.getPlanMemberNum() + "人参加");
                                        itemContainer.addView(itemView);
                                    }
                                }
                            } else {
                                listYxHttpResult.showMessage(MentionFenActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Binds views and click listeners. onClick acts only on the bottom bar, the process button and
     * the rl_mysctfbg_btn layout, so taps on the other registered views match no case and do
     * nothing.
     */
    private void initViews() {
        learnProcessButton = (TextView) findViewById(R.id.tv_mention_ljlc_btn);
        learnProcessButton.setOnClickListener(this);
        ctbShareButton = (ImageView) findViewById(R.id.iv_ctbfxjh_btn);
        ctbShareButton.setOnClickListener(this);
        znlxButton = (ImageView) findViewById(R.id.iv_znlxtf_btn);
        znlxButton.setOnClickListener(this);
        mysctButton = (ImageView) findViewById(R.id.iv_mysctfbg_btn);
        mysctButton.setOnClickListener(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        ctbLayout = (RelativeLayout) findViewById(R.id.rl_ctbfxjh_btn);
        znlxLayout = (RelativeLayout) findViewById(R.id.rl_znlxtf_btn);
        mysctLayout = (RelativeLayout) findViewById(R.id.rl_mysctfbg_btn);
        bottomLayout.setOnClickListener(this);
        ctbLayout.setOnClickListener(this);
        znlxLayout.setOnClickListener(this);
        mysctLayout.setOnClickListener(this);
        joinStateText = (TextView) findViewById(R.id.tv_mention_ctb_join_state);
        joinStateText.setOnClickListener(this);
        itemContainer = (LinearLayout) findViewById(R.id.item_container_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bottom:
                submitJoin();
                break;
            case R.id.tv_mention_ljlc_btn:
                startActivity(new Intent(this, MentionFenProcessIntroActivity.class));
                break;
            case R.id.rl_mysctfbg_btn:
                showReportDialog();
                break;
        }
    }

    /**
     * On code 0 shows the tip dialog; on any other code shows the result's message; a null result
     * does nothing. The plan list is not reloaded here.
     */
    private void submitJoin() {
        addDisposable(presenter.joinPlan()
                .a(RxSchedulers.applySchedulers())
                .e(new HttpResultCallback<YxHttpResult>() {
                    @Override
                    public void onResult(YxHttpResult yxHttpResult) {
                        if (yxHttpResult != null) {
                            if (yxHttpResult.getCode() == 0) {
                                showTipDialog();
                            } else {
                                yxHttpResult.showMessage(MentionFenActivity.this);
                            }
                        }
                    }
                }));
    }

    /**
     * Message and title are fixed strings, and the OK button has no listener.
     */
    private void showReportDialog() {
        DialogUtils.buildMessageDialog(this, "开启一个月后可以收到第一份提分报告", "温馨提示")
                .setPositiveButtonRes(R.string.mine_personal_ok, null).create().show();
    }

    /**
     * Content comes from a separate layout; the dialog is marked cancelable and its button has no
     * listener.
     */
    private void showTipDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_mentionfen_tip_content, null);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setContentView(view);
        builder.setPositiveButton("我知道了", null);
        builder.setCancelable(true);
        builder.create().show();
    }
}
