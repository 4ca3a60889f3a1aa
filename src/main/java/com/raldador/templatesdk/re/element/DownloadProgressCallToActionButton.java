/*
 * A call-to-action button with a horizontal ProgressBar behind a centred label, both inside a
 * colored rounded background. setProgress drives the bar and the percentage text from the same
 * clamped value. setProgressColors replaces the bar's drawable with a two-layer one whose corners
 * match the button. Radii given to setProgressColors and setCornerRadius are in dp and converted
 * here.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldador.templatesdk.ad.api.content.ProgressContent;
import com.raldador.templatesdk.ad.api.content.TextContent;

public class DownloadProgressCallToActionButton extends FrameLayout implements ProgressContent, TextContent {

    public final TextView label;
    public final ProgressBar progressBar;
    public final GradientDrawable background = new GradientDrawable();

    public DownloadProgressCallToActionButton(Context context, String callToAction, String backgroundColor) {
        super(context);
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.parseColor(backgroundColor));
        setBackground(background);

        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A maximum of 100 lets the clamped percentage be passed to the bar directly.
        progressBar.setMax(100);

        label = new TextView(context);
        label.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.setText(callToAction);
        label.setTextSize(12);
        label.setTextColor(Color.parseColor("#FFFFFF"));
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        // These params replace the RelativeLayout params set above, so the label is wrapped and
        // centred inside the FrameLayout container.
        label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        container.addView(progressBar);
        // The label is added after the bar, so it is drawn on top of it.
        container.addView(label);
        addView(container);
    }

    @Override
    public void setProgress(long received, long total) {
        final int progress;
        if (total > 0) {
            // The value is clamped to 0..100 and truncated, and a total of zero or less gives 0.
            // For example, 1 of 3 yields 33, which is shown both as "33%" and as the bar position.
            progress = (int) Math.max(0, Math.min(100, received * 100 / total));
        } else {
            progress = 0;
        }
        label.setText(String.format("%d%%", progress));
        progressBar.setProgress(progress);
    }


    public Drawable createClipDrawable(int unfilledColor, float cornerRadius) {
        GradientDrawable clipShape = new GradientDrawable();
        clipShape.setShape(GradientDrawable.RECTANGLE);
        clipShape.setColor(unfilledColor);
        clipShape.setCornerRadius(cornerRadius);
        // ClipDrawable reveals the shape from the start edge in proportion to its level, which
        // ProgressBar sets from the progress.
        return new ClipDrawable(clipShape, Gravity.START, ClipDrawable.HORIZONTAL);
    }

    public final int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // The result truncates toward zero. For example, 3 dp at density 2.5 gives 7.5, which
        // becomes 7 px.
        return (int) (dp * density);
    }

    public void setProgressColors(String filledColor, String unfilledColor, float cornerRadius) {
        int cornerRadiusPx = dpToPx(cornerRadius);
        applyProgressColors(filledColor, unfilledColor, cornerRadiusPx);
    }

    /**
     * The radius is used as given, in pixels. setProgressColors is the entry point that converts
     * from dp.
     */
    public void applyProgressColors(String filledColor, String unfilledColor, float cornerRadius) {

        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setColor(Color.parseColor(filledColor));
        filledDrawable.setCornerRadius(cornerRadius);


        Drawable unfilledDrawable = createClipDrawable(Color.parseColor(unfilledColor), cornerRadius);

        // The layer order matters: index 0 is tagged as the background and index 1 as the progress
        // layer. ProgressBar looks up these ids to find the part it clips.
        LayerDrawable progressLayer = new LayerDrawable(new Drawable[]{filledDrawable, unfilledDrawable});
        progressLayer.setId(0, android.R.id.background);
        progressLayer.setId(1, android.R.id.progress);

        progressBar.setProgressDrawable(progressLayer);
    }

    @Override
    public void setText2(String text) {
        label.setText(text);
    }

    /**
     * Unlike the plain button, this radius is taken in dp and converted before being applied.
     */
    public void setCornerRadius(float radius) {
        int cornerRadiusPx = dpToPx(radius);
        background.setCornerRadius(cornerRadiusPx);
    }
}
