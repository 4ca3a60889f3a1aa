/*
 * Shows a course's sessions as rows with a name and a time range. A tap starts the session detail
 * screen with that session, the home page's teacher and the course id. The caller passes the list
 * at construction and sets the course id and home page later through setters. Those two values are
 * read only when a row is tapped, so they must be set before the user can tap, and the home page
 * must not be null because its teacher is read.
 */
package com.allalix.live.gensee.adapter;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalix.live.gensee.R;
import com.allalix.live.gensee.activity.CourseSessionDetailActivity;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.lives.entity.LiveHomePage;

import java.util.List;

/**
 * The sessions of a live course on its home page, one row each with its name and time.
 */
public class CourseHomeAdapter extends RecyclerView.Adapter<CourseHomeAdapter.SessionViewHolder> {

    private final Context context;
    /**
     * Held by reference. Changes to this list appear only after the caller notifies the adapter.
     */
    private final List<LiveHomePage.Session> sessions;
    private String courseId;
    private LiveHomePage homePage;
    private int receiveCourseProcess;
    private String groupTarget;
    private String groupPath;

    public CourseHomeAdapter(Context context, List<LiveHomePage.Session> sessions) {
        this.context = context;
        this.sessions = sessions;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setHomePage(LiveHomePage homePage) {
        this.homePage = homePage;
    }

    public void setGroupInfo(int receiveCourseProcess, String groupTarget, String groupPath) {
        this.receiveCourseProcess = receiveCourseProcess;
        this.groupTarget = groupTarget;
        this.groupPath = groupPath;
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_session, parent, false));
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        LiveHomePage.Session session = sessions.get(position);
        holder.nameTv.setText(session.getName());
        // The start shows month, day, hour and minute, and the end only hour and minute, joined by
        // " - ".
        holder.timeTv.setText(DateUtils.formatWithPattern(session.getStartTime(), "MM-dd HH:mm") + " - "
                + DateUtils.formatWithPattern(session.getEndTime(), "HH:mm"));
        // A session opens its detail (schedule, teacher, replay, and after it the user's figures), timed by the
        // device's clock (no offset).
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, CourseSessionDetailActivity.class)
                .putExtra(CourseSessionDetailActivity.EXTRA_OUTLINE, session)
                .putExtra(CourseSessionDetailActivity.EXTRA_TEACHER, homePage.getTeacher())
                .putExtra(CourseSessionDetailActivity.EXTRA_COURSE_ID, courseId)
                .putExtra(CourseSessionDetailActivity.EXTRA_TIME, 0L)));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound and sessions.get is never reached
        // with it.
        return sessions == null ? 0 : sessions.size();
    }

    /**
     * Holds the row's two text views, found once per inflated row instead of on every bind.
     */
    static class SessionViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView timeTv;

        SessionViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_session_name);
            timeTv = itemView.findViewById(R.id.tv_session_time);
        }
    }
}
