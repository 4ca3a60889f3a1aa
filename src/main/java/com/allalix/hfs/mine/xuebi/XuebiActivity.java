/*
 * Shows the user's Xuebi balance, a fixed list of questions and answers taken from resources, and
 * entry points to recharge and purchase records. The balance is first drawn from the value cached
 * in UserInfo. The presenter then fetches it in every onResume, and a successful result updates
 * both the cache and the label. A ReChargeEvent delivered on the main thread redraws the label
 * from the cache, and the EventBus registration in onCreate is paired with unregistration in
 * onDestroy. Recharge is offered only when a student is bound; otherwise a message dialog is
 * shown.
 */
package com.allalix.hfs.mine.xuebi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.f;
import com.allalix.hfs.KfManager;
import com.allalix.hfs.R;
import com.allalix.hfs.UserInfo;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.mine.activity.PurchaseRecordActivity;
import com.allalix.hfs.mine.mvp.contract.BalanceView;
import com.allalix.hfs.mine.mvp.contract.XuebiPresenter;
import com.allalix.hfs.mine.presenter.XuebiPresenterImpl;
import com.allalix.hfs.recharge.RechargeActivity;
import com.allalix.hfs.utils.EventTracker;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.builder.DialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements BalanceView so the presenter can report the fetched balance through onBalanceResult.
 */
@f(a = "common", b = "mine/xuebi/XuebiActivity")
public class XuebiActivity extends BaseActivity implements View.OnClickListener, BalanceView {
    private TextView balanceView;
    private TextView rechargeButton;
    private YxTitleBar titleBar;

    private XuebiPresenter presenter;
    /**
     * Parallel arrays: the loop reads answers at each question's index, so answers needs at least
     * as many entries as questions.
     */
    private String[] questions;
    private String[] answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views use the student style.
        setTheme(R.style.student);
        setContentView(R.layout.activity_xuebi);
        if (KfManager.getInstance().isStudentApp()) {
            trackPageEvent("wd_wdxb_self_in");
        }
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setBottomLine(false);
        titleBar.setOnLeftButtonClickListener(v -> finish());
        // In the student app the records screen is started through startActivityWithEventId with a
        // page event id; otherwise it is started plainly.
        titleBar.setOnRightButtonClickListener(v -> {
            EventTracker.onEvent(XuebiActivity.this, "value_xb_Bjl");
            Intent intent = new Intent();
            intent.setClass(XuebiActivity.this, PurchaseRecordActivity.class);
            if (KfManager.getInstance().isStudentApp()) {
                startActivityWithEventId(intent, "wd_xbjyjl_self_in");
            } else {
                startActivity(intent);
            }
        });
        initViews();
        // Registering after initViews means balanceView is already set when onReChargeEvent runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        // Uses the count cached in UserInfo, not data carried by the event.
        balanceView.setText(getString(R.string.mine_xuebi_count, UserInfo.getXuebiCount()));
    }

    private void initViews() {
        balanceView = (TextView) findViewById(R.id.tv_member_xuebi);
        rechargeButton = (TextView) findViewById(R.id.tv_member_recharge_btn);
        rechargeButton.setOnClickListener(this);

        questions = getResources().getStringArray(R.array.xuebi_questions);
        answers = getResources().getStringArray(R.array.xuebi_answers);

        ViewGroup questionParent = (ViewGroup) findViewById(R.id.ly_xuebi_question);
        View view;

        for (int index = 0; index < questions.length; index++) {
            view = LayoutInflater.from(this).inflate(
                    R.layout.layout_common_question, questionParent, false);

            View lineView = view.findViewById(R.id.view_common_line);
            // The first row hides its divider so no line appears above the top item.
            if (index == 0) {
                lineView.setVisibility(View.GONE);
            }

            TextView textViewQuestion = (TextView) view.findViewById(R.id.tv_question);
            TextView testViewAnswer = (TextView) view.findViewById(R.id.tv_answer);
            textViewQuestion.setText(questions[index]);
            testViewAnswer.setText(answers[index]);

            questionParent.addView(view);
        }

        balanceView.setText(getString(R.string.mine_xuebi_count, UserInfo.getXuebiCount()));
        // Created at the end of onCreate, which runs before onResume, so presenter is set when
        // loadBalance is first called.
        presenter = new XuebiPresenterImpl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadBalance();
    }

    @Override
    public void onBalanceResult(YxHttpResult<Integer> result) {
        // On failure the label keeps showing the cached count.
        if (result.isSuccess()) {
            UserInfo.setXuebiCount(result.getData());
            balanceView.setText(getString(R.string.mine_xuebi_count, result.getData()));
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Intent intent = new Intent();
        if (viewId == R.id.tv_member_recharge_btn) {
            EventTracker.onEvent(this, "value_xb_Bcz");
            if (!UserInfo.hasBoundStudent()) {
                showDialog("需要先绑定学生才能使用会员功能");
                // Returning here keeps startActivity from running with an intent that has no
                // target class.
                return;
            } else {
                intent.setClass(XuebiActivity.this, RechargeActivity.class);
                intent.putExtra("extra_page", 1);
            }
            startActivity(intent);
        }
    }

    private void showDialog(String message) {
        DialogBuilder dialog = new DialogBuilder(this);
        // The cast selects the CharSequence overload of setMessage.
        dialog.setMessage((CharSequence) message);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.create().show();
    }
}
