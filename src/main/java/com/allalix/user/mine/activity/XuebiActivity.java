/*
 * Shows the user's xuebi balance, a question-and-answer list built from string arrays, and a
 * recharge button. The balance is first shown from the cached preference value, then fetched
 * through the presenter on each resume. showXuebi writes a successful result back to the
 * preference and the view. A recharge event received through EventBus shows the cached value
 * again. Recharging opens XueBiRechargeActivity only when isCommonEnabled is true; otherwise a
 * message dialog asks the user to bind a student first. The title's right text opens
 * PurchaseRecordActivity.
 */
package com.allalix.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.button.YxButton;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.XuebiPresenter;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.user.R;
import com.allalix.user.recharge.activity.XueBiRechargeActivity;
import com.allalix.utils.CommonUtils;
import com.allalix.yxdnaui.YxTitleBar3a;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/user/activity/XuebiActivity")
public class XuebiActivity extends BaseActivity implements View.OnClickListener, PaymentContract.XuebiView {


    /**
     * Questions and answers are paired by index, so the answers array needs at least as many
     * entries as the questions array.
     */
    public String[] questions;
    public String[] answers;
    public YxButton rechargeButton;
    public TextView xuebiView;
    public XuebiPresenter presenter;
    public YxTitleBar3a titleBar;

    private void showMessageDialog(String message) {
        YxAlertDialog.Builder builder = new YxAlertDialog.Builder(XuebiActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();

    }

    private void initView() {
        xuebiView = findViewById(R.id.tv_member_xuebi);
        rechargeButton = findViewById(R.id.tv_yxBtn_recharge);
        rechargeButton.setOnClickListener(this);
        questions = getResources().getStringArray(R.array.xuebi_questions);
        answers = getResources().getStringArray(R.array.xuebi_answers);
        ViewGroup allQuestionGroup = findViewById(R.id.ly_xuebi_question);
        for (int i = 0; i < questions.length; i++) {
            // Each row is inflated against the group with attachToRoot false, so it gets the
            // group's layout parameters, and is then added by hand.
            View allQuestionView = LayoutInflater.from(this).inflate(R.layout.layout_xuebi_common_question, allQuestionGroup, false);
            TextView questionView = allQuestionView.findViewById(R.id.tv_question);
            TextView answerView = allQuestionView.findViewById(R.id.tv_answer);
            questionView.setText(questions[i]);
            answerView.setText(answers[i]);
            allQuestionGroup.addView(allQuestionView);
        }
        // The cached value is shown right away, before the presenter's fetch in onResume
        // completes.
        xuebiView.setText(CommonUtils.formatFloat(HfsCommonPref.getStudentFloatValue()));
        // The presenter is created here. onCreate calls this method before onResume first uses the
        // presenter.
        presenter = new XuebiPresenter(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The intent is created for every click but is used only for the recharge button.
        Intent intent = new Intent();
        if(id == R.id.tv_yxBtn_recharge) {
            UmengEvent.onEvent(this, "value_xb_Bcz");
            // The click is recorded before the check, so taps that end in the dialog are still
            // counted.
            if (!HfsCommonPref.isCommonEnabled()) {
                XuebiActivity.this.showMessageDialog("需要先绑定学生才能使用会员功能");
                return;
            }
            intent.setClass(XuebiActivity.this, XueBiRechargeActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, so the layout is inflated with the student
        // style.
        setTheme(R.style.student);
        setContentView(R.layout.activity_xuebi);
        if(HfsApp.getInstance().isStudentClient()){
            startPageTimer("wd_wdxb_self_in");
        }
        titleBar = (YxTitleBar3a)findViewById(R.id.title);
        titleBar.getBottomView().setVisibility(View.GONE);
        titleBar.getRightTitleView().setTextColor(ContextCompat.getColor(this, R.color.c12));
        titleBar.getRightTitleView().setOnClickListener(v -> {
            UmengEvent.onEvent(XuebiActivity.this, "value_xb_Bjl");
            Intent intent = new Intent();
            intent.setClass(XuebiActivity.this, PurchaseRecordActivity.class);
            if(HfsApp.getInstance().isStudentClient()){
                XuebiActivity.this.startActivityWithEventId(intent, "wd_xbjyjl_self_in");
            } else {
                XuebiActivity.this.startActivity(intent);
            }
        } );
        initView();
        // Registration happens after initView, so a recharge event always finds xuebiView bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.getXuebi();
    }

    @Override
    public void showXuebi(YxHttpResult<Float> yxHttpResult) {
        // A failed result leaves both the cached value and the shown balance unchanged.
        if(yxHttpResult.isSuccess()){
            HfsCommonPref.setStudentFloat(yxHttpResult.getData());
            xuebiView.setText(CommonUtils.formatFloat(yxHttpResult.getData().floatValue()));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        // Only the cached preference value is redisplayed here. A new balance is fetched on the
        // next onResume.
        xuebiView.setText(CommonUtils.formatFloat(HfsCommonPref.getStudentFloatValue()));
    }
}
