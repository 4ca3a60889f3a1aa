/*
 * Fills the fragment's five view fields with views found by id in its root view, and sets them
 * back to null on unbind. The fragment is kept in b so unbind can clear exactly the fields it
 * filled and detect a repeated call.
 */
package com.allalix.live.gensee.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.live.gensee.R;

public class LiveCalendarFragment_ViewBinding implements Unbinder {
    private LiveCalendarFragment b;

    @UiThread
    public LiveCalendarFragment_ViewBinding(LiveCalendarFragment liveCalendarFragment, View view) {
        this.b = liveCalendarFragment;
        // Every lookup is required. A missing id, or a view of another class, throws with a
        // message naming the field, so the layout must hold all five.
        liveCalendarFragment.mCalendarContent = Utils.findRequiredViewAsType(view, R.id.calendar_content, "field 'mCalendarContent'", FrameLayout.class);
        liveCalendarFragment.mTvCurrentDes = Utils.findRequiredViewAsType(view, R.id.tv_current_des, "field 'mTvCurrentDes'", TextView.class);
        liveCalendarFragment.mLlCourseContent = Utils.findRequiredViewAsType(view, R.id.ll_course_content, "field 'mLlCourseContent'", LinearLayout.class);
        liveCalendarFragment.mTvNoCourse = Utils.findRequiredViewAsType(view, R.id.tv_no_course, "field 'mTvNoCourse'", TextView.class);
        liveCalendarFragment.mEmpty = Utils.findRequiredViewAsType(view, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        LiveCalendarFragment liveCalendarFragment = this.b;
        // A null b means unbind already ran, so a second call throws instead of clearing again.
        if (liveCalendarFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.b = null;
        liveCalendarFragment.mCalendarContent = null;
        liveCalendarFragment.mTvCurrentDes = null;
        liveCalendarFragment.mLlCourseContent = null;
        liveCalendarFragment.mTvNoCourse = null;
        liveCalendarFragment.mEmpty = null;
    }
}
