/*
 * Binds each subject page's button and runs the practice it starts. A subject with an unfinished
 * practice id reopens that practice at once. Otherwise, the consume call is made through the
 * ConsumeActivityApi that ARouter finds, and the practice id of a successful Specific answer is
 * opened. Every open goes through openPractice, which passes the id as the "practiceId" extra and
 * then calls the onPracticeStarted hook.
 */
package com.allalix.hfs.raise.adapter;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.api.exam.ConsumeActivityApi;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.activity.PracticeQuestionActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.raise.entity.IntelligentSubjectOverView.SubjectOverView;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo.KnowledgePoint;
import com.allalix.yxrequest.raise.entity.question.Specific;
import com.allalix.yxrequest.raise.request.StartSpecificsReq;

import java.util.List;

/**
 * A subject's page of the intelligent practice: its button continues the subject's unfinished practice, or starts
 * a new one on the weak points through the specific-practice good (StartSpecificsReq: practice type 1, the subject
 * as album type) and opens its questions.
 */
public class IntelligentPractiseParentPagerAdapter extends IntelligentPracticeBasePagerAdapter {

    /**
     * Starts the question screen, owns the request's disposable and shows failure messages.
     */
    protected final BaseActivity activity;

    public IntelligentPractiseParentPagerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Called once a practice has been opened; nothing on the parent's screen.
     */
    protected void onPracticeStarted() {
    }

    protected void startPractice(SubjectOverView subjectOverView) {
        String unfinished = subjectOverView.getLatestUnfinishedPracticeId();
        // A null or empty id both count as no unfinished practice.
        if (unfinished != null && !unfinished.isEmpty()) {
            openPractice(unfinished);
            return;
        }
        ConsumeActivityApi consumeApi = ARouter.getInstance().navigation(ConsumeActivityApi.class);
        // Without a provider, the tap does nothing and shows nothing.
        if (consumeApi == null) {
            return;
        }
        // The subscription is added to the activity's disposables through addDisposable.
        activity.addDisposable(consumeApi.startSpecificsConsume(activity, new StartSpecificsReq(1, subjectOverView.getSubject()))
                .subscribeWith(new YxSubscriber<YxHttpResult>() {
                    @Override
                    public void onValue(YxHttpResult result) {
                        // Both success and a Specific payload are needed. Any other answer shows
                        // the result's own message.
                        if (result.isSuccess() && result.getData() instanceof Specific) {
                            openPractice(((Specific) result.getData()).getPracticeId());
                        } else {
                            result.showMessage(activity);
                        }
                    }
                }));
    }

    private void openPractice(String practiceId) {
        Intent intent = new Intent(activity, PracticeQuestionActivity.class);
        intent.putExtra("practiceId", practiceId);
        activity.startActivity(intent);
        // The hook runs after the activity has been asked to start.
        onPracticeStarted();
    }

    @Override
    public PageItemHolder createHolder(View view) {
        return new PageItemHolder(view) {
            @Override
            public void bindKnowledgePoints(SubjectOverView subjectOverView, List<KnowledgePoint> list) {
                // Uses the same unfinished test as startPractice, so the label and the action
                // agree.
                boolean unfinished = subjectOverView.getLatestUnfinishedPracticeId() != null
                        && !subjectOverView.getLatestUnfinishedPracticeId().isEmpty();
                // The button is disabled only when nothing is unfinished and the list is empty.
                // list must not be null.
                startPracticeButton.setEnabled(unfinished || !list.isEmpty());
                startPracticeButton.setText(unfinished ? "继续练习" : list.isEmpty() ? "暂无练习" : "开始练习");
                startPracticeButton.setOnClickListener(v -> startPractice(subjectOverView));
            }
        };
    }
}
