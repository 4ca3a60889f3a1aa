/*
 * Tracks open activities in one process-wide stack, reached through a single static instance, with
 * the most recently added one on top. Removal matches by reference. finishAll finishes every
 * tracked activity and then empties the stack.
 */
package com.allalix.fudaobase.mvp.helper;

import androidx.fragment.app.FragmentActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * activity 管理
 */
public class ActivityContainer {

  private static final Stack<FragmentActivity> activities = new Stack<>();
  private static final ActivityContainer instance = new ActivityContainer();

  private ActivityContainer() {
  }

  public static ActivityContainer getInstance() {
    return instance;
  }

  public void addActivity(FragmentActivity activity) {
    activities.add(activity);
  }

  public void removeActivity(FragmentActivity activity) {
    // The iterator's remove deletes every occurrence, so an activity added twice is fully cleared.
    for (Iterator<FragmentActivity> iterator = activities.iterator(); iterator.hasNext(); ) {
      FragmentActivity tempActivity = iterator.next();
      if (activity == tempActivity) {
        iterator.remove();
      }
    }
  }

  public void finishAll() {
    for (FragmentActivity activity : activities) {
      activity.finish();
    }
    activities.clear();
  }

  public FragmentActivity getTopActivity() {
    if (activities.empty()) {
      // An empty stack returns null, so callers must check for it.
      return null;
    }
    return activities.lastElement();
  }
}
