/*
 * Pushes chosen views clear of the status bar or the navigation bar by growing their top or bottom
 * margin when the window draws behind those bars. applyInsets adjusts every target once from the
 * decor view's root insets. It then installs a listener on each view, so later inset dispatches
 * run the same adjustment with the new insets. adjustForInsets decides for each target, by its
 * Edge mode, whether the view overlaps a visible bar. destroy removes the listeners and empties
 * the shared target list, after which applyInsets has nothing to iterate.
 */
package com.raldador.templatesdk.inset;

import static java.lang.annotation.RetentionPolicy.SOURCE;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.util.List;

public final class InsetsFitter implements InsetsHandler {
    public final List<InsetTarget> targets;
    public final Activity activity;

    public InsetsFitter(List<InsetTarget> targets, Activity activity) {
        this.targets = targets;
        this.activity = activity;
    }

    @Override
    public final void applyInsets(){
        WindowInsets rootInsets = null;
        // getRootWindowInsets exists from API 23; on older releases rootInsets stays null, so no
        // target is adjusted and no listener is registered.
        if(Build.VERSION.SDK_INT >= 23){
            rootInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        }
        if(rootInsets!=null){
            for (InsetTarget target : targets) {
                adjustForInsets(rootInsets, target);
                target.view.setFitsSystemWindows(true);
                // The listener re-runs adjustForInsets with every later inset dispatch and hands
                // the insets back unchanged through onInsetsApplied.
                target.view.setOnApplyWindowInsetsListener((v, insets) -> onInsetsApplied(target, v, insets));
            }
        }
    }

    public final WindowInsets onInsetsApplied(final InsetTarget target, View v, WindowInsets insets) {
        adjustForInsets(insets, target);
        return insets;
    }

    public final void adjustForInsets(WindowInsets insets, InsetTarget target) {
        //查看当前系统UI可见性的值
        int decorSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();

        // 确定元素的位置
        int[] location = new int[2];
        target.view.getLocationInWindow(location);
        int top = location[1];
        // The cast requires the view's layout params to be FrameLayout.LayoutParams, and other
        // params types throw ClassCastException. params.height is the declared height, so for
        // MATCH_PARENT or WRAP_CONTENT it is a negative constant, not a measured size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.view.getLayoutParams();
        int bottom = top + params.height;
        int statusHeight = insets.getSystemWindowInsetTop();
        int deviceBottomInset = insets.getSystemWindowInsetBottom();
        //位置为0时改用topMargin计算
        if (top == 0) {
            top = params.topMargin;
            bottom = top + params.height;
        }

        switch (target.mode) {
            case Edge.TOP:
                //状态栏显示、布局延伸到状态栏下方且Top被状态栏遮挡时，调整topMargin
                if ((decorSystemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 //判断状态栏是否显示
                        && (decorSystemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0//判断布局是否延伸到状态栏下方
                        && top < statusHeight) {
                    // Example: with statusHeight 72, a view at top 20 gets topMargin increased by
                    // 72, while a view at top 100 is left as it is.
                    params.topMargin += statusHeight;
                }
                break;
            case Edge.BOTTOM:
                //导航栏显示、布局延伸到导航栏下方且Bottom被导航栏遮挡时，调整marginBottom
                if ((decorSystemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0//判断导航栏是否显示
                        && (decorSystemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0//判断布局是否延伸到导航栏下方
                        && bottom > activity.getWindow().getDecorView().getHeight() - deviceBottomInset) {
                    // Example: a decor height of 2400 and a bottom inset of 126 put the limit at
                    // 2274. A view at top 2200 with height 100 ends at 2300, so its bottomMargin
                    // grows by 126.
                    params.bottomMargin += deviceBottomInset;
                }
                break;
        }

        // The params are written back even when no margin changed, including for modes other than
        // TOP and BOTTOM.
        target.view.setLayoutParams(params);
    }


    @Override
    public final void destroy() {
        for (InsetTarget target : targets) {
            target.view.setOnApplyWindowInsetsListener(null);
        }
        // targets must be a mutable list, because clear() on an unmodifiable list throws.
        targets.clear();
    }

    /**
     * Pairs a view with the edge it must keep clear of a system bar.
     */
    public static final class InsetTarget {
        public final View view;
        public final @Edge int mode;

        public InsetTarget(View view, @Edge int mode) {
            this.view = view;
            this.mode = mode;
        }
    }

    @IntDef({Edge.TOP, Edge.BOTTOM})
    @Retention(SOURCE)
    public @interface Edge {
        public static final int TOP = 1;
        public static final int BOTTOM = 1 << 1;
    }
}
