/*
 * Extends the AppBarLayout behavior so that a running fling can be cut short and dragging the bar
 * can be switched off. An OverScroller created here is written by reflection into the first
 * superclass field whose type accepts it, so the superclass animates with a scroller this class
 * can abort at the start of each nested pre-scroll. The scroller is created in the two-argument
 * constructor or, after the no-argument constructor, lazily on the first nested pre-scroll.
 */
package com.allalix.fudaoview.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior {

    private OverScroller scroller;
    /**
     * Refuses every drag; it is installed by setDragEnabled(false).
     */
    private DragCallback dragCallback = new DragCallback() {
        @Override
        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
            return false;
        }
    };

    public CustomBehavior() {

    }

    /**
     * 通过反射把自己的 OverScroller 注入到父类中
     */
    private void injectScroller() {
        // Any reflection failure is swallowed and leaves the field unchanged.
        try {
            Field field = findScrollerField();
            if (field != null) {
                field.setAccessible(true);
                field.set(this, scroller);
            }
        } catch (Exception e) {
        }
    }



    public void setDragEnabled(boolean enabled) {
        // Passing null restores the superclass's default drag handling.
        setDragCallback(enabled ? null : dragCallback);
    }

    private Field findScrollerField() {
        Class<?> cls = CustomBehavior.class;
        while(cls.getSuperclass() != null) {
            cls = cls.getSuperclass();
            for (Field field : cls.getDeclaredFields()) {
                // isInstance is false for a null scroller, so a field is only found once scroller
                // has been assigned.
                if (field.getType().isInstance(scroller)) {
                    return field;
                }
            }
        }
        return null;
    }


    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        if (scroller == null) {
            scroller = new OverScroller(coordinatorLayout.getContext());
            injectScroller();
        }
        if (scroller.computeScrollOffset()) {
            scroller.abortAnimation();
        }
        // 惯性滑动且已完全展开时停止嵌套滑动
        if(type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            ViewCompat.stopNestedScroll(target,type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();
        return super.onTouchEvent(parent, child, ev);
    }


    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        injectScroller();
    }

}
