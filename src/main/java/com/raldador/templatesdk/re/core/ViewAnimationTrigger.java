/*
 * Starts an animation that ComponentArchive stored on a view when autoStart was false, reading it
 * through the same tag key.
 */
package com.raldador.templatesdk.re.core;

import android.view.View;

import com.raldador.templatesdk.re.action.ViewAnimationAction;

/**
 * 视图动画触发工具类
 */
public final class ViewAnimationTrigger {
    
    private static final int ANIMATION_TAG_KEY = 2131361793;
    
    /**
     * 触发视图的动画
     * @param view 要触发动画的视图
     * @return 如果成功触发动画返回true，否则返回false
     */
    public static boolean trigger(View view) {
        if (view == null) {
            return false;
        }
        
        // The tag is left in place, so a second trigger applies the same action again. The result
        // is false when the view is null or nothing is stored.
        ViewAnimationAction action = (ViewAnimationAction) view.getTag(ANIMATION_TAG_KEY);
        if (action != null) {
            action.applyTo(view);
            return true;
        }
        return false;
    }
}
