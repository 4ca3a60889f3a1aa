/*
 * Wires a TimeLineAdapter.TimeLineHolder to its row layout. The constructor finds five views in
 * the source view and stores them in the holder's fields. It then sets a debounced click listener
 * on the analyse button that calls the holder's navigateToKnowledgeDetails. unbind reverses all of
 * this and may run only once per binding.
 */
package com.allalix.hfs.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allalix.hfs.R;

public class TimeLineAdapter$TimeLineHolder_ViewBinding implements Unbinder {
    private TimeLineAdapter.TimeLineHolder target;

    /**
     * Kept only so unbind can detach the click listener set on it.
     */
    private View analyseButton;

    @UiThread
    public TimeLineAdapter$TimeLineHolder_ViewBinding(final TimeLineAdapter.TimeLineHolder target, View source) {
        this.target = target;

        View view;
        // Each findRequiredViewAsType call fails if the id is absent or the view has another type,
        // so the row layout must contain all five ids with these types.
        target.mTvImportance = Utils.findRequiredViewAsType(source, R.id.tv_importance, "field 'mTvImportance'", TextView.class);
        target.mIvImportance = Utils.findRequiredViewAsType(source, R.id.iv_importance, "field 'mIvImportance'", ImageView.class);
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", RatingBar.class);
        target.mTvKnowledgeName = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_name, "field 'mTvKnowledgeName'", TextView.class);
        target.mIvPracticedBadge = Utils.findRequiredViewAsType(source, R.id.iv_practiced_badge, "field 'mIvPracticedBadge'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_analyse, "method 'navigateToKnowledgeDetails'");
        analyseButton = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.navigateToKnowledgeDetails();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeLineAdapter.TimeLineHolder target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvImportance = null;
        target.mIvImportance = null;
        target.mRatingBar = null;
        target.mTvKnowledgeName = null;
        target.mIvPracticedBadge = null;

        // Removing the listener stops the button from keeping the holder reachable through the
        // anonymous listener.
        analyseButton.setOnClickListener(null);
        analyseButton = null;
    }
}
