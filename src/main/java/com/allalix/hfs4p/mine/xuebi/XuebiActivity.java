/*
 * Shows the user's xuebi balance, a list of question and answer pairs read from two string arrays,
 * and a recharge button. The balance is first shown from UserCache, then reloaded through the
 * presenter on every resume, and also redrawn from the cache whenever a ReChargeEvent arrives.
 * onCreate must run initViews before onResume, because onResume uses the presenter that initViews
 * creates. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.allalix.hfs4p.mine.xuebi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.f;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.UserCache;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.hfs.recharge.RechargeActivity;
import com.allalix.hfs4p.HFSApplicationLike;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.mine.activity.PurchaseRecordActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.YxAlertDialog.AlertDialogBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@f(a = "app", b = "app/XuebiActivity")
public class XuebiActivity extends BaseActivity implements View.OnClickListener, FunctionContract.View{
    private YxTitleBar titleBar;

    private TextView xuebiCountText;
    private TextView rechargeButton;
    private String [] questions;
    private String [] answers;

    private FunctionContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.student);
        setContentView(R.layout.activity_xuebi);
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setBottomLine(false);
        // The left title button only closes this screen.
        titleBar.setOnLeftButtonClickListener(v -> finish());
        // The right title button logs an analytics event, then opens the purchase record screen.
        titleBar.setOnRightButtonClickListener(v -> {
            MobclickAgent.onEvent(this, "value_xb_Bjl");
            Intent intent = new Intent();
            intent.setClass(this, PurchaseRecordActivity.class);
            startActivity(intent);
        });
        initViews();
        // Registering after initViews means xuebiCountText already exists when the first event is
        // delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it updates a view; it ignores the event's contents and reads
     * the count from UserCache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        xuebiCountText.setText(getString(R.string.mine_xuebi_count, UserCache.getXuebiCount()));
    }

    private void initViews() {
        xuebiCountText = (TextView) findViewById(R.id.tv_member_xuebi);
        rechargeButton = (TextView) findViewById(R.id.tv_member_recharge_btn);
        rechargeButton.setOnClickListener(this);

        questions = getResources().getStringArray(R.array.xuebi_questions);
        // Answers are paired with questions by index, so the answers array needs at least as many
        // entries as questions, or the loop throws at answers[i].
        answers = getResources().getStringArray(R.array.xuebi_answers);
        View itemView;
        ViewGroup questionRootView = (ViewGroup) findViewById(R.id.ly_xuebi_question);
        for (int i = 0; i < questions.length; ++i) {
            // Passing the parent with attachToRoot false gives the item the parent's layout params
            // without attaching it; the explicit addView below attaches it.
            itemView = LayoutInflater.from(this).inflate(R.layout.layout_common_question, questionRootView, false);
            View lineView = itemView.findViewById(R.id.view_common_line);
            // the first item has no divider above it
            if (i == 0) {
                lineView.setVisibility(View.GONE);
            }
            TextView questionTextView = (TextView) itemView.findViewById(R.id.tv_question);
            TextView answerTextView = (TextView) itemView.findViewById(R.id.tv_answer);
            questionTextView.setText(questions[i]);
            answerTextView.setText(answers[i]);
            questionRootView.addView(itemView);
        }

        // Shows the cached count straight away, so the field is filled before the network result
        // arrives in onXuebiCountLoaded.
        xuebiCountText.setText(getString(R.string.mine_xuebi_count, UserCache.getXuebiCount()));
        presenter = new CouponPresenter(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the balance after returning from the recharge screen.
        presenter.loadXuebiCount();
    }

    @Override
    public void onXuebiCountLoaded(YxHttpResult<Integer> result) {
        // On failure nothing changes, and the last cached count stays on screen.
        if (result.isSuccess()) {
            // Caching the fresh value makes later ReChargeEvent redraws read the same number.
            UserCache.setXuebiCount(result.getData());
            xuebiCountText.setText(getString(R.string.mine_xuebi_count, result.getData()));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent intent = new Intent();
        switch (viewId) {
            case R.id.tv_member_recharge_btn:
                MobclickAgent.onEvent(this, "value_xb_Bcz");
                // Without a bound student the recharge screen is never opened; a tip dialog is
                // shown instead.
                if (!HFSApplicationLike.isBindStudent()) {
                    showTipDialog("\u9700\u8981\u5148\u7ed1\u5b9a\u5b66\u751f\u624d\u80fd\u4f7f\u7528\u4f1a\u5458\u529f\u80fd");
                    return;
                }
                intent.setClass(this, RechargeActivity.class);
                // Tells RechargeActivity which page to open, here 1.
                intent.putExtra("extra_page", 1);
                startActivity(intent);
                break;
        }
    }

    private void showTipDialog(String tip) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(tip);
        // The OK button gets no listener of its own.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }
}
