/*
 * Moves a view by an offset given in dp, read from the JSON "value" object (x, y) and from
 * "duration". The animator is built on the calling thread and started through UiDispatcher.
 */
package com.raldador.templatesdk.re.action;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.raldador.templatesdk.ad.impl.UiDispatcher;
import com.raldador.templatesdk.re.layout.DpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TranslateAction extends AbstractAction {

    public TranslateAction(JSONObject json) {
        super(json);
    }

    @Override
    public void applyTo(View targetView) {
        JSONObject valueJson = getConfig().optJSONObject("value");
        if (valueJson == null) {
            return;
        }
        // A missing x or y reads as 0, and a missing duration as 0 ms, which makes the move
        // instant.
        AnimatorSet animatorSet = buildAnimator(targetView, valueJson.optInt("x"), valueJson.optInt("y"), getConfig().optInt("duration", 0));
        if (animatorSet == null) {
            return;
        }
        UiDispatcher.get().post(animatorSet::start);
    }

    /**
     * Each axis animates only when its offset is nonzero. It runs from the view's current
     * translation to the dp value converted to pixels. With both offsets zero the set is empty;
     * the method never returns null.
     */
    public AnimatorSet buildAnimator(View targetView, int x, int y,long duration){
        List<Animator> animatorList = new ArrayList<>();
        if (x != 0) {
            animatorList.add(ObjectAnimator.ofFloat(targetView, "translationX", DpUtils.dpToPx(targetView.getContext(),x)));
        }
        if (y != 0) {
            animatorList.add(ObjectAnimator.ofFloat(targetView, "translationY", DpUtils.dpToPx(targetView.getContext(),y)));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    @Override
    public String toString() {
        return "TranslateAction{" +
                "conf:" + getConfig() +
                '}';
    }
}
