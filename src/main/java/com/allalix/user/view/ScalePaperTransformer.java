/*
 * Scales ViewPager pages from full size at the centre down to 0.9 at one page or more away,
 * depending on their offset. After arm(), the first view reported at position 0 is remembered and
 * left untouched. Any other view at position 0 is shrunk to the minimum until the first nonzero
 * position clears the arming and normal scaling resumes.
 */
package com.allalix.user.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePaperTransformer implements ViewPager.PageTransformer {
    public boolean resetPending = false;
    public View pendingView = null;

    /**
     * Must be called before the pager's next transform pass for the suppression to apply, and it
     * forgets any view recorded earlier.
     */
    public void arm() {
        resetPending = true;
        pendingView = null;
    }

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View view, float position) {

        if (resetPending) {
            if (position == 0.0f) {
                if (pendingView == null) {
                    pendingView = view;
                    return;
                } else {
                    view.setScaleY(MIN_SCALE);
                    view.setScaleX(MIN_SCALE);
                    return;
                }
            }
            // Reached only on a nonzero position, so the arming lasts only while the pager reports
            // centred pages.
            resetPending = false;
            pendingView = null;
        }

        if (position <= -1F){
            view.setScaleY(MIN_SCALE);

            view.setScaleX(MIN_SCALE);
        } else if (position < 1F){
            if (position < 0F) {
                // Left of centre, the scale grows linearly toward 1: -0.05 gives 0.95, while -0.5
                // gives 0.5, which is clamped up to 0.9.
                float scaleX = position + 1F;
                if (scaleX <= MIN_SCALE) {
                    scaleX = MIN_SCALE;
                }
                view.setScaleY(scaleX);
                view.setScaleX(scaleX);
            } else if (position == 0F) {
                view.setScaleY(1);
                view.setScaleX(1);
            } else {
                // The mirror of the left side: 0.05 gives 0.95, and 0.3 gives 0.7, which is
                // clamped to 0.9.
                float scaleX = 1F - position;
                if (scaleX <= MIN_SCALE) {
                    scaleX = MIN_SCALE;
                }
                view.setScaleY(scaleX);
                view.setScaleX(scaleX);
            }
        } else {
            view.setScaleY(MIN_SCALE);
            view.setScaleX(MIN_SCALE);
        }
    }
}
