/*
 * Lists a course's sessions in a RecyclerView whose adapter reads the outlines list. onCreateView
 * starts the presenter's load; showCourseOutline replaces the list, refreshes it and hands it to
 * the activity when that activity is a CourseListener. Each row's state is worked out at bind time
 * from the activity's clock, so it changes only when rows are rebound. updateCurrentSession sets
 * the highlighted index and rebinds every row.
 */
package com.allalix.live.gensee.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.base.CourseListener;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveCourseOutlinePresenter;
import com.allalix.ui.scrolllayout.ScrollableHelper;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.lives.entity.CourseDetail;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.LiveTeacher;

import java.util.ArrayList;
import java.util.List;

/**
 * The course page's outline tab: the course's sessions with their times and state (ended, on now, to
 * come, measured by the page's clock), the current one marked. The loaded sessions go to the page,
 * which needs them to sign up.
 */
public class CourseOutLineFragment extends BaseFragment implements LiveContract.LiveCourseOutlineView, ScrollableHelper.ScrollableContainer {

    private static final String ARG_COURSE_ID = "course_id";
    private static final String ARG_TEACHER = "teacher";
    private RecyclerView recyclerView;
    private final List<CourseOutline> outlines = new ArrayList<>();
    /**
     * -1 means no session is current; no row's position matches it.
     */
    private int currentSession = -1;
    /**
     * Stays empty unless the teacher argument has a name; it is shown after every session's time.
     */
    private String teacherName = "";
    private final RecyclerView.Adapter<OutlineHolder> adapter = new RecyclerView.Adapter<OutlineHolder>() {
        @NonNull
        @Override
        public OutlineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OutlineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_outline, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OutlineHolder holder, int position) {
            CourseOutline outline = outlines.get(position);
            // Numbered from 1: position 0 shows "1. name".
            holder.nameTv.setText((position + 1) + ". " + outline.getName());
            // Start is shown as month, day and time, end as time only, then the teacher.
            holder.timeTv.setText(DateUtils.formatDate(outline.getStartTime(), "MM月dd日 HH:mm") + " ~ "
                    + DateUtils.formatDate(outline.getEndTime(), "HH:mm") + "  " + teacherName);
            // Uses the page's clock when the activity is a CourseListener, otherwise the device
            // time.
            long now = getActivity() instanceof CourseListener ? ((CourseListener) getActivity()).getCurrentTime() : System.currentTimeMillis();
            String state;
            // Checked in order with inclusive bounds: for start 100 and end 200, now 200 is ended,
            // now 150 or 100 is live, now 50 is to come.
            if (outline.getEndTime() <= now) {
                state = "已结束";
            } else if (outline.getStartTime() <= now) {
                state = "直播中";
            } else {
                state = "未开始";
            }
            holder.stateTv.setText(state);
            // Set on every bind, so a recycled row does not keep an old highlight.
            holder.nameTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                    position == currentSession ? R.color.r01 : R.color.c10));
        }

        @Override
        public int getItemCount() {
            return outlines.size();
        }
    };

    public static CourseOutLineFragment newInstance(CourseDetail courseDetail, String courseId, LiveTeacher teacher) {
        CourseOutLineFragment fragment = new CourseOutLineFragment();
        Bundle args = new Bundle();
        // The course id and teacher go into the arguments; onCreateView reads both back.
        args.putString(ARG_COURSE_ID, courseId);
        args.putSerializable(ARG_TEACHER, teacher);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_outline, container, false);
        recyclerView = view.findViewById(R.id.rv_outline);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        LiveTeacher teacher = (LiveTeacher) getArguments().getSerializable(ARG_TEACHER);
        if (teacher != null && teacher.getLiveTeacherName() != null) {
            teacherName = teacher.getLiveTeacherName();
        }
        // A new load starts each time the view is created; the result comes back through
        // showCourseOutline.
        new LiveCourseOutlinePresenter(this).loadCourseOutline(getArguments().getString(ARG_COURSE_ID));
        return view;
    }

    @Override
    public void showCourseOutline(List<CourseOutline> courseOutlines) {
        // Replaces, not appends; a null result leaves an empty list.
        outlines.clear();
        if (courseOutlines != null) {
            outlines.addAll(courseOutlines);
        }
        adapter.notifyDataSetChanged();
        // The fragment's own list is what gets passed.
        if (getActivity() instanceof CourseListener) {
            ((CourseListener) getActivity()).onCourseOutlineLoaded(outlines);
        }
    }

    /**
     * Marks the session at this index as the current one.
     */
    public void updateCurrentSession(int index) {
        // The index is not checked against the list; each call rebinds every row.
        currentSession = index;
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Caches the three text views of one outline row.
     */
    static class OutlineHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView timeTv;
        final TextView stateTv;

        OutlineHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_outline_name);
            timeTv = itemView.findViewById(R.id.tv_outline_time);
            stateTv = itemView.findViewById(R.id.tv_outline_state);
        }
    }
}
