/*
 * An image view that starts rocking about its centre as soon as it is constructed, swinging
 * between -degrees and +degrees.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;

import com.raldador.templatesdk.re.compat.CompatImageView;

public class ShakeImageView extends CompatImageView {
    public ShakeImageView(Context context, float degrees, long duration, int repeatCount) {
        super(context);
        startShake(this, degrees, duration, repeatCount);
    }

    public final void startShake(View view, float degrees, long duration, int repeatCount) {
        if (view == null) {
            return;
        }
        // Pivot type 1 at 0.5 is RELATIVE_TO_SELF at the centre and repeat mode 2 is REVERSE, so
        // degrees 10 swings from -10 to 10 and back; a repeatCount of 0 becomes -1, INFINITE.
        final RotateAnimation rotateAnimation = new RotateAnimation(-degrees, degrees, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setRepeatMode(2);
        if (repeatCount == 0) {
            rotateAnimation.setRepeatCount(-1);
        } else {
            rotateAnimation.setRepeatCount(repeatCount);
        }
        final AnimationSet set = new AnimationSet(false);
        set.addAnimation((Animation) rotateAnimation);
        view.startAnimation((Animation) set);
    }
}
