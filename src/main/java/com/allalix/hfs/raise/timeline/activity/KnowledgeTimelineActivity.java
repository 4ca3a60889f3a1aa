/*
 * Shows a per-subject knowledge timeline and lets the user change each subject's textbook. On
 * create it loads the subject list through TimeLineTask, gives it to TimeLineView and keeps a JSON
 * copy for the PK history screen. It listens on the default EventBus for the selected tab (a
 * String), grade rebinds and per-subject timeline data. A timeline data event opens a one-time
 * textbook dialog for that subject and saves the shown flag through CommonSPCache. The settings
 * screen is started with request code 2, and its result is passed back to
 * TimeLineView.updateTimeLine.
 */
package com.allalix.hfs.raise.timeline.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReBindStudentInfoEvent;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.timeline.view.TimeLineTask;
import com.allalix.hfs.raise.timeline.view.TimeLineView;
import com.allalix.hfs.raise.timeline.view.set.TimeLineSetActivity;
import com.allalix.hfs.utils.GradeSetUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLineEventBean;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;
import com.allalix.yxrequest.userCenter.entity.KbReward;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callers open this screen by this exact ARouter path string, which is spelled differently from
 * the class name.
 */
@Route(path = "/raise/timeline/KnoweledgeTimelineActivity")
public class KnowledgeTimelineActivity extends BaseActivity {

    YxTitleBar3a titleBar;
    TimeLineView timeLineView;
    /**
     * Stays null until loadData gets a result, so tapping the right title before that sends a null
     * extra to PkHistoryActivity.
     */
    private String subjectJson;
    /**
     * Subject code of the visible tab, set from String events; showTextbookDialog compares against
     * it so only the visible subject's dialog opens.
     */
    private int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_timeline);

        initTitleBar();
        timeLineView = findViewById(R.id.timeline);

        GradeSetUtils.showGradeNotice(this, "tbx");
        loadData();
        // Handlers below run on the main thread; the registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        showRewardTip();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title);
        titleBar.getBottomView().setVisibility(View.GONE);
        titleBar.getRightTitleView().setTextColor(ContextCompat.getColor(this, R.color.c12));
        titleBar.getRightTitleView().setOnClickListener((v) -> {
            UmengEvent.onEvent(this, "kb_tbx_Bpkjl");
            Intent intent = new Intent(this, PkHistoryActivity.class);
            intent.putExtra("subject_data", subjectJson);
            startActivity(intent);
        });
    }

    private void showRewardTip() {
        KbReward reward = HfsCommonPref.getKbReward();
        // All three checks must pass, so a reward with a count of 0 shows no tip even when flagged
        // to show.
        boolean needReward = reward != null && reward.isNeedShow() && reward.getRewardCount() > 0;
        if(needReward) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            // Inflated with the decor view as parent but not attached, so it gets the decor's
            // layout params; it is attached explicitly below and overlays the whole window.
            View tipView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_kb_reward_tip, decorView, false);
            TextView tipTv = tipView.findViewById(R.id.reward_tip_tv);
            tipTv.setText(getString(R.string.kb_reward_tip, reward.getRewardCount()));
            tipView.findViewById(R.id.reward_know_tv).setOnClickListener(v -> {
                // The dismissal is recorded through HfsCommonPref before the view is detached from
                // the decor view.
                HfsCommonPref.markKbRewardHidden();
                tipView.setVisibility(View.GONE);
                decorView.removeView(tipView);
            });
            decorView.addView(tipView);
        }
    }

    public void openTimeLineSet(int subject, KnowledgeTimeLine knowledgeTimeLine) {
        UmengEvent.onEvent(this, "kb_xxjd_Bszjc");
        KnowledgeTimeLine timeLine = knowledgeTimeLine;
        // A null timeline becomes a placeholder with book id 0 and empty names, so the settings
        // screen always gets a non-null extra.
        if (knowledgeTimeLine == null) {
            timeLine = new KnowledgeTimeLine();
            timeLine.setPressVersionName("");
            timeLine.setBookId(0L);
            timeLine.setBookName("");
        }
        Intent intent = new Intent(KnowledgeTimelineActivity.this,
                TimeLineSetActivity.class);
        intent.putExtra("subject", subject);
        intent.putExtra("timeline", timeLine);
        // Request code 2 is the one onActivityResult checks for.
        startActivityForResult(intent, 2);
    }

    public void loadData() {
        showProgress();
        TimeLineTask task = new TimeLineTask();
        // Results arrive on the thread chosen by switchSchedulers and pass checkResult first;
        // doAfterTerminate hides the progress after both success and error.
        addDisposable(task.getSubjectList()
                .compose(YxSchedulers.<YxHttpResult<List<SubjectBean>>>switchSchedulers())
                .compose(YxResultChecker.<YxHttpResult<List<SubjectBean>>>checkResult())
                .doAfterTerminate(this::hideProgress)
                .subscribeWith(new YxSubscriber<YxHttpResult<List<SubjectBean>>>() {
                    @Override
                    public void onValue(YxHttpResult<List<SubjectBean>> yxHttpResult) {
                        // Code 2 only adds a toast with the server message; the data is still
                        // applied below.
                        if (yxHttpResult.getCode() == 2){
                            ToastUtils.showShortText(KnowledgeTimelineActivity.this, yxHttpResult.getMsg());
                        }
                        timeLineView.setData(yxHttpResult.getData());
                        // Serialized from the same list that was just shown, so the PK history
                        // screen gets the same subjects.
                        subjectJson = JsonUtils.toJson3(yxHttpResult.getData());
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the settings screen updates the view; a missing subject extra
        // defaults to 1.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            KnowledgeTimeLine timeLine = (KnowledgeTimeLine) data.getSerializableExtra("timeline");
            int subject = data.getIntExtra("subject", 1);
            timeLineView.updateTimeLine(subject, timeLine);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKnowledgeTimeLineTabData(String subject) {
        // Any String posted on the default bus arrives here, and a non-numeric one makes parseInt
        // throw NumberFormatException.
        currentTab = Integer.parseInt(subject);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReBindStudentInfoEvent(ReBindStudentInfoEvent event) {
        // Only rebinds of type "grade" refresh the timeline; other types are ignored.
        if(TextUtils.equals(event.getType(), "grade")) {
            timeLineView.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Per-subject shown flags, reloaded from CommonSPCache on every timeline data event, then
     * changed and saved back.
     */
    List<KnowledgeTimeLineEventBean> knowledgeTimeLineEventBeans;

    // Shows the textbook dialog once per subject and remembers that it was shown
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKnowledgeTimeLineData(KnowledgeTimeLineEventBean bean) {
        int subject = bean.getSubject();
        // The event's map is looked up by subject code; a missing entry gives null and no dialog.
        KnowledgeTimeLine timeLine = (KnowledgeTimeLine) bean.getmTimeLineDatas().get(subject);

        boolean hasRead = false;

        knowledgeTimeLineEventBeans = CommonSPCache.getKnowledgeTimeLineView();
        if (knowledgeTimeLineEventBeans != null && !knowledgeTimeLineEventBeans.isEmpty()) {
            // Only the first entry for the subject counts; later duplicates are ignored.
            for (int i = 0; i < knowledgeTimeLineEventBeans.size(); i++) {
                KnowledgeTimeLineEventBean kb = knowledgeTimeLineEventBeans.get(i);
                if (kb.getSubject() == subject) {
                    hasRead = kb.getSubjectFlag();
                    break;
                }
            }
        }

        // Shown only when the timeline's flag is 1 and the subject has not been marked yet.
        if (timeLine != null && timeLine.getFlag() == 1 && !hasRead) {
            showTextbookDialog(subject, timeLine);
            boolean add = false;
            if (knowledgeTimeLineEventBeans != null) {
                // Sets the first unmarked entry for this subject; if the subject has no entry, add
                // stays false and a new entry is appended below.
                for (int i = 0; i < knowledgeTimeLineEventBeans.size(); i++) {
                    KnowledgeTimeLineEventBean kb = knowledgeTimeLineEventBeans.get(i);
                    if (kb.getSubject() == subject && !kb.getSubjectFlag()) {
                        kb.setSubjectFlag(true);
                        add = true;
                        break;
                    }
                }
            } else {
                knowledgeTimeLineEventBeans = new ArrayList<>();
            }

            if (!add) {
                KnowledgeTimeLineEventBean knowledgeTimeLineEventBean = new KnowledgeTimeLineEventBean();
                knowledgeTimeLineEventBean.setSubject(subject);
                knowledgeTimeLineEventBean.setSubjectFlag(true);
                knowledgeTimeLineEventBeans.add(knowledgeTimeLineEventBean);
            }

            // Saved even when showTextbookDialog returned early because another tab was visible,
            // so that subject's dialog will not appear on a later event.
            CommonSPCache.saveKnowledgeTimeLineView(knowledgeTimeLineEventBeans);
        }
    }


    public void showTextbookDialog(int sub, KnowledgeTimeLine timeLine) {
        // Leaves when the subject is not the visible tab.
        if (currentTab != sub)
            return;
        String content = "当前选中教材为【" + timeLine.getPressVersionName() +
                "-" + timeLine.getBookName() + "】，如需修改教材，请点击下方【设置教材】按钮。\n" +
                "弹窗关闭后，也可点击右上方的版本名称进行修改设置。";
        AfdDialogsKt.createCustomDialog(this, dialog -> {
            View rootView = LayoutInflater.from(KnowledgeTimelineActivity.this).inflate(R.layout.layout_knowledge_time_line_dialog, null);
            ((TextView) rootView.findViewById(R.id.content)).setText(content);
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.getDialog().dismiss());
            rootView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
                openTimeLineSet(sub, timeLine);
                dialog.getDialog().dismiss();
            });
            // With cancelling turned off, the dialog closes only through its two buttons; confirm
            // opens the settings screen before dismissing.
            dialog.setCancelable(false);
            dialog.setContentView(rootView);
            // The builder lambda needs a return value, and nothing is needed from it here.
            return null;
        }).show();
    }
}
