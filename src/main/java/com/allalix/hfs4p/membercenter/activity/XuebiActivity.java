/*
 * Shows the user's study-coin balance, a list of study-coin questions and answers, and a recharge
 * button. initViews builds the question rows, shows the balance cached in UserSession and asks the
 * server for a fresh one, which onRequestSuccess stores and displays. EventBus registration lets a
 * ReChargeEvent redraw the balance from UserSession until onDestroy unregisters. The recharge
 * button opens RechargeActivity on the study-coin tab only when a student is bound; otherwise it
 * shows a tip dialog.
 */
package com.allalix.hfs4p.membercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs4p.App;
import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.common.YXServerAPI;
import com.allalix.hfs4p.event.ReChargeEvent;
import com.allalix.hfs4p.mine.presenter.MinePresenter;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;
import com.allalix.ui.dialog.YxAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XuebiActivity extends BaseActivity implements View.OnClickListener{

    private YxTitleBar titleBar;
    private TextView xuebiCountText;
    private TextView rechargeButton;
    private String[] questions;
    private String[] answers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.student);
        setContentView(R.layout.activity_xuebi);
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setBottomLine(false);
        titleBar.setOnLeftButtonClickListener(new XuebiBackListener(this));
        initViews();
        // Registering after initViews means xuebiCountText is already set when onRechargeEvent
        // first runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the TextView is updated directly. It shows the value
     * already stored in UserSession instead of asking the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeEvent(ReChargeEvent event){
        xuebiCountText.setText(getString(R.string.mine_xuebi_count, UserSession.getStudyCoin()));

    }



    private void initViews() {
        xuebiCountText = (TextView) findViewById(R.id.tv_member_xuebi);
        rechargeButton = (TextView) findViewById(R.id.tv_member_recharge_btn);
        rechargeButton.setOnClickListener(this);


        questions = getResources().getStringArray(R.array.xuebi_questions);
        answers = getResources().getStringArray(R.array.xuebi_answers);
        ViewGroup container = (ViewGroup) findViewById(R.id.ly_xuebi_question);
        for (int i = 0; i < questions.length; i++) {
            View child = LayoutInflater.from(this).inflate(R.layout.layout_common_question, container, false);
            View line = child.findViewById(R.id.view_common_line);
            // Only the first row hides its divider line.
            if (i == 0) {
                line.setVisibility(View.GONE);
            }
            TextView question = (TextView) child.findViewById(R.id.tv_question);
            TextView answer = (TextView) child.findViewById(R.id.tv_answer);
            question.setText(questions[i]);
            answer.setText(answers[i]);
            container.addView(child);
        }

        // The cached balance is shown at once and replaced when the getStudyCoin request returns
        // in onRequestSuccess.
        xuebiCountText.setText(getString(R.string.mine_xuebi_count, UserSession.getStudyCoin()));
        new MinePresenter(XuebiActivity.this).getStudyCoin();
    }

    @Override
    public <T> void onRequestSuccess(String path, YxHttpResult<T> result) {
        super.onRequestSuccess(path, result);
        if (path.equals(YXServerAPI.PAYMENTS_STUDY_COIN_PATH)) {
            // Saving to UserSession first means later ReChargeEvent handling shows this same
            // balance.
            UserSession.setStudyCoin((Integer) result.getData());
            xuebiCountText.setText(getString(R.string.mine_xuebi_count, (Integer) result.getData()));

        }
    }

    @Override
    public void onRequestError(String path, YxHttpResult result) {
        super.onRequestError(path, result);
        result.showMessage(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Intent intent = new Intent();
        switch (viewId){
            case R.id.tv_member_recharge_btn:
                MobclickAgent.onEvent(XuebiActivity.this, "click_addvalue_service_coin_recharge");
                // Without a bound student the recharge page is not opened, and the user only sees
                // the tip dialog.
                if(!App.isStudentBound()){

                    showTipDialog("需要先绑定学生才能使用会员功能");

                }else {
                    intent.setClass(XuebiActivity.this,RechargeActivity.class);
                    intent.putExtra(RechargeActivity.EXTRA_PAGE, RechargeActivity.PAGE_STUDY_COIN);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Single-message dialog whose OK button has no listener attached.
     */
    private void showTipDialog(String message){
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }
}
