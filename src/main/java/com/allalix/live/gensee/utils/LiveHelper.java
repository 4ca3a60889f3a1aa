package com.allalix.live.gensee.utils;

import android.app.Activity;
import android.content.Intent;

import com.allalix.commonlog.utils.JsonUtils;
import com.allalix.live.gensee.entity.CourseInfo;

/**
 * Opens a session of a course as the timetable needs it: the CC live room while the session runs, the course's
 * replays after it. Both screens read the course from the "course_info" extra as JSON; they are opened by class
 * name (CCLiveActivity, PlaybackListActivity).
 */
public class LiveHelper {

    private static final String LIVE_ROOM = "com.allalix.live.gensee.cclive.live.CCLiveActivity";

    private static final String REPLAYS = "com.allalix.live.gensee.activity.PlaybackListActivity";

    private final Activity host;

    public LiveHelper(Activity host) {
        this.host = host;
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
}
