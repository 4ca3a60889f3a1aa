/*
 * Draws a step-by-step guide overlay that cuts a rounded transparent window over a target area and
 * places a matching child view beside it. One step index picks both an entry in guideLocations and
 * the child at that same index, so children must be added in step order. updateLocations or
 * syncLocations copies fresh target coordinates in, showCurrentStep lays out the step's child
 * under the target, and onDraw punches the hole. nextStep, or the clicks wired by bindNextClick,
 * advances the guide until a pending callback runs after the last step.
 */
package com.allalix.hfs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalix.hfs.score.helper.NewGuideLocations;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 新手引导基类
 */

public class BaseNewUserGuideView extends FrameLayout {
    //内容视图在窗口中的位置偏移
    public int[] windowLocation = new int[2];
    /**
     * Holds the target rectangles and the current step index; setGuideLocations replaces the whole
     * object, while updateLocations and syncLocations only overwrite its entries in place.
     */
    public NewGuideLocations guideLocations = new NewGuideLocations();
    public Paint maskPaint;
    //对齐方向
    public final String alignTag = "right";
    //当前步骤的视图
    public View stepView;

    public BaseNewUserGuideView(@NonNull Context context) {
        this(context, null);
    }

    public BaseNewUserGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNewUserGuideView(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With DST_OUT, whatever this paint draws erases the pixels already underneath instead of
        // covering them, which is how onDraw cuts the hole.
        final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        maskPaint.setXfermode(xfermode);
        maskPaint.setAntiAlias(true);
        // A software layer renders the view into its own offscreen bitmap, so the erase clears
        // this view's pixels to transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Unlike hasPendingStep, this ignores the step index, so it stays false after every step has
     * been passed as long as entries exist.
     */
    public boolean hasNoLocations() {
        return guideLocations == null || guideLocations.getLocations().size() == 0;
    }

    /**
     * True only while the step index still points inside the locations: with three entries,
     * indexes 0 to 2 pass, and after the third nextStep the index is 3 and this turns false.
     */
    public final boolean hasPendingStep() {
        return guideLocations != null && guideLocations.getLocations() != null && guideLocations.getLocations().size() > 0 &&
                guideLocations.getLocations().size() > guideLocations.getStepIndex();
    }

    /**
     * Hides the view of the step being left before deciding, so after the last step no step view
     * stays visible and pending runs instead.
     */
    public void nextStep(Function0<Unit> pending) {
        if (this.guideLocations != null) {
            this.guideLocations.increaseStepIndex();
        }
        if (stepView != null) {
            stepView.setVisibility(GONE);
        }
        if (hasPendingStep()) {
            showCurrentStep();
        } else {
            if (pending != null) {
                pending.invoke();
            }
        }
    }

    /**
     * Ids with no matching descendant are skipped; each found view advances the guide by one step
     * per click and hands pending on for the final step.
     */
    public void bindNextClick(Function0<Unit> pending, int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            View viewLayout = findViewById(viewIds[i]);
            if(viewLayout != null){
                viewLayout.setOnClickListener(v -> nextStep(pending));
            }
        }
    }

    /**
     * Runs the callback at once only if no step is pending; it is not stored for later.
     */
    public void onGuideFinished(Function0<Unit> callback) {
        if (!hasPendingStep() && callback != null) {
            callback.invoke();
        }
    }

    public final void showCurrentStep() {
        // The child at the step index is this step's view, so child order must match location
        // order.
        stepView = getChildAt(guideLocations.getStepIndex());
        if (!hasPendingStep() ||
                stepView == null) return;

        final int stepIndex = guideLocations.getStepIndex();
        final NewGuideLocations.Location location = guideLocations.getLocations().get(stepIndex);
        if (location.getLocations() == null
                || location.getLocations().length < 2) return;

        // Places the view just under the hole: a target y of 300, an offset of 100, height 40 and
        // marginH 10 give top 250, the hole's bottom edge.
        final int top = location.getLocations()[1] - getExtraLocation()[1] + location.getHeight() + location.getMarginH();

        // Views tagged with the string "right" line up with the hole's right edge: a target x of
        // 50, offset 0, width 100 and marginW 10 give left 160, so the view ends at x 160.
        if (stepView.getTag() instanceof String && stepView.getTag().equals(alignTag)) {//右对齐
            final int left = location.getLocations()[0] - getExtraLocation()[0] + location.getWidth() + location.getMarginW();
            stepView.layout(left - stepView.getWidth(), top, left, top + stepView.getHeight());
        } else {//默认左对齐
            // Otherwise the view starts at the hole's left edge, here 50 - 0 - 10 = 40.
            final int left = location.getLocations()[0] - getExtraLocation()[0] - location.getMarginW();
            stepView.layout(left, top, left + stepView.getWidth(), top + stepView.getHeight());
        }

        stepView.setVisibility(VISIBLE);
    }


    /**
     * This offset is subtracted from every target coordinate to turn window coordinates into this
     * view's coordinates; it can be overridden.
     */
    public int[] getExtraLocation(){
        return windowLocation;
    }

    /**
     * Entries are copied by index into the existing guideLocations, so its size decides how many
     * are read from the argument; the content view's window position becomes the new offset before
     * the step is laid out again.
     */
    public void updateLocations(View contentView, NewGuideLocations locations) {
        if (locations == null) return;
        if(contentView != null){
            contentView.getLocationInWindow(windowLocation);
        }
        if (guideLocations != null && guideLocations.getLocations() != null) {
            for (int i = 0; i < guideLocations.getLocations().size(); i++) {
                guideLocations.getLocations().setValueAt(i, locations.getLocations().valueAt(i));
            }
            showCurrentStep();
        }
    }

    /**
     * 同步，只更新，不自动刷新
     */
    public void syncLocations(NewGuideLocations locations) {
        // Unlike updateLocations, the window offset is left as it was.
        if (guideLocations != null && guideLocations.getLocations() != null) {
            for (int i = 0; i < guideLocations.getLocations().size(); i++) {
                guideLocations.getLocations().setValueAt(i, locations.getLocations().valueAt(i));
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once all steps are done nothing is cut, so the overlay draws with no hole.
        if (!hasPendingStep()) return;
        final int stepIndex = guideLocations.getStepIndex();
        final NewGuideLocations.Location location = guideLocations.getLocations().get(stepIndex);
        final int[] rectLocation = location.getLocations();
        if (rectLocation == null ||
                rectLocation.length < 2) return;

        final int rtTop = rectLocation[1] - getExtraLocation()[1];
        final int rtLeft = rectLocation[0] - getExtraLocation()[0];
        // The hole grows the target by marginW and marginH on each side; onDraw runs before
        // children are drawn, so step views drawn afterwards are not erased.
        RectF rectF = new RectF(rtLeft - location.getMarginW(), rtTop - location.getMarginH(),
                rtLeft + location.getWidth() + location.getMarginW(),
                rtTop + location.getHeight() + location.getMarginH());
        // Corner radius is 20 pixels in both directions.
        canvas.drawRoundRect(rectF, 20, 20, maskPaint);
    }

    /**
     * Replaces the locations object, including its step index, and neither lays out nor redraws
     * anything.
     */
    public void setGuideLocations(NewGuideLocations locations){
        guideLocations = locations;
    }
}
