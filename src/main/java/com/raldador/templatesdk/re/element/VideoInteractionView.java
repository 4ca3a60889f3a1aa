/*
 * Overlays playback controls on a video: a progress strip along the bottom, a sound toggle and a
 * remaining-time label. It can also show an end card with an optional icon, title and
 * call-to-action, plus a replay button, once playback finishes. It listens to the
 * TVideoController: Ready sets the progress range and the starting time, each play-time update
 * advances the progress and counts the label down, and Finish swaps the control layer for the end
 * card. setVideoController must be called before playback events or taps arrive, because the
 * listener methods and the sound and replay handlers call the controller directly.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldador.templatesdk.support.LayoutParamsBuilder;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.renderer.CtaRenderer;
import com.raldador.templatesdk.re.renderer.ImageRenderer;
import com.raldador.templatesdk.re.renderer.TextRenderer;
import com.raldador.templatesdk.re.video.TVideoController;
import com.raldador.templatesdk.re.video.style.ViewRoundRectOutlineProvider;

import org.json.JSONObject;

public class VideoInteractionView extends FrameLayout implements TVideoController.TInteractionListener {
    /**
     * Layer holding the progress strip, sound toggle and time label; it is hidden while the end
     * card is shown.
     */
    public FrameLayout container;
    /**
     * Assigned only by buildEndingCard, so it is null until an end card with an icon has been
     * built.
     */
    public ImageView appIconView;
    public TextView appTitleView;
    public TextView ctaView;
    public FrameLayout progressBar;
    public StateButton soundControl;
    public TextView timeLabel;
    /**
     * Null until buildEndingCard runs, which is why the status handler checks it.
     */
    public FrameLayout playFinishView;
    public LinearProgressDrawable progressDrawable;
    public FrameLayout replayView;
    public YTNELinearLayout endingCardLayout;

    public TVideoController videoController;

    public VideoInteractionView(Context context) {
        super(context);
        initViews();
    }

    public ImageView getAppIconImageView() {
        return appIconView;
    }

    public TextView getAppTitleTextView() {
        return appTitleView;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public TextView getCtaTextView() {
        return ctaView;
    }

    public FrameLayout getPlayFinishView() {
        return playFinishView;
    }

    public FrameLayout getProgressBar() {
        return progressBar;
    }

    public StateButton getSoundControl() {
        return soundControl;
    }

    public TextView getTimeLabel() {
        return timeLabel;
    }

    @Override
    public void onPlayTimeDidChange(int millis) {
        // Progress is in milliseconds, matching the max set from getDuration on Ready.
        progressDrawable.setProgress(millis);
        // The label shows the time remaining, cut to whole seconds: a 15000 ms video at 3500 ms
        // gives 11500 / 1000 = 11, shown as 00:11.
        updateTimeLabel((videoController.getDuration() - millis) / 1000);
    }

    @Override
    public void onProgressDidChange(TVideoController.Progress progress) {
    }

    @Override
    public void onStatusDidChange(TVideoController.Status status) {
        // The range and starting label are set only for a positive duration; a zero or negative
        // duration leaves them as they were.
        if (status == TVideoController.Status.Ready) {
            int duration = videoController.getDuration();
            if (duration > 0) {
                progressDrawable.setMax(duration);
                updateTimeLabel(duration / 1000);
            }
        }

        // Finish shows the end card, if one was built, in place of the controls; every other
        // status, including Ready, restores the controls and hides the end card.
        if (status == TVideoController.Status.Finish) {
            container.setVisibility(GONE);
            if (playFinishView != null) {
                playFinishView.setVisibility(VISIBLE);
            }
        } else {
            container.setVisibility(VISIBLE);
            if (playFinishView != null) {
                playFinishView.setVisibility(GONE);
            }
        }
    }

    public void setVideoController(TVideoController videoController) {
        this.videoController = videoController;
    }

    /**
     * Options are matched as substrings of one string; for example, icon,cta sets 0x4 | 0x1 = 0x5.
     * With none of the three words present, no card is built at all.
     */
    public void bindEndingCard(JSONObject videoConfig) {
        int endingCardEnabled = 0;
        String options = videoConfig.optString("endingCardOptions", "");
        boolean enableIcon = options.contains("icon");
        boolean enableTitle = options.contains("title");
        boolean enableCta = options.contains("cta");

        if (enableIcon) {
            endingCardEnabled |= 0x4;
        }
        if (enableTitle) {
            endingCardEnabled |= 0x2;
        }
        if (enableCta) {
            endingCardEnabled |= 0x1;
        }

        if (endingCardEnabled != 0) {
            buildEndingCard(videoConfig, endingCardEnabled);
        }
    }

    public final void buildEndingCard(JSONObject config, int options) {
        // If the config set for an enabled part is missing, that part is skipped rather than
        // failing.
        JSONObject ctaSet = config.optJSONObject("ctaSet");
        JSONObject titleSet = config.optJSONObject("titleSet");
        JSONObject iconSet = config.optJSONObject("iconSet");

        // Rebuilding removes the previous finish layer first, so repeated binds never stack two of
        // them.
        if (playFinishView != null) {
            removeView(playFinishView);
            playFinishView.removeView(endingCardLayout);
            playFinishView = null;
            endingCardLayout = null;
        }

        playFinishView = new FrameLayout(getContext());
        playFinishView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The parts are stacked vertically and centered, always in the order icon, title, CTA.
        endingCardLayout = new YTNELinearLayout(getContext(), YTNELinearLayout.Orientation.Vertical, YTNELinearLayout.Distribution.Fill, YTNELinearLayout.Alignment.Center, 6);

        // The icon field is cleared first so that an icon from an earlier card is not reused;
        // renderer or cast failures are swallowed and that part is left out.
        if ((options & 0x4) != 0 && iconSet != null) {
            appIconView = null;
            try {
                ImageRenderer renderer = new ImageRenderer("image");
                ComponentConfig componentConfig = new ComponentConfig(iconSet);
                appIconView = (ImageView) renderer.createHolder(getContext(), null, componentConfig).getView();
            } catch (Exception ignore) {
            }
            if (appIconView != null) {
                endingCardLayout.appendView(appIconView);
            }
        }

        if ((options & 0x2) != 0 && titleSet != null) {
            appTitleView = null;
            try {
                TextRenderer renderer = new TextRenderer("text");
                ComponentConfig componentConfig = new ComponentConfig(titleSet);
                appTitleView = (TextView) renderer.createHolder(getContext(), null, componentConfig).getView();
            } catch (Exception ignore) {
            }
            if (appTitleView != null) {
                endingCardLayout.appendView(appTitleView);
            }
        }

        if ((options & 0x1) != 0 && ctaSet != null) {
            // Kept as a plain View, so no cast is needed and the field of the same name is left
            // untouched.
            View ctaView = null;
            try {
                CtaRenderer renderer = new CtaRenderer("cta");
                ComponentConfig componentConfig = new ComponentConfig(ctaSet);
                ctaView = renderer.createHolder(getContext(), null, componentConfig).getView();
            } catch (Exception ignore) {
            }
            if (ctaView != null) {
                endingCardLayout.appendView(ctaView);
            }
        }

        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        endingCardLayout.setLayoutParams(layoutParams);

        // The wrapper centers the wrap-content card inside the full-size finish layer.
        FrameLayout endingCardWrapper = new FrameLayout(getContext());
        LayoutParams wrapperLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wrapperLayoutParams.gravity = Gravity.CENTER;
        endingCardWrapper.setLayoutParams(wrapperLayoutParams);
        playFinishView.addView(endingCardWrapper);
        endingCardWrapper.addView(endingCardLayout);

        // The replay button sits in the bottom-right corner; clipToOutline makes the 9 dp rounded
        // outline clip its background.
        replayView = createReplayView();
        replayView.setClipToOutline(true);
        replayView.setOutlineProvider(new ViewRoundRectOutlineProvider(DpUtils.dpToPx(getContext(), 9)));
        LayoutParamsBuilder replayViewLayoutParamsBuilder = new LayoutParamsBuilder(getContext());
        LayoutParams replayViewLayoutParams = replayViewLayoutParamsBuilder
                .setWidth(47).setHeight(18)
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT | Gravity.END)
                .setRightMargin(4)
                .setBottomMargin(4)
                .build();
        replayView.setLayoutParams(replayViewLayoutParams);
        // Calls the controller directly, so setVideoController must have run before the end card
        // can be tapped.
        replayView.setOnClickListener(v -> videoController.replay());
        playFinishView.addView(replayView);


        addView(playFinishView);

        // Built hidden; onStatusDidChange shows it on Finish.
        playFinishView.setVisibility(GONE);
    }

    public final void initViews() {
        container = new FrameLayout(getContext());
        container.setLayoutParams(LayoutParamsBuilder.matchParent());
        addView(container);

        progressBar = new FrameLayout(getContext());
        LayoutParamsBuilder progressBarLayoutParamsBuilder = new LayoutParamsBuilder(getContext());
        // size is set in pixels here, without dp conversion
        progressBarLayoutParamsBuilder.width = ViewGroup.LayoutParams.MATCH_PARENT;
        progressBarLayoutParamsBuilder.height = 4;
        LayoutParams progressBarLayoutParams = progressBarLayoutParamsBuilder
                .setGravity(Gravity.BOTTOM)
                .build();
        progressBar.setLayoutParams(progressBarLayoutParams);

        progressDrawable = new LinearProgressDrawable(1);
        progressBar.setBackground(progressDrawable);

        container.addView(progressBar);

        soundControl = new StateButton(getContext());
        // Icon ids are looked up by name in the app package's drawables; a name that does not
        // exist yields 0.
        int icon1 = getContext().getApplicationContext().getResources().getIdentifier("icon_shengyin", "drawable", getContext().getPackageName());
        int icon2 = getContext().getApplicationContext().getResources().getIdentifier("icon_jingyin", "drawable", getContext().getPackageName());
        soundControl.putIcon(icon1, StateButton.State.NORMAL);
        // NORMAL and SELECTED get different icons, and the click handler treats the selected flag
        // as the muted flag.
        soundControl.putIcon(icon2, StateButton.State.SELECTED);
        LayoutParams soundControlLayoutParams = new LayoutParams(DpUtils.dpToPx(getContext(), 28), DpUtils.dpToPx(getContext(), 28));
        soundControl.setLayoutParams(soundControlLayoutParams);
        container.addView(soundControl);
        // Toggles first and then passes the new selected value as the mute setting, so the button
        // and the player stay in step.
        soundControl.setOnClickListener(v -> {
            soundControl.setSelected(!soundControl.isSelected());
            videoController.setMuted(soundControl.isSelected());
        });

        timeLabel = new TextView(getContext());
        LayoutParams timeLabelLayoutParams = new LayoutParams(DpUtils.dpToPx(getContext(), 38), DpUtils.dpToPx(getContext(), 18));
        timeLabel.setTextColor(Color.parseColor("#ffffff"));
        timeLabel.setTextSize(11);
        timeLabel.setGravity(Gravity.CENTER);
        // Placed in the bottom-end corner of the control layer.
        timeLabelLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        timeLabel.setBackgroundColor(Color.parseColor("#47000000"));
        timeLabel.setLayoutParams(timeLabelLayoutParams);
        container.addView(timeLabel);
    }

    /**
     * Overlaps a 12 dp icon and an 11 sp label in one frame, positioning them with left margins of
     * 6 dp and 19 dp instead of a linear layout.
     */
    public final FrameLayout createReplayView() {
        FrameLayout rootView = new FrameLayout(getContext());

        ImageView replayImage = new ImageView(getContext());
        replayImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int replayImageId = getContext().getApplicationContext().getResources().getIdentifier("nmadssp_icon_replay", "drawable", getContext().getPackageName());
        replayImage.setImageResource(replayImageId);
        LayoutParams replayImageLayoutParams = new LayoutParams(DpUtils.dpToPx(getContext(), 12), DpUtils.dpToPx(getContext(), 12));
        replayImageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        replayImageLayoutParams.leftMargin = DpUtils.dpToPx(getContext(), 6);
        replayImage.setLayoutParams(replayImageLayoutParams);
        rootView.addView(replayImage);

        TextView replayText = new TextView(getContext());
        replayText.setText("重播");
        replayText.setTextColor(Color.parseColor("#ffffff"));
        replayText.setTextSize(11);
        LayoutParams replayTextLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        replayTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        replayTextLayoutParams.leftMargin = DpUtils.dpToPx(getContext(), 19);
        replayText.setLayoutParams(replayTextLayoutParams);
        rootView.addView(replayText);

        rootView.setBackgroundColor(Color.parseColor("#a0000000"));
        return rootView;
    }

    public final void updateTimeLabel(int seconds) {
        // Splits whole seconds into two-digit minutes and seconds; for example, 125 gives 2 and 5,
        // shown as 02:05, and 6000 or more seconds gives three-digit minutes.
        int min = seconds / 60;
        int sec = seconds % 60;
        timeLabel.setText(String.format("%02d:%02d", min, sec));
    }
}
