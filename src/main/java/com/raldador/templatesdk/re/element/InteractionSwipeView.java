/*
 * Builds a swipe-up prompt: a translucent panel with an arched top that bobs up and down, a column
 * of four arrows whose alpha steps through a cycle, a hand icon that slides upward, and two lines
 * of text fixed near the bottom. The constructor reads timings and the height ratio from the swipe
 * config, sizes the bottom panel from the item's width, and stacks the drawer, an arrow container
 * tied to the drawer's top, and the texts. startAnimations starts three infinite ValueAnimators
 * that rewrite layout params or alpha on those views and keeps them in the animators list, which
 * stopAnimations ends and empties.
 */
package com.raldador.templatesdk.re.element;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.renderer.InteractionRenderer;
import com.raldador.templatesdk.re.renderer.ViewComponent;
import com.raldador.templatesdk.support.ThemeColor;

import java.util.ArrayList;
import java.util.List;

public class InteractionSwipeView extends InteractionView {

    /**
     * Panel drawn by DrawerView; its top and bottom margins are what the swipe animation moves.
     */
    public final DrawerView drawerView;
    /**
     * Bottom-aligned container for the drawer, arrows and hand; the two text views are added to
     * this FrameLayout instead, so they stay put while the drawer moves.
     */
    public RelativeLayout ctaLayout;
    /**
     * Filled top to bottom in the constructor, index 0 topmost; the arrow animator reads indexes 0
     * to 3, so all four must be present.
     */
    public final List<ImageView> arrowViews = new ArrayList<>();
    public ImageView handView;

    /**
     * Pixels the drawer travels, used directly as margins without dp conversion, and also the
     * arrow animator's value range; these defaults hold only when the item has no swipe config.
     */
    public int swipeDistance = 30;
    public int swipeDuration = 800;
    public int arrowDuration = 1000;
    public int handDuration = 1500;

    /**
     * Animators started by startAnimations, kept so stopAnimations can end them.
     */
    public final List<Animator> animators = new ArrayList<>();
    public ViewComponent.SwipeConfig swipeConfig;
    /**
     * Panel height as a fraction of its width.
     */
    public float swipeRatio = 0.9f;

    public InteractionSwipeView(Context context, InteractionRenderer.InteractionItem conf) {
        super(context, conf);
        swipeConfig = conf.getSwipe();
        if (swipeConfig != null) {
            swipeDistance = swipeConfig.fluctuationRange;
            swipeDuration = swipeConfig.fluctuationDuration;
            arrowDuration = swipeConfig.arrowDuration;
            handDuration = swipeConfig.handDuration;
            swipeRatio = swipeConfig.getHeightRatio();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int layoutWidth = metrics.widthPixels;
        // With a positive configured width, the panel width is that dp value in pixels and the
        // config's ratio stands; otherwise the screen width is used and the ratio is forced back
        // to 0.9, overriding the config.
        if (conf.rect.getSize().width > 0) {
            layoutWidth = DpUtils.dpToPx(context, conf.rect.getSize().width);
        } else {
            swipeRatio = 0.9f;
            layoutWidth = metrics.widthPixels;
        }
        // Example: a width that converts to 900px with ratio 0.9 gives an 810px tall panel,
        // truncated to int below.
        float layoutHeight = layoutWidth * swipeRatio;
        ctaLayout = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) layoutHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        ctaLayout.setLayoutParams(layoutParams);
        addView(ctaLayout);

        drawerView = new DrawerView(context);
        drawerView.setId(View.generateViewId());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // An equal top margin and negative bottom margin shift the drawer down by swipeDistance
        // without shrinking it: its height stays that of ctaLayout and its lower part hangs below
        // the container; the drawer animator brings both margins to zero and back.
        lp.bottomMargin = -swipeDistance;
        lp.topMargin = swipeDistance;
        ctaLayout.addView(drawerView, lp);

        FrameLayout arrowContainer = new FrameLayout(context);
        arrowContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 160 is raw pixels; ALIGN_TOP ties the container to the drawer's top edge, so the
        // arrows and hand move with the drawer as its margins change.
        arrowParams.setMargins(0, 160, 0, 0);
        arrowParams.addRule(RelativeLayout.ALIGN_TOP, drawerView.getId());
        ctaLayout.addView(arrowContainer, arrowParams);

        // 上滑箭头
        for (int i = 0; i < 4; i++) {
            // Arrows are 20dp tall at top margins of 0, 20, 40 and 60dp, so they form an unbroken
            // column; each starts invisible and gets alpha only from the arrow animator.
            ImageView arrowView = new ImageView(context);
            arrowView.setAlpha(0f);
            arrowView.setImageResource(context.getResources().getIdentifier("nmadssp_up_arrow", "drawable", context.getPackageName()));
            LayoutParams arrowViewParams = new LayoutParams(DpUtils.dpToPx(getContext(), 28), DpUtils.dpToPx(getContext(), 20));
            arrowViewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            arrowViewParams.topMargin = DpUtils.dpToPx(getContext(), i * 20);
            arrowView.setLayoutParams(arrowViewParams);
            arrowContainer.addView(arrowView);
            arrowViews.add(arrowView);
        }

        handView = new ImageView(context);
        // Hidden until the hand animator's first update sets alpha to 1.
        handView.setAlpha(0f);
        handView.setImageResource(context.getResources().getIdentifier("nmadssp_hands_swipe", "drawable", context.getPackageName()));
        LayoutParams handParams = new LayoutParams(DpUtils.dpToPx(getContext(), 40), DpUtils.dpToPx(getContext(), 32));
        handParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // This 75dp start matches the 75 the hand animator counts down from; the 20dp left margin
        // nudges the hand right of the arrows' centre line.
        handParams.topMargin = DpUtils.dpToPx(getContext(), 75);
        handParams.leftMargin = DpUtils.dpToPx(getContext(), 20);
        handView.setLayoutParams(handParams);
        arrowContainer.addView(handView);

        // Both text views are added to this view after ctaLayout, so they draw over the panel and
        // do not follow its motion; at 107dp and 87dp from the bottom, the title sits above the
        // subtitle.
        TextView titleView = new TextView(context);
        titleView.setText(conf.getContent());
        ThemeColor textColor = conf.getTextColor();
        // With no configured colour the TextView keeps its default text colour.
        if (textColor != null) {
            titleView.setTextColor(textColor.resolve());
        }
        titleView.setTextSize(conf.getTextSize());
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        titleParams.bottomMargin = DpUtils.dpToPx(getContext(), 107);
        titleView.setLayoutParams(titleParams);
        addView(titleView);

        TextView subtitleView = new TextView(context);
        subtitleView.setText(conf.getContent2());
        ThemeColor textColor2 = conf.getTextColor2();
        if (textColor2 != null) {
            subtitleView.setTextColor(textColor2.resolve());
        }
        subtitleView.setTextSize(conf.getTextSize2());
        subtitleView.setGravity(Gravity.CENTER);
        LayoutParams subtitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        subtitleParams.bottomMargin = DpUtils.dpToPx(getContext(), 87);
        subtitleView.setLayoutParams(subtitleParams);
        addView(subtitleView);
    }


    @Override
    public void stopAnimations() {
        // end() stops each animator; clearing the list means a later startAnimations begins with
        // only its own three.
        for (Animator animator : animators) {
            animator.end();
        }
        animators.clear();
    }

    /**
     * Call stopAnimations before calling this again; otherwise a second set of infinite animators
     * runs alongside the first, all writing to the same views.
     */
    @Override
    public void startAnimations() {
        // Drawer bob: the value runs 0 to swipeDistance and back (REVERSE, infinite), so topMargin
        // goes from swipeDistance to 0 and bottomMargin from -swipeDistance to 0; with 30, the
        // drawer rises 30px over one swipeDuration and sinks over the next.
        ValueAnimator animator = ValueAnimator.ofInt(0, swipeDistance);
        animator.setDuration(swipeDuration);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) drawerView.getLayoutParams();
            lp.topMargin = swipeDistance - (int) animation.getAnimatedValue();
            lp.bottomMargin = -swipeDistance + (int) animation.getAnimatedValue();
            // Setting the params again is what makes the parent lay the drawer out at its new
            // margins.
            drawerView.setLayoutParams(lp);
        });
        animator.start();

        // Arrow cycle: the same 0 to swipeDistance range, restarting from 0 every arrowDuration,
        // first after a delay of arrowDuration.
        ValueAnimator arr = ValueAnimator.ofInt(0, swipeDistance);
        arr.setDuration(arrowDuration);
        arr.setRepeatMode(ValueAnimator.RESTART);
        arr.setRepeatCount(ValueAnimator.INFINITE);
        arr.setStartDelay(arrowDuration);
        arr.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            // val / 15 picks which group of three arrows is used (even: 1 to 3, odd: 0 to 2) and
            // (val % 15) / 5 picks one of three steps; e.g. val 20 is odd, step 1, so arrow 3 goes
            // dark and arrows 0, 1, 2 get 1, 0.6, 0.3, while val 7 is even, step 1, so arrow 0
            // goes dark and arrows 1, 2, 3 get 1, 0.6, 0.3; with swipeDistance below 15 only the
            // even group is reached.
            int totalAnimAlpha = (val / 15);
            int ele = (val % 15) / 5;

            int cursor = 0;
            if (totalAnimAlpha % 2 == 0) {
                arrowViews.get(0).setAlpha(0);
                cursor = 1;
            } else {
                arrowViews.get(3).setAlpha(0);
            }

            // Step 0 leaves the cursor arrow dark, step 1 lights it fully, and step 2 also blanks
            // the lowest arrow of the group.
            if (ele == 0) {
                arrowViews.get(cursor + 2).setAlpha(0.3f);
                arrowViews.get(cursor + 1).setAlpha(0.6f);
                arrowViews.get(cursor).setAlpha(0f);
            } else if (ele == 1) {
                arrowViews.get(cursor + 2).setAlpha(0.3f);
                arrowViews.get(cursor + 1).setAlpha(0.6f);
                arrowViews.get(cursor).setAlpha(1f);
            } else {
                arrowViews.get(cursor + 2).setAlpha(0f);
                arrowViews.get(cursor + 1).setAlpha(0.6f);
                arrowViews.get(cursor).setAlpha(1f);
            }
        });
        arr.start();

        // Moves the hand 75dp upward, from topMargin 75dp to 0, then restarts at the bottom. The
        // 75 must match handParams.topMargin.
        ValueAnimator handAnim = ValueAnimator.ofInt(0, 75); // 目标偏移量
        handAnim.setDuration(handDuration);
        handAnim.setRepeatMode(ValueAnimator.RESTART);
        handAnim.setRepeatCount(ValueAnimator.INFINITE);
        // The hand starts after the same arrowDuration delay as the arrows, so both appear
        // together.
        handAnim.setStartDelay(arrowDuration);
        handAnim.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            handView.setAlpha(1f);
            // 手型移动动画
            LayoutParams lp = (LayoutParams) handView.getLayoutParams();
            // The value is in dp and converted every frame, unlike the drawer's raw pixel margins.
            lp.topMargin = DpUtils.dpToPx(getContext(), 75 - val);
            handView.setLayoutParams(lp);
        });
        handAnim.start();

        animators.add(animator);
        animators.add(arr);
        animators.add(handAnim);
    }

    /**
     * Inner view that fills a shape with a flat bottom and an arched top, then outlines it in
     * white.
     */
    public class DrawerView extends View {
        public Paint fillPaint;
        public Paint strokePaint;

        public DrawerView(Context context) {
            super(context);
            initPaints();
        }

        public DrawerView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            initPaints();
        }

        public DrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaints();
        }

        public final void initPaints() {
            // 背景填充画笔
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.parseColor("#53000000")); // 半透明黑色

            // 边框画笔
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(Color.WHITE); // 完全不透明的白色
            strokePaint.setStyle(Paint.Style.STROKE); // 描边样式
            strokePaint.setStrokeWidth(DpUtils.dpToPx(getContext(), 2)); // 边框宽度2dp
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int width = getWidth();
            int height = getHeight();
            // radius is 10% of the width and sets where the straight sides end; the quadratic from
            // y = radius with control y = -radius peaks at y = 0 at the midpoint, e.g. width 1000
            // gives radius 100 and an arch rising from y 100 to 0.
            float radius = (float) (0.1 * width);

            // 创建路径
            Path path = new Path();

            // 左下点
            path.moveTo(-2, height);

            // 左上垂直线
            path.lineTo(-2, radius);

            // 顶部中点弧线
            path.quadTo(
                    width / 2, -radius, // 中点上提
                    width + 2, radius);        // 右上点

            // 右下连接
            path.lineTo(width + 2, height);
            // The sides sit 2px beyond the view's left and right edges so the fill spans the full
            // width and less of the side stroke lands inside the view than along the arch.
            path.close(); // 闭合路径

            // Fill first, then stroke, so the outline is drawn over the fill.
            canvas.drawPath(path, fillPaint);   // 绘制背景
            canvas.drawPath(path, strokePaint); // 绘制边框
        }
    }

    /**
     * Returns the moving part only (drawer, arrows, hand), not the two text views.
     */
    public View getCtaView() {
        return this.ctaLayout;
    }

    /**
     * Null when the item had no swipe config, in which case the field defaults were used.
     */
    public ViewComponent.SwipeConfig getSwipe() {
        return swipeConfig;
    }
}
