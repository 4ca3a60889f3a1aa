/*
 * Shows a knowledge timeline screen: on creation it inflates the layout, records an analytics
 * event, requests the subject list and subscribes to the default EventBus. The fetched subjects go
 * to the TimeLineView. A grade rebind event makes that view reload, and a result from another
 * screen makes it show one subject's timeline.
 */
package com.allalix.hfs.score;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReBindStudentInfoEvent;
import com.allalix.hfs.timeline.KnowledgeRequester;
import com.allalix.hfs.timeline.TimeLineView;
import com.allalix.hfs.utils.EventUtils;
import com.allalix.networkmodule.rx.HttpResultCallback;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxrequest.RequestConfig2;
import com.allalix.yxrequest.knowledgeBase.entity.KnowledgeTimeLine;
import com.allalix.yxrequest.knowledgeBase.entity.SubjectBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 知识树
 */
public class KnowledgeTimelineActivity extends BaseActivity {

  TimeLineView timelineView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_knowledge_timeline);
    setTitle(R.id.title);
    timelineView = (TimeLineView) findViewById(R.id.timeline);
    EventUtils.onEvent(this, "tbx");
    loadTimeline();
    // Registered after loadTimeline has started and unregistered in onDestroy, so grade events
    // reach this activity only while it exists.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Runs on the main thread, so the view can be touched directly; any event type other than
   * "grade" is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReBindStudentInfo(ReBindStudentInfoEvent event) {
    if(TextUtils.equals(event.type, "grade")) {
      //年级发生变化
      timelineView.reload();
    }
  }

  public void loadTimeline() {

    // The progress indicator opened here is closed by the dismissProgress lambda passed into the
    // request chain. On success the returned subject list goes unchanged to the timeline view.
    showProgress();
    KnowledgeRequester requester = new KnowledgeRequester();
    addDisposable(requester
        .getSubjects().a(YxSchedulers.switchThread())
        .a(RequestConfig2.resultTransformer())
        .b(() -> dismissProgress())
        .e(new HttpResultCallback<YxHttpResult<List<SubjectBean>>>() {
          @Override
          public void onSuccess(YxHttpResult<List<SubjectBean>> result) {
            timelineView.setData(result.getData());
          }

        }));

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 2 with RESULT_OK is handled; a missing "subject" extra falls back to 1.
    if (requestCode == 2 && resultCode == RESULT_OK) {
      KnowledgeTimeLine timeline = (KnowledgeTimeLine) data
          .getSerializableExtra("timeline");
      int subject = data.getIntExtra("subject", 1);
      timelineView.showTimeline(subject, timeline);
    }

  }

}
