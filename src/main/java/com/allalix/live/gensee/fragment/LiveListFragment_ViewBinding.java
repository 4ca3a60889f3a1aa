/*
 * Connects LiveListFragment's seven view fields to views found by id under a given root view, and
 * clears them again. The constructor sets each field through ButterKnife's findRequiredView or
 * findRequiredViewAsType, which throw if a view is missing or has the wrong type. unbind then sets
 * the same fields and its own target to null, and throws if it runs a second time.
 */
package com.allalix.live.gensee.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

public class LiveListFragment_ViewBinding implements Unbinder {

    /**
     * Set from construction until unbind; null afterwards marks the bindings as cleared.
     */
    private LiveListFragment target;

    @UiThread
    public LiveListFragment_ViewBinding(LiveListFragment target, View source) {
        this.target = target;

        target.mCalendarLeftArrow = Utils.findRequiredViewAsType(source, R.id.calendar_left_arrow,
                "field 'mCalendarLeftArrow'", LinearLayout.class);
        target.mCalendarMonthYearTextview = Utils.findRequiredViewAsType(source, R.id.calendar_month_year_textview,
                "field 'mCalendarMonthYearTextview'", TextView.class);
        target.mCalendarRightArrow = Utils.findRequiredViewAsType(source, R.id.calendar_right_arrow,
                "field 'mCalendarRightArrow'", LinearLayout.class);
        target.mCalendarTitleView = Utils.findRequiredViewAsType(source, R.id.calendar_title_view,
                "field 'mCalendarTitleView'", LinearLayout.class);
        // The field's declared type is plain View, so no cast type is passed.
        target.mViewLeftLine = Utils.findRequiredView(source, R.id.view_left_line, "field 'mViewLeftLine'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveListFragment target = this.target;
        if (target == null) {
            // A second unbind fails loudly instead of doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated call reaches the check above.
        this.target = null;

        target.mCalendarLeftArrow = null;
        target.mCalendarMonthYearTextview = null;
        target.mCalendarRightArrow = null;
        target.mCalendarTitleView = null;
        target.mViewLeftLine = null;
        target.mRecyclerView = null;
        target.mEmpty = null;
    }
}
