/*
 * Shows the replay entries of one course, first from JSON passed in the intent and later from the
 * network each time the screen resumes again. onCreate parses the course info, a boolean flag and
 * the initial replay list from intent extras, then builds the list with those entries and
 * registers this activity as the item click listener. onResume skips its first call, because the
 * list was just supplied by the intent, and on later calls runs loadReplayList, which replaces the
 * adapter data on a successful response. Clicking an entry starts a replay through LiveHelper when
 * the flag is set, and shows a toast otherwise.
 */
package com.allalix.live.gensee.activity;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.adapter.PlaybackListAdapter;
import com.allalix.live.gensee.base.LiveBaseActivity;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.task.LiveTask;
import com.allalix.live.gensee.utils.LiveHelper;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.lives.entity.ReplayParam;

import java.lang.reflect.Type;
import java.util.List;

public class PlaybackListActivity extends LiveBaseActivity implements PlaybackListAdapter.OnClickCourseListener {

  /**
   * Intent extra key read into isLive; when the extra is absent the default is false, so every
   * item click only shows the toast.
   */
  public static String REPLAY_FLAG_KEY = "isccLive";

  private Activity activity;
  @BindView(R2.id.mRecyclerView)
  RecyclerView mRecyclerView;
  private PlaybackListAdapter playbackAdapter;
  private CourseInfo courseInfo;
  private boolean isLive;

  private LiveTask liveTask;
  private LiveHelper liveHelper;
  //加载create不需要获取回放列表
  private boolean firstResume = true;
  /**
   * Parsed from the data_key extra and given to the adapter once in initRecyclerView; later
   * refreshes bypass this field.
   */
  private List<ReplayParam.Param> replayParams;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_fragment_playback_list);
    ButterKnife.bind(this);
    activity = this;
    liveHelper = new LiveHelper(getLiveHost());
    // courseInfo is dereferenced in initRecyclerView and loadReplayList, so the course_info extra
    // is required.
    courseInfo = JsonUtils.fromJson(getIntent().getStringExtra("course_info"), (Type) CourseInfo.class);
    isLive = getIntent().getBooleanExtra(REPLAY_FLAG_KEY, false);
    replayParams = JsonUtils.fromJson(getIntent().getStringExtra("data_key"),
        new TypeToken<List<ReplayParam.Param>>() {
        }.getType());

    liveTask = new LiveTask();
    // Must run after the extras are parsed, because the adapter takes the course name and is
    // seeded with replayParams.
    initRecyclerView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume always follows onCreate, so without this check the list the intent just supplied
    // would be fetched again straight away.
    if (firstResume) {
      firstResume = false;
      return;
    }
    loadReplayList();
  }

  private void loadReplayList() {
    // Queries by course id and mtg key, and registers the subscription through addDisposable.
    addDisposable(liveTask.getReplayParam(courseInfo.getCourseId(), courseInfo.getMtgKey()).subscribeWith(new YxSubscriber<YxHttpResult<ReplayParam>>() {
      @Override
      public void onValue(YxHttpResult<ReplayParam> result) {
        // Only code 0 replaces the list; any other code leaves the current entries as they are.
        if (result.getCode() == 0) {
          playbackAdapter.setData(result.getData().getParams());
        }
      }
    }));
  }

  private void initRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    mRecyclerView.setHasFixedSize(true);
    playbackAdapter = new PlaybackListAdapter(courseInfo.getName());
    mRecyclerView.setAdapter(playbackAdapter);
    //点击进入回放列表
    playbackAdapter.setOnClickCourseListener(this);
    playbackAdapter.setData(replayParams);
  }

  /**
   * 点击回放条目：可查看时进入回放，否则提示课程已下架
   *
   * @param param 回放参数
   */
  @Override
  public void onPlaybackItemClick(ReplayParam.Param param) {
    if (isLive) {
      liveHelper.startReplay(activity, param, courseInfo);
    } else {
      ToastUtils.showShortText(getContext(), "课程已下架，无法进行查看");
    }

  }
}
