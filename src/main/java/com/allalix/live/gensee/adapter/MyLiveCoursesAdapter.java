/*
 * Fills each row of the user's course list from the base adapter's item at that position. Each row
 * gets a click that starts the course home screen with that course's id. The next-session line is
 * shown or hidden per row, depending on whether a start time is present.
 */
package com.allalix.live.gensee.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.activity.CourseHomePageActivity;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.lives.entity.MyLiveSubjectInfo;

import java.util.List;

/**
 * My courses, one row a course: its subject and name, how many sessions are done and when the next one starts; a
 * tap opens the course home.
 */
public class MyLiveCoursesAdapter extends BaseRecyclerAdapter<MyLiveSubjectInfo, MyLiveCoursesAdapter.CourseViewHolder> {

    public MyLiveCoursesAdapter(Context context, List<MyLiveSubjectInfo> courses) {
        super(context, courses);
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_live_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        MyLiveSubjectInfo course = getItem(position);
        holder.subjectTv.setText(course.getSubject());
        holder.nameTv.setText(course.getName());
        // Finished sessions over total sessions, so 3 done out of 12 reads 已上3/12节.
        holder.progressTv.setText("已上" + course.getFinishedSessionCount() + "/" + course.getTotalSessionCount() + "节");
        // A start time of zero or less means there is no next session, and the line is hidden.
        if (course.getNextSessionStartTime() > 0) {
            // Set visible on every bind because a recycled row may have been hidden for an earlier
            // course.
            holder.nextTv.setVisibility(View.VISIBLE);
            holder.nextTv.setText("下节课 " + DateUtils.formatWithPattern(course.getNextSessionStartTime(), "MM-dd HH:mm"));
        } else {
            holder.nextTv.setVisibility(View.GONE);
        }
        // The lambda captures this row's course. Rebinding a recycled row replaces the listener,
        // so a tap always opens the course currently shown.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, CourseHomePageActivity.class);
            intent.putExtra(CourseHomePageActivity.EXTRA_COURSE_ID, course.getCourseId());
            context.startActivity(intent);
        });
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView subjectTv;
        TextView nameTv;
        TextView progressTv;
        TextView nextTv;

        CourseViewHolder(View itemView) {
            super(itemView);
            subjectTv = itemView.findViewById(R.id.tv_my_course_subject);
            nameTv = itemView.findViewById(R.id.tv_my_course_name);
            progressTv = itemView.findViewById(R.id.tv_my_course_progress);
            nextTv = itemView.findViewById(R.id.tv_my_course_next);
        }
    }
}
