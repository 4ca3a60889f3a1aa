package com.allalix.hfs.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.allalix.base.YxBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of open activities, so that code outside a screen can reach the top one or close them all.
 */
public class BaseManagerActivity extends YxBaseActivity {

    private static final List<Activity> activities = new ArrayList<>();
    private static Activity currentActivity;
    private static int resumedCount;

    private boolean customAnimations;
    private int closeEnterAnim;
    private int closeExitAnim;

    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * The activity resumed last; it stays set after it pauses until another one resumes or it is destroyed.
     */
    public static synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    public static synchronized boolean isForeground() {
        return resumedCount > 0;
    }

    /**
     * Finishes every open activity.
     */
    public static synchronized void clearTask() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Finishes every open activity except the given one.
     */
    public static synchronized void clearTaskExcept(Activity keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * Plays the open animations now and the close animations when the screen finishes.
     */
    public void setActivityAnimations(int openEnterAnim, int openExitAnim, int closeEnterAnim, int closeExitAnim) {
        customAnimations = true;
        this.closeEnterAnim = closeEnterAnim;
        this.closeExitAnim = closeExitAnim;
        overridePendingTransition(openEnterAnim, openExitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        if (customAnimations) {
            overridePendingTransition(closeEnterAnim, closeExitAnim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (BaseManagerActivity.class) {
            activities.add(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (BaseManagerActivity.class) {
            resumedCount++;
            currentActivity = this;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (BaseManagerActivity.class) {
            resumedCount--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (BaseManagerActivity.class) {
            activities.remove(this);
            if (currentActivity == this) {
                currentActivity = null;
            }
        }
    }
}
