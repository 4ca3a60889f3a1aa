/*
 * Shows one row per day of courses, each with a date header and a nested list of that day's
 * sessions inflated into a LinearLayout. setCourses replaces the whole list and redraws it. Taps
 * on a session go to the CalendarChangeListener set through setListener, and the session's sign-up
 * flag chooses entering or booking. Rows use CalendarViewHolder, whose fields are filled by the
 * matching binding class.
 */
package com.allalix.live.gensee.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.utils.CalendarManager;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;

import java.util.Date;
import java.util.List;

public class LiveCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setCourses is first called; getItemCount treats null as zero rows.
     */
    private List<PeriodCoursesDetail> courses;
    Context context;
    /**
     * Optional; while null, a session tap only logs the analytics event.
     */
    CalendarManager.CalendarChangeListener listener;

    public LiveCalendarAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list reference and redraws every row, so later edits to that list appear
     * only after another notify call.
     */
    public void setCourses(List<PeriodCoursesDetail> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    public void setListener(CalendarManager.CalendarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CalendarViewHolder(LayoutInflater.from(context).inflate(R.layout
                .list_calendar_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CalendarViewHolder mHolder = (CalendarViewHolder) holder;

        String day = DateUtils.formatDay(courses.get(position)
                .getDateBeginTimestamp());
        // Both sides go through the same day formatter, so this compares calendar days, not
        // timestamps. A course at 09:00 seen at 18:00 on the same day takes the highlighted
        // branch.
        if (TextUtils.equals(day, DateUtils.formatDay(new Date().getTime()))) {
            mHolder.mTvDate.setTextColor(context.getResources().getColor(R.color.y07));
            mHolder.mIvTip.setBackgroundResource(R.drawable.bg_calendar_selector);
        } else {
            mHolder.mTvDate.setTextColor(context.getResources().getColor(R.color.r11));
            mHolder.mIvTip.setBackgroundResource(R.drawable.bg_live_list_tip);
        }

        // The bottom view shows only on the last row; with three days, only position 2 shows it.
        mHolder.mViewBottom.setVisibility(position == courses.size() -  1 ? View.VISIBLE : View.GONE);
        mHolder.mTvDate.setText(DateUtils.formatDay(courses.get(position)
                .getDateBeginTimestamp()) + " " + DateUtils.getWeekdayLabel(courses.get(position)
                .getDateBeginTimestamp()));
        bindSessions(mHolder.mLlLiveContont, courses.get(position).getSessions());
    }

    @Override
    public int getItemCount() {

        return courses != null ? courses.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private void bindSessions(LinearLayout layout, List<PeriodCoursesDetail.SessionsBean> sessions) {
        // Clearing first stops a recycled row from keeping the previous day's sessions alongside
        // the new ones.
        layout.removeAllViews();
        for (int i = 0; i < sessions.size(); i ++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_calender_for_date,
                    null);
            TextView tvName = (TextView) view.findViewById(R.id.tv_live_course_name);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_live_course_time_range);
            TextView tvCount = (TextView) view.findViewById(R.id.tv_live_course_count);
            View viewBottom = view.findViewById(R.id.view_bottom);

            // Hides the divider only under the last session, so a single session has none.
            viewBottom.setVisibility(i == sessions.size() -1 ? View.GONE : View.VISIBLE);
            final PeriodCoursesDetail.SessionsBean session = sessions.get(i);

            tvName.setText(session.getCourseName());
            // The course name shows only for sessions whose sign-up flag is 1.
            tvName.setVisibility(session.getIsSignedUp() == 1 ? View.VISIBLE : View.GONE);

            tvTime.setText(DateUtils.formatWithPattern(session
                    .getCurrentSessionStartTime(), "HH:mm") + " ~ " + DateUtils
                    .formatWithPattern(session
                    .getCurrentSessionEndTime(), "HH:mm"));
            // Shows the current session number over the total; session 3 of 10 gives "   3/共10节".
            tvCount.setText("   " + session.getCurrentSessionNo() + "/共" +
                    session.getTotalSessionCount() + "节");

            view.setOnClickListener(v -> {
                // 事件统计
                MobclickAgent.onEvent(context, "course_zbkkcb_Bdjkj");
                if (listener != null) {
                    // The flag that shows the name also picks the callback: 1 enters the course,
                    // and any other value books it.
                    if (session.getIsSignedUp() == 1) {
                        listener.onEnterCourse(session.getCourseId());
                    } else {
                        listener.onBookCourse(session.getCourseId());
                    }
                }
            });

            layout.addView(view);
        }
    }

    public class CalendarViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.view_top)
        View mViewTop;
        @BindView(R.id.iv_tip)
        ImageView mIvTip;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.ll_live_contont)
        LinearLayout mLlLiveContont;
        @BindView(R.id.view_bottom)
        View mViewBottom;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
