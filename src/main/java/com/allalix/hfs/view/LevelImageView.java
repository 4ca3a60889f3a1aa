/*
 * Plays a frame sequence by animating the drawable level: startAnimation builds an ObjectAnimator
 * on the imageLevel property, which steps setImageLevel from 1 to levelSize + 1. Duration, repeat
 * count, listener, level size and maximum level must be set beforehand, since they are read only
 * when the animator is built.
 */
package com.allalix.hfs.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 利用动画来实现图片轮播的动画
 *
 */

public class LevelImageView extends ImageView {

    public int animationDuration;
    public int animationRepeatCount;

    public int maxLevel;
    public int currentLevel;

    public int levelSize;

    public ObjectAnimator levelAnimator;
    public Animator.AnimatorListener animatorListener;

    public LevelImageView(Context context) {
        this(context, null);
    }

    public LevelImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        // With levelSize 5 and maxLevel 5 the animator ends at 6, which setImageLevel rejects, so
        // levels 1 to 5 are shown.
        levelAnimator = ObjectAnimator.ofInt(this, "imageLevel", 1, levelSize + 1);
        levelAnimator.setDuration(animationDuration);
        levelAnimator.setRepeatCount(animationRepeatCount);
        if (animatorListener != null) {
            levelAnimator.addListener(animatorListener);
        }
        levelAnimator.start();
    }

    public void cancelAnimation(){
        // Only a running animator is cancelled; before startAnimation levelAnimator is null.
        if(null != levelAnimator && levelAnimator.isRunning()){
            levelAnimator.cancel();
        }
    }

    public int getImageLevel() {
        return currentLevel;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationRepeatCount(int animationRepeatCount) {
        this.animationRepeatCount = animationRepeatCount;
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void setImageLevel(int imageLevel) {
        // Skipping an unchanged level avoids redrawing when several animator ticks round to the
        // same int; levels above maxLevel are dropped without updating currentLevel.
        if (imageLevel == currentLevel){
            return;
        }
        if (imageLevel > maxLevel){
            return;
        }
        super.setImageLevel(imageLevel);
        this.currentLevel = imageLevel;
    }

    public void setImageLevelSize(int size){
        levelSize = size;
    }

    public void setMaxImageLevel(int maxImageLevel){
        this.maxLevel = maxImageLevel;
    }

}
