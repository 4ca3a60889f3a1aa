/*
 * Binds the three ObjectiveFragment view fields to views in a source view and clears them again on
 * unbind. Each lookup is required, so binding fails if an id is missing or has another type.
 */
package com.allalix.exam.paperAnalysis.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalix.exam.R;

import unnamed.BindingLogger;

/**
 * Provide views for {@link ObjectiveFragment}
 */

public class ObjectiveFragment_ViewBinding implements Unbinder {

    /**
     * Held only until unbind; a null value marks the binding as already released.
     */
    public ObjectiveFragment target;

    @UiThread
    public ObjectiveFragment_ViewBinding(ObjectiveFragment target, View source) {
        this.target = target;

        target.mTvObjectiveAnswer = Utils.findRequiredViewAsType(source,
                R.id.tv_objective_answer, "field 'mTvObjectiveAnswer'", TextView.class);
        target.mFlAddNote = Utils.findRequiredViewAsType(source,
                R.id.fl_add_note, "field 'mFlAddNote'", FrameLayout.class);

        target.mScrollview = Utils.findRequiredViewAsType(source,
                R.id.scrollview, "field 'mScrollview'", ScrollView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        ObjectiveFragment target = this.target;
        // A second unbind reports through BindingLogger and returns without touching the fragment.
        if (target == null) {
            BindingLogger.report("Bindings already cleared.");
            return;
        }

        // Cleared before the fields so any later unbind call takes the already-cleared path.
        this.target = null;

        target.mTvObjectiveAnswer = null;
        target.mFlAddNote = null;
        target.mScrollview = null;
    }

}
