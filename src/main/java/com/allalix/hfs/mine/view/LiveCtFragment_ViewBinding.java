/*
 * Assigns LiveCtFragment.mLiveCtEndTimeTv from the given root view and nulls it on unbind.
 */
package com.allalix.hfs.mine.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class LiveCtFragment_ViewBinding implements Unbinder {
    private LiveCtFragment target;

    @UiThread
    public LiveCtFragment_ViewBinding(LiveCtFragment target, View source) {
        this.target = target;

        target.mLiveCtEndTimeTv = Utils.findRequiredViewAsType(source, R.id.live_course_card_end_time_tv, "field 'mLiveCtEndTimeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveCtFragment target = this.target;
        // Throws on a second unbind, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLiveCtEndTimeTv = null;
    }
}
