package com.allalix.live.gensee.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.allalix.commonlog.utils.JsonUtils;
import com.allalix.hfs.error.activity.VideoPlayActivity;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.task.LiveTask;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.lives.entity.ReplayParam;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Opens a session of a course as the timetable needs it: the CC live room while the session runs, the course's
 * replays after it. Both screens read the course from the "course_info" extra as JSON; they are opened by class
 * name (CCLiveActivity, PlaybackListActivity). A session's screen asks first which replays a session has
 * (checkReplayState, told through LiveReplaystateCallBack) and then plays one or lists several; a replay plays in
 * the app's video player.
 */
public class LiveHelper {

    private static final String LIVE_ROOM = "com.allalix.live.gensee.cclive.live.CCLiveActivity";

    private static final String REPLAYS = "com.allalix.live.gensee.activity.PlaybackListActivity";

    private final Activity host;

    private CompositeDisposable disposables;

    private LiveReplaystateCallBack callBack;

    public LiveHelper(Activity host) {
        this.host = host;
    }

    public LiveHelper(CompositeDisposable disposables, LiveReplaystateCallBack callBack) {
        this.host = null;
        this.disposables = disposables;
        this.callBack = callBack;
    }

    /**
     * Enters the live room of the course; extras, when given, are added to the room's intent.
     */
    public void enterLive(Activity activity, CourseInfo courseInfo, Intent extras) {
        Intent intent = new Intent().setClassName(activity, LIVE_ROOM);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("course_info", JsonUtils.toJson(courseInfo));
        activity.startActivity(intent);
    }

    /**
     * Opens the replays of the course ("isccLive": the replays of a CC live course can be played).
     */
    public void playback(Activity activity, CourseInfo courseInfo) {
        Intent intent = new Intent().setClassName(activity, REPLAYS);
        intent.putExtra("course_info", JsonUtils.toJson(courseInfo));
        intent.putExtra("isccLive", true);
        activity.startActivity(intent);
    }

    /**
     * Asks which replays the course's session (its meeting key) has and tells the callback: not made yet (with the
     * words to show), not to be watched, or one or several replays or recorded videos.
     */
    public void checkReplayState(Context context, CourseInfo courseInfo) {
        disposables.add(new LiveTask().getReplayParam(courseInfo.getCourseId(), courseInfo.getMtgKey())
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<ReplayParam>>() {
                    @Override
                    public void onValue(YxHttpResult<ReplayParam> result) {
                        ReplayParam replay = result.getData();
                        if (result.getCode() != 0 || replay == null) {
                            callBack.onReplayNotReady(result.getMsg());
                        } else if (replay.getStatus() == 2) {
                            callBack.onReplayUnavailable();
                        } else if (replay.getStatus() != 1 || replay.getParams() == null || replay.getParams().isEmpty()) {
                            callBack.onReplayNotReady(replay.getMessage());
                        } else if (replay.getType() == 2) {
                            if (replay.getParams().size() == 1) {
                                callBack.onRecordReady(replay.getParams().get(0));
                            } else {
                                callBack.onRecordsReady(replay.getParams());
                            }
                        } else if (replay.getParams().size() == 1) {
                            callBack.onReplayReady(replay.getParams().get(0));
                        } else {
                            callBack.onReplaysReady(replay.getParams());
                        }
                    }
                }));
    }

    public void showUnavailable(Context context) {
        ToastUtils.showShortText(context, "课程已下架，无法进行查看");
    }

    public void playReplay(Context context, CourseInfo courseInfo, ReplayParam.Param param) {
        startReplay(context, param, courseInfo);
    }

    public void playRecord(Context context, ReplayParam.Param param, CourseInfo courseInfo) {
        startReplay(context, param, courseInfo);
    }

    public void playReplays(Context context, CourseInfo courseInfo, List<ReplayParam.Param> params) {
        context.startActivity(replays(context, courseInfo, params));
    }

    public void playRecords(Context context, CourseInfo courseInfo, List<ReplayParam.Param> params) {
        context.startActivity(replays(context, courseInfo, params));
    }

    /**
     * Plays one replay in the app's video player, titled with the course's name.
     */
    public void startReplay(Context context, ReplayParam.Param param, CourseInfo courseInfo) {
        context.startActivity(VideoPlayActivity.getStartIntent(context, VideoPlayActivity.TYPE_VIDEO_URL,
                param.getUrl(), courseInfo.getName()));
    }

    private Intent replays(Context context, CourseInfo courseInfo, List<ReplayParam.Param> params) {
        Intent intent = new Intent().setClassName(context, REPLAYS);
        intent.putExtra("course_info", JsonUtils.toJson(courseInfo));
        intent.putExtra("data_key", JsonUtils.toJson(params));
        intent.putExtra("isccLive", true);
        return intent;
    }

    /**
     * What checkReplayState found for a session.
     */
    public interface LiveReplaystateCallBack {

        void onReplayNotReady(String message);

        void onReplayReady(ReplayParam.Param p);

        void onReplaysReady(List<ReplayParam.Param> params);

        void onReplayUnavailable();

        void onRecordReady(ReplayParam.Param p);

        void onRecordsReady(List<ReplayParam.Param> params);
    }
}
