/*
 * An ImageView that steps its drawable's level through a range by running an ObjectAnimator on the
 * "imageLevel" property. Callers set the size, maximum level, duration, repeat count and listener
 * before calling startAnimation. Each animated value goes through the overridden setImageLevel,
 * which drops repeated levels and levels above the maximum.
 */
package com.allalix.hfs.credit.signIn.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LevelImageView extends ImageView {

    private int currentLevel;
    private int maxImageLevel;
    private int imageLevelSize;
    private int animationRepeatCount;
    private int animationDuration ;
    private ObjectAnimator animator;
    private Animator.AnimatorListener animatorListener;

    public LevelImageView(Context context){
        this(context, null);
    }

    public LevelImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    @Override
    public void setImageLevel(int level) {
        // maxImageLevel starts at 0, so every positive level is ignored until setMaxImageLevel is
        // called. As a trace, with size 5 and maximum 5 the animator's last value, 6, is dropped
        // and the view stays at level 5.
        if(level == currentLevel || level > maxImageLevel)return;
        super.setImageLevel(level);
        currentLevel = level;
    }

    /**
     * Returns the last level that setImageLevel accepted, not a value read from the drawable.
     */
    public int getImageLevel(){
        return currentLevel;
    }

    public void setMaxImageLevel(int level){
        maxImageLevel = level;
    }

    public void setImageLevelSize(int size){
        imageLevelSize = size;
    }

    public void setAnimationRepeatCount(int count){
        animationRepeatCount = count;
    }

    public void setAnimationDuration(int duration){
        animationDuration = duration;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener){
        animatorListener = listener;
    }

    public void startAnimation() {
        // animate the "imageLevel" property from 1 through imageLevelSize + 1
        animator = ObjectAnimator.ofInt(this,"imageLevel",1,imageLevelSize+1);
        animator.setDuration(animationDuration);
        // The repeat count defaults to 0, which plays the range once.
        animator.setRepeatCount(animationRepeatCount);
        if(animatorListener != null){
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public void cancelAnimation(){
        // Does nothing if the animation was never started or has already ended.
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
