/*
 * A translate action whose offsets, duration and target come from constructor values instead of
 * JSON. It reuses TranslateAction.buildAnimator, so x and y are in dp, and it starts the result on
 * the UI dispatcher.
 */
package com.raldador.templatesdk.re.action;

import android.animation.AnimatorSet;
import android.view.View;

import com.raldador.templatesdk.ad.impl.UiDispatcher;

public class CustomTranslateAction extends TranslateAction {
    public final int x;
    public final int y;

    public final int duration;

    public final String target;

    public CustomTranslateAction(int x, int y, int duration, String target) {
        super(null);
        this.x = x;
        this.y = y;
        this.duration = duration;
        this.target = target;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public void applyTo(View targetView) {
        AnimatorSet animatorSet = buildAnimator(targetView, x, y,duration);
        if (animatorSet == null) {
            return;
        }
        UiDispatcher.get().post(animatorSet::start);
    }

    /**
     * Only a non-null target is required, so an empty target name still counts as valid.
     */
    @Override
    public boolean isValid() {
        return target != null;
    }
}
