/*
 * Fills the five view fields of a calendar row holder with views found by id inside the row's root
 * view, and clears them again on unbind. The constructor keeps the holder in b. unbind treats a
 * null b as a sign that clearing already happened, so a second call throws instead of passing
 * quietly.
 */
package com.allalix.live.gensee.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

public class LiveCalendarAdapter$CalendarViewHolder_ViewBinding implements Unbinder {
    private LiveCalendarAdapter.CalendarViewHolder b;

    @UiThread
    public LiveCalendarAdapter$CalendarViewHolder_ViewBinding(LiveCalendarAdapter.CalendarViewHolder calendarViewHolder, View view) {
        this.b = calendarViewHolder;
        // Each lookup throws, with a message naming the field, if the id is missing from the row
        // layout. The typed lookups also throw if the view found is of another class.
        calendarViewHolder.mViewTop = Utils.findRequiredView(view, R.id.view_top, "field 'mViewTop'");
        calendarViewHolder.mIvTip = Utils.findRequiredViewAsType(view, R.id.iv_tip, "field 'mIvTip'", ImageView.class);
        calendarViewHolder.mTvDate = Utils.findRequiredViewAsType(view, R.id.tv_date, "field 'mTvDate'", TextView.class);
        calendarViewHolder.mLlLiveContont = Utils.findRequiredViewAsType(view, R.id.ll_live_contont, "field 'mLlLiveContont'", LinearLayout.class);
        calendarViewHolder.mViewBottom = Utils.findRequiredView(view, R.id.view_bottom, "field 'mViewBottom'");
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        LiveCalendarAdapter.CalendarViewHolder calendarViewHolder = this.b;
        if (calendarViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.b = null;
        calendarViewHolder.mViewTop = null;
        calendarViewHolder.mIvTip = null;
        calendarViewHolder.mTvDate = null;
        calendarViewHolder.mLlLiveContont = null;
        calendarViewHolder.mViewBottom = null;
    }
}
