/*
 * Runs one configurable property animation on a view, chosen by the config's "type" key, with
 * unlisted names falling back to an alpha animation. applyTo reads the timing, interpolator and
 * repeat settings, builds the animator through createAnimator, and posts the start to the UI
 * dispatcher. If the view has no height yet, the start waits for the first global layout, and the
 * slide animators are rebuilt from the laid-out size. View tags carry state between the steps:
 * scale stores its two child animators for the repeat setup, and the started animator is stored
 * under the tag key 2131361795.
 */
package com.raldador.templatesdk.re.action;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.raldador.templatesdk.ad.impl.UiDispatcher;
import com.raldador.templatesdk.re.layout.DpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewAnimationAction extends AbstractAction {
    /**
     * Tag keys under which scaleAnimator stores its scaleX and scaleY animators. This lets applyTo
     * set the repeat on them after they have been wrapped in an AnimatorSet.
     */
    public static final int TAG_ANIMATOR_X = 2131361793;
    public static final int TAG_ANIMATOR_Y = 2131361794;

    public ViewAnimationAction(JSONObject json) {
        super(json);
    }

    /**
     * Static forwards to the instance builders, used from inside the anonymous layout listener
     * below to rebuild animators and interpolators.
     */
    public static Animator createAnimatorFor(ViewAnimationAction action, View targetView, String type,
                                             JSONObject config, long duration) {
        return action.createAnimator(targetView, type, config, duration);
    }

    public static Interpolator createInterpolator(ViewAnimationAction action, String interpolatorType) {
        return action.resolveInterpolator(interpolatorType);
    }

    @Override
    public void applyTo(View targetView) {
        JSONObject configJson = getConfig();
        if (configJson == null) {
            return;
        }

        // Defaults: alpha type, 300 ms, no delay, accelerate-decelerate easing, no repeat, and
        // restart mode.
        String animationType = configJson.optString("type", "alpha");
        long duration = configJson.optLong("duration", 300);
        long startDelay = configJson.optLong("delay", 0);
        String interpolatorType = configJson.optString("interpolator", "accelerateDecelerate");
        boolean autoStart = configJson.optBoolean("autoStart", true);
        int repeatCount = configJson.optInt("repeatCount", 0);
        String repeatMode = configJson.optString("repeatMode", "restart");

        // Built on the calling thread, so the types that set view state while building (fade_in,
        // bounce) change alpha or scale before the posted start runs.
        Animator animator = createAnimator(targetView, animationType, configJson, duration);
        if (animator == null) {
            return;
        }

        Interpolator interpolator = resolveInterpolator(interpolatorType);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(startDelay);

        // A single ObjectAnimator is a ValueAnimator and takes the repeat directly. An AnimatorSet
        // has no repeat of its own, so for scale the two child animators are fetched from the view
        // tags and repeated one by one. Other sets, such as translate and bounce, get no repeat.
        // Example: repeatCount 2 with "reverse" plays forward, back, then forward.
        if (repeatCount != 0) {
            if (animator instanceof ValueAnimator) {
                ValueAnimator valueAnimator = (ValueAnimator) animator;
                valueAnimator.setRepeatCount(repeatCount);
                valueAnimator.setRepeatMode("reverse".equals(repeatMode) ?
                        ValueAnimator.REVERSE : ValueAnimator.RESTART);
            } else if (animator instanceof AnimatorSet && "scale".equals(animationType)) {
                Object scaleXObj = targetView.getTag(TAG_ANIMATOR_X);
                Object scaleYObj = targetView.getTag(TAG_ANIMATOR_Y);
                if (scaleXObj instanceof ObjectAnimator) {
                    ObjectAnimator scaleXAnimator = (ObjectAnimator) scaleXObj;
                    scaleXAnimator.setRepeatCount(repeatCount);
                    scaleXAnimator.setRepeatMode("reverse".equals(repeatMode) ?
                            ValueAnimator.REVERSE : ValueAnimator.RESTART);
                }
                if (scaleYObj instanceof ObjectAnimator) {
                    ObjectAnimator scaleYAnimator = (ObjectAnimator) scaleYObj;
                    scaleYAnimator.setRepeatCount(repeatCount);
                    scaleYAnimator.setRepeatMode("reverse".equals(repeatMode) ?
                            ValueAnimator.REVERSE : ValueAnimator.RESTART);
                }
            }
        }

        final Animator finalAnimator = animator;
        final View finalTargetView = targetView;
        // Everything in this runnable runs on the UI dispatcher, so the view's size and visibility
        // are read there, not on the calling thread.
        UiDispatcher.get().post(() -> {
            // Not laid out yet: start after the first layout pass
            if (finalTargetView.getHeight() == 0) {
                finalTargetView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself on its first call, so this setup
                                // runs only once, after the first layout.
                                finalTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                
                                // A view that became GONE before its first layout is left
                                // untouched and is never animated.
                                if (finalTargetView.getVisibility() == View.GONE) {
                                    return;
                                }

                                Animator anim = finalAnimator;
                                // The slide animators built in applyTo read a zero size, so each
                                // slide type is rebuilt here from the real size. The view is first
                                // moved to its start offset, so it never shows a frame at its
                                // resting place. Example: height 200 gives startY = -(200 + 80) =
                                // -280.
                                if ("slide_in_top".equals(animationType)) {
                                    int height = finalTargetView.getHeight();
                                    float startY = -(height + 80);
                                    finalTargetView.setTranslationY(startY);
                                    anim = createAnimatorFor(
                                        ViewAnimationAction.this, finalTargetView, animationType, 
                                        configJson, duration);
                                    anim.setInterpolator(createInterpolator(
                                        ViewAnimationAction.this,
                                        configJson.optString("interpolator", "accelerateDecelerate")));
                                    anim.setStartDelay(startDelay);
                                    // Only slide_in_top hides the view here; the start listener
                                    // makes it visible again.
                                    finalTargetView.setVisibility(View.INVISIBLE);
                                } else if ("slide_in_bottom".equals(animationType)) {
                                    float startY = finalTargetView.getHeight();
                                    finalTargetView.setTranslationY(startY);
                                    anim = createAnimatorFor(
                                        ViewAnimationAction.this, finalTargetView, animationType, 
                                        configJson, duration);
                                    anim.setInterpolator(createInterpolator(
                                        ViewAnimationAction.this,
                                        configJson.optString("interpolator", "accelerateDecelerate")));
                                    anim.setStartDelay(startDelay);
                                } else if ("slide_in_left".equals(animationType)) {
                                    float startX = -finalTargetView.getWidth();
                                    finalTargetView.setTranslationX(startX);
                                    anim = createAnimatorFor(
                                        ViewAnimationAction.this, finalTargetView, animationType, 
                                        configJson, duration);
                                    anim.setInterpolator(createInterpolator(
                                        ViewAnimationAction.this,
                                        configJson.optString("interpolator", "accelerateDecelerate")));
                                    anim.setStartDelay(startDelay);
                                } else if ("slide_in_right".equals(animationType)) {
                                    float startX = finalTargetView.getWidth();
                                    finalTargetView.setTranslationX(startX);
                                    anim = createAnimatorFor(
                                        ViewAnimationAction.this, finalTargetView, animationType, 
                                        configJson, duration);
                                    anim.setInterpolator(createInterpolator(
                                        ViewAnimationAction.this,
                                        configJson.optString("interpolator", "accelerateDecelerate")));
                                    anim.setStartDelay(startDelay);
                                }

                                // A rebuilt animator has lost the repeat set earlier, so the
                                // repeat is applied again; the original animator already carries
                                // it.
                                if (anim != finalAnimator && repeatCount != 0 && anim instanceof ValueAnimator) {
                                    ((ValueAnimator) anim).setRepeatCount(repeatCount);
                                    ((ValueAnimator) anim).setRepeatMode("reverse".equals(repeatMode) ?
                                            ValueAnimator.REVERSE : ValueAnimator.RESTART);
                                }

                                // On start, a view made GONE in the meantime cancels the
                                // animation; otherwise the view is shown, which undoes the
                                // INVISIBLE set for slide_in_top.
                                anim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (finalTargetView.getVisibility() == View.GONE) {
                                            animation.cancel();
                                            return;
                                        }
                                        finalTargetView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }
                                });

                                // Keeps the running animator on the view under this tag key,
                                // replacing whatever an earlier run stored there.
                                finalTargetView.setTag(2131361795, anim);
                                anim.start();
                            }
                        });
            } else {
                // Already laid out: the animator built in applyTo is started as it is, unless the
                // view is GONE.
                if (finalTargetView.getVisibility() == View.GONE) {
                    return;
                }

                finalAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (finalTargetView.getVisibility() == View.GONE) {
                            animation.cancel();
                            return;
                        }
                        finalTargetView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });

                finalTargetView.setTag(2131361795, finalAnimator);
                finalAnimator.start();
            }
        });
    }

    /**
     * Maps the type name to a builder. Every branch returns a non-null animator, and any unlisted
     * name falls back to alphaAnimator with the config's fromAlpha and toAlpha.
     */
    public final Animator createAnimator(View targetView, String type, JSONObject config, long duration) {
        switch (type) {
            case "fade_in":
                return fadeInAnimator(targetView, duration);
            case "alpha":
                return alphaAnimator(targetView, config, duration);
            case "scale":
                return scaleAnimator(targetView, config, duration);
            case "rotate":
                return rotateAnimator(targetView, config, duration);
            case "translate":
                return translateAnimator(targetView, config, duration);
            case "slide_in_top":
                return slideInTopAnimator(targetView, duration);
            case "slide_in_bottom":
                return slideInBottomAnimator(targetView, duration);
            case "slide_in_left":
                return slideInLeftAnimator(targetView, duration);
            case "slide_in_right":
                return slideInRightAnimator(targetView, duration);
            case "bounce":
                return bounceAnimator(targetView, duration);
            default:
                return alphaAnimator(targetView, config, duration);
        }
    }

    /**
     * Unknown names yield an AccelerateDecelerateInterpolator.
     */
    public final Interpolator resolveInterpolator(String interpolatorType) {
        switch (interpolatorType) {
            case "accelerate":
                return new AccelerateInterpolator();
            case "decelerate":
                return new DecelerateInterpolator();
            case "accelerateDecelerate":
            default:
                return new AccelerateDecelerateInterpolator();
        }
    }

    /**
     * Overrides the base rule: only a non-null config is needed, so an empty or missing target
     * still passes.
     */
    @Override
    public boolean isValid() {
        return getConfig() != null;
    }

    /**
     * Sets alpha to 0 and makes the view VISIBLE at once, so it stays transparent from build time
     * until the animation runs.
     */
    public final Animator fadeInAnimator(View targetView, long duration) {
        targetView.setAlpha(0f);
        targetView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Starts the view shifted down by its own height. A height of 0 before layout gives no
     * movement, which is why applyTo rebuilds this animator after layout.
     */
    public final Animator slideInBottomAnimator(View targetView, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY",
                targetView.getHeight(), 0f);
        animator.setDuration(duration);
        return animator;
    }

    public final Animator slideInTopAnimator(View targetView, long duration) {
        int height = targetView.getHeight();
        // measure(0, 0) passes UNSPECIFIED specs, so the height is the view's unconstrained
        // desired height.
        if (height == 0) {
            targetView.measure(0, 0);
            height = targetView.getMeasuredHeight();
        }
        // The extra 80 px places the view further above its own height. Example: height 150 gives
        // -230.
        float startY = -(height + 80);
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", startY, 0f);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Starts one view width off to the left; slideInRightAnimator mirrors this to the right. A
     * width of 0 before layout gives no movement.
     */
    public final Animator slideInLeftAnimator(View targetView, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", -targetView.getWidth(), 0f);
        animator.setDuration(duration);
        return animator;
    }

    public final Animator slideInRightAnimator(View targetView, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", targetView.getWidth(), 0f);
        animator.setDuration(duration);
        return animator;
    }

    public final Animator alphaAnimator(View targetView, JSONObject animData, long duration) {
        float fromAlpha = (float) animData.optDouble("fromAlpha", 0.0);
        // With both keys missing the view fades from 0 to 1.
        float toAlpha = (float) animData.optDouble("toAlpha", 1.0);

        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        return animator;
    }

    public final Animator scaleAnimator(View targetView, JSONObject animData, long duration) {
        // With the keys missing, the view grows from 0 to full size on both axes.
        float fromScaleX = (float) animData.optDouble("fromScaleX", 0.0);
        float toScaleX = (float) animData.optDouble("toScaleX", 1.0);
        float fromScaleY = (float) animData.optDouble("fromScaleY", 0.0);
        float toScaleY = (float) animData.optDouble("toScaleY", 1.0);

        // Pivots are fractions of the current size: pivotX 0.5 on a view 300 px wide puts the
        // pivot at 150 px. Before layout the size is 0, so the pivot lands at 0.
        float centerX = (float) animData.optDouble("pivotX", 0.5);
        float centerY = (float) animData.optDouble("pivotY", 0.5);

        targetView.setPivotX(targetView.getWidth() * centerX);
        targetView.setPivotY(targetView.getHeight() * centerY);

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", fromScaleX, toScaleX);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", fromScaleY, toScaleY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);

        // Stored so that applyTo can reach the child animators, because the AnimatorSet returned
        // here takes no repeat count.
        targetView.setTag(TAG_ANIMATOR_X, scaleXAnimator);
        targetView.setTag(TAG_ANIMATOR_Y, scaleYAnimator);

        return animatorSet;
    }

    public final Animator rotateAnimator(View targetView, JSONObject animData, long duration) {
        float fromDegrees = (float) animData.optDouble("fromDegrees", 0.0);
        // The defaults give one full clockwise turn about the view's center.
        float toDegrees = (float) animData.optDouble("toDegrees", 360.0);

        float centerX = (float) animData.optDouble("pivotX", 0.5);
        float centerY = (float) animData.optDouble("pivotY", 0.5);

        targetView.setPivotX(targetView.getWidth() * centerX);
        targetView.setPivotY(targetView.getHeight() * centerY);

        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "rotation", fromDegrees, toDegrees);
        animator.setDuration(duration);
        return animator;
    }

    public final Animator translateAnimator(View targetView, JSONObject animData, long duration) {
        float fromX = (float) animData.optDouble("fromX", 0.0);
        float toX = (float) animData.optDouble("toX", 0.0);
        float fromY = (float) animData.optDouble("fromY", 0.0);
        float toY = (float) animData.optDouble("toY", 0.0);

        List<Animator> animatorList = new ArrayList<>();

        // An axis whose from and to values match is left out; with all keys missing the set is
        // empty and nothing moves.
        if (fromX != toX) {
            // The values are dp and are truncated to int before conversion, so 10.7 becomes 10 dp.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(targetView, "translationX",
                DpUtils.dpToPx(targetView.getContext(), (int)fromX),
                DpUtils.dpToPx(targetView.getContext(),(int)toX));
            animatorList.add(xAnimator);
        }

        if (fromY != toY) {
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(targetView, "translationY",
                DpUtils.dpToPx(targetView.getContext(),(int)fromY),
                DpUtils.dpToPx(targetView.getContext(),(int)toY));
            animatorList.add(yAnimator);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    public final Animator bounceAnimator(View targetView, long duration) {
        // Scale starts at 0, and the view is made visible as soon as the animator is built.
        targetView.setScaleX(0f);
        targetView.setScaleY(0f);
        targetView.setVisibility(View.VISIBLE);
        
        // Keyframes sit at equal fractions of the animation. With 300 ms and linear timing, the
        // view reaches 1.2 at 100 ms, 0.9 at 200 ms and 1.0 at 300 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", 0f, 1.2f, 0.9f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", 0f, 1.2f, 0.9f, 1.0f);
        
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    @Override
    public String toString() {
        return "ViewAnimationAction{" +
                "conf:" + getConfig() +
                '}';
    }
}
