/*
 * Wraps one rendered ad and turns its touches, lifecycle changes and video events into named
 * events for a BaseActionInterface. The archive constructor looks up each element view by name.
 * The custom-view constructor keeps only the root view and the views the caller passes in. bind
 * must run after construction: it picks a lifecycle controller, registers trackers on one
 * EventTracker according to flag bits, hooks the video controller, and calls dispatchEvents last.
 * destroy releases the video controller, the lifecycle controller and the archive at most once,
 * guarded by destroyed, and finalize calls destroy if that has not happened yet.
 */
package com.raldador.templatesdk.ad.api;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.listener.AdShowListener;
import com.raldador.templatesdk.ad.impl.LifecycleController;
import com.raldador.templatesdk.ad.impl.SlideVisibilityAd;
import com.raldador.templatesdk.ad.impl.ComponentAdController;
import com.raldador.templatesdk.inset.EventTracker;
import com.raldador.templatesdk.inset.SwipeTracker;
import com.raldador.templatesdk.inset.TouchTracker;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.ViewAnimationTrigger;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.element.AdLogoView;
import com.raldador.templatesdk.re.element.InteractionSwipeView;
import com.raldador.templatesdk.re.element.InteractionView;
import com.raldador.templatesdk.re.element.SixElementsView;
import com.raldador.templatesdk.re.element.StateButton;
import com.raldador.templatesdk.re.element.VideoView;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.renderer.ViewComponent.SwipeConfig;
import com.raldador.templatesdk.re.video.TVideoController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The base class for the ad.
 */
public class BaseAdViewHolder {

    /**
     * These are bit flags for bind that are tested with a bitwise AND. FLAG_ALL is 7, which is 1 |
     * 2 | 4, so it turns on click, lifecycle and video handling together.
     */
    public static final int FLAG_CLICK = 0x1;
    public static final int FLAG_LIFECYCLE = 0x1 << 1;
    public static final int FLAG_VIDEO = 0x1 << 2;
    public static final int FLAG_ALL = 7;
    /**
     * This is null for holders built from custom views, and archive-based steps such as click
     * wiring, animations and findView are skipped in that case.
     */
    public final ComponentArchive archive;
    public final View rootView;
    // The video container.
    public final ViewGroup mediaContainer;
    // The interaction view.
    public final InteractionView interactionView;
    // The main image.
    public final ImageView mainImageView;
    // The app icon.
    public final ImageView appIconView;
    // The skip view.
    public final View skipView;
    // The close view.
    public final View closeView;
    // The title view.
    public final TextView titleView;
    // The detail view.
    public final TextView descView;
    // The call to action view.
    public final View ctaView;
    public final View ctaDownloadView;
    // The six element view.
    public final SixElementsView sixElementsView;
    // The video view .
    public final VideoView videoView;
    public final View emptyView;
    // The ad logo view.
    public final AdLogoView logoView;
    // Whether the ad is destroyed.
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    // The ad container.
    public final View adContainer;
    /**
     * Only the custom-view constructor sets this. bind gives each entry a TouchTracker whose
     * clicks are reported under the cta name.
     */
    public final List<View> customViews;
    /**
     * This is set by bind to either a ComponentAdController or a SlideVisibilityAd. It stays null
     * until bind runs, which is why destroy checks it.
     */
    public LifecycleController lifecycleController;
    /**
     * The callbacks registered in bind capture bind's parameter, not this field. Replacing the
     * field later does not redirect those callbacks.
     */
    public BaseActionInterface actionInterface;
    // The mute button.
    public final StateButton muteButton;

    /**
     * Each field is fetched from the archive by element name, and customViews stays null, so
     * custom-view click wiring is skipped for this holder.
     */
    public BaseAdViewHolder(ComponentArchive archive) {
        this.archive = archive;
        rootView = archive.getRootView();
        mediaContainer = archive
                .getElementView(AdElementType.mediaContainer, ViewGroup.class);
        interactionView = archive
                .getElementView("interaction", InteractionView.class);
        mainImageView = archive.getElementView(AdElementType.mainImage, ImageView.class);
        appIconView = archive.getElementView(AdElementType.appIcon, ImageView.class);
        skipView = archive.getElementView("skip", View.class);
        closeView = archive.getElementView(AdElementType.close, View.class);
        titleView = archive.getElementView(AdElementType.title, TextView.class);
        descView = archive.getElementView(AdElementType.desc, TextView.class);
        ctaView = archive.getElementView(AdElementType.cta, View.class);
        ctaDownloadView = archive.getElementView(AdElementType.ctaDownload, View.class);
        muteButton = archive.getElementView(AdElementType.mute, StateButton.class);
        // The lookup asks for a plain View and then casts it, so a view under this name that is
        // not a SixElementsView throws ClassCastException, while null passes through.
        sixElementsView = (SixElementsView) archive.getElementView(AdElementType.sixElements, View.class);
        videoView = archive.getElementView("video", VideoView.class);
        emptyView = archive.getElementView("", View.class);
        logoView = archive.getElementView("ad_logo", AdLogoView.class);
        adContainer = archive
                .getElementView(AdElementType.adContainer, View.class);
        customViews = null;
    }

    /**
     * Every template field is null here, so bind can only wire lifecycle events and custom-view
     * clicks; the archive click block and the video block are skipped.
     */
    public BaseAdViewHolder(View rootView, List<View> customViews) {
        this.rootView = rootView;
        this.customViews = customViews;
        archive = null;
        mediaContainer = null;
        interactionView = null;
        mainImageView = null;
        appIconView = null;
        skipView = null;
        closeView = null;
        titleView = null;
        descView = null;
        ctaView = null;
        muteButton = null;
        sixElementsView = null;
        videoView = null;
        emptyView = null;
        logoView = null;
        ctaDownloadView = null;
        adContainer = null;
    }

    /**
     * These static accessors let the anonymous listeners in bind read this holder's fields through
     * BaseAdViewHolder.this.
     */
    public static View rootViewOf(BaseAdViewHolder holder) {
        return holder.rootView;
    }

    public static View adContainerOf(BaseAdViewHolder holder) {
        return holder.adContainer;
    }

    /**
     * When standalone is true, bind uses a ComponentAdController and sets up bars only when an
     * activity is given. Otherwise it uses a SlideVisibilityAd that reports its visible fraction.
     * Then each flag bit enables one block: lifecycle listener, click trackers, video listener.
     */
    public void bind(
            boolean standalone,
            Activity activity, int flags, BaseActionInterface actionInterface
    ) {
        this.actionInterface = actionInterface;
        // One tracker collects every click registration below. It is also handed to the lifecycle
        // controller's factory, so both refer to the same instance.
        EventTracker eventTracker = new EventTracker();

        View adRootView = rootView;
        if (standalone) {
            ComponentAdController viewHolder =
                    ComponentAdController.create(eventTracker, adRootView, archive);
            if (activity != null) {
                viewHolder.setupBars(activity);
            }
            lifecycleController = viewHolder;
        } else {
            SlideVisibilityAd slideVisibilityAd =
                    SlideVisibilityAd.create2(eventTracker, adRootView, archive);
            // Each visibility change becomes a lifecycle showVisibleRatioChange event; for
            // example, a fraction of 0.5 is sent as ratio 0.5.
            slideVisibilityAd.setVisibilityCallback(fraction -> {
                Bundle bundle = new Bundle();
                bundle.putFloat("ratio", fraction);
                actionInterface.onEvent("lifecycle", "showVisibleRatioChange", bundle);
            });
            lifecycleController = slideVisibilityAd;
        }

        // Lifecycle is bit value 2, so flags of 5 (click plus video) skip this whole listener.
        if ((flags & FLAG_LIFECYCLE) != 0) {
            lifecycleController.onViewBound(rootView, new AdShowListener() {
                @Override
                public void onShowTimeDidChange(int showTimeMills) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("time", showTimeMills);
                    actionInterface.onEvent("lifecycle", "showTimeDidChange", bundle);
                }

                @Override
                public void onViewAttachStateChange(boolean isAttached) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("viewAttach", isAttached);
                    // If the root is attached but still has width 0, it has not been laid out yet,
                    // so the event is posted to the root's queue and delivered later instead of
                    // right away.
                    if (isAttached && rootViewOf(BaseAdViewHolder.this) != null &&
                            rootViewOf(BaseAdViewHolder.this).getWidth() == 0) {
                        rootViewOf(BaseAdViewHolder.this).post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        actionInterface.onEvent("lifecycle",
                                                "viewAttachStateChange", bundle);
                                    }
                                }
                        );
                    } else {
                        actionInterface.onEvent("lifecycle",
                                "viewAttachStateChange", bundle);
                    }
                }

                @Override
                public void onViewShowStatusChange(boolean isShown) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasFocus", isShown);

                    // The bounds come from adContainer when it exists and from the root otherwise.
                    // Corners (0,0) and (width,height) are mapped through DpUtils.computeOffset.
                    // If both views are null, the bundle carries only hasFocus.
                    View view = adContainerOf(BaseAdViewHolder.this) != null ? adContainerOf(BaseAdViewHolder.this)
                            : rootViewOf(BaseAdViewHolder.this);
                    if (view != null) {
                        int[] topLeft = DpUtils.computeOffset(view, new int[]{0, 0}, null);
                        int[] bottomRight = DpUtils.computeOffset(
                                view, new int[]{view.getWidth(), view.getHeight()}, null);
                        bundle.putInt("leftTopX", topLeft[0]);
                        bundle.putInt("leftTopY", topLeft[1]);
                        bundle.putInt("rightBottomX", bottomRight[0]);
                        bundle.putInt("rightBottomY", bottomRight[1]);
                        bundle.putInt("width", view.getWidth());
                        bundle.putInt("height", view.getHeight());
                    }
                    actionInterface.onEvent("lifecycle", "showStatusDidChange", bundle);
                }
            });
        }


        /* click */
        if (archive != null && (flags & FLAG_CLICK) != 0) {
            List<ComponentViewHolder> components = archive.getClickHolders();
            for (ComponentViewHolder componentHolder : components) {
                // type is the holder id that the tracker was registered with. The callback runs
                // the holder's click actions first, then builds the event bundle. Touch
                // coordinates are truncated to int, for example 12.7 becomes 12.
                TouchTracker.TouchCallback touchTracker = (downEvent, upEvent, type, extra) -> {
                    String holderType = archive.getHolder(type).getType();
                    archive.runClickActions(type);
                    EvolutionLog
                            .debug("holder view click target type: " + holderType + ", id: " + type);
                    Bundle trackParams = new Bundle();
                    trackParams.putInt("downX", (int) downEvent.getX());
                    trackParams.putInt("downY", (int) downEvent.getY());
                    trackParams.putInt("upX", (int) upEvent.getX());
                    trackParams.putInt("upY", (int) upEvent.getY());
                    // The extras are copied after the coordinates, so an extra with the same key
                    // overrides them. The id is written last, so it always wins.
                    trackParams.putAll(extra);
                    trackParams.putString("id", type);

                    // For the mute element, a touch_down only returns early after runClickActions
                    // has already run. Any other touch type flips the button, reports selected as
                    // 1 or 0, and applies the new state to the video controller when one exists.
                    if (holderType.equals(AdElementType.mute) && muteButton != null) {
                        String action = extra.getString("touchType");
                        if ("touch_down".equals(action)) {
                            return;
                        }
                        muteButton.setSelected(!muteButton.isSelected());
                        trackParams.putInt("selected", muteButton.isSelected() ? 1 : 0);

                        if (videoView != null && videoView.getVideoController() != null) {
                            videoView.getVideoController().setMuted(muteButton.isSelected());
                        }
                    }
                    actionInterface.onEvent("click", holderType, trackParams);
                };
                View componentView = componentHolder.getView();
                // Tracker choice: a swipe view with no config gets a plain SwipeTracker. A swipe
                // view whose click area is nonzero gets a SwipeTracker on its CTA view. A swipe
                // view whose click area is 0 gets nothing. Other views are handled in the else
                // branch below.
                if (componentView instanceof InteractionSwipeView) {
                    SwipeConfig swipeConfig = ((InteractionSwipeView) componentView)
                            .getSwipe();
                    if (swipeConfig == null) {
                        eventTracker.add(new SwipeTracker(componentHolder.getView(),
                                touchTracker, componentHolder.getId()));
                    } else {
                        if (((InteractionSwipeView) componentView).getSwipe().getClickArea()
                                != 0) {
                            eventTracker.add(new SwipeTracker(
                                    ((InteractionSwipeView) componentView).getCtaView(),
                                    touchTracker,
                                    componentHolder.getId(),
                                    swipeConfig.getSwipeLengthDefault(),
                                    swipeConfig.getLimitAngle(),
                                    swipeConfig.getDirection(),
                                    true
                            ));
                        }
                    }
                } else {
                    // A view with a renderer gets a SwipeTracker with true when its click area is
                    // 0. A nonzero click area gives a SwipeTracker with false for direction 1 and
                    // a TouchTracker for any other direction. A view with no renderer always gets
                    // a TouchTracker.
                    if (componentHolder.getValidRenderer() != null) {
                        SwipeConfig swipeConfig = componentHolder.getValidRenderer().getSwipe();
                        if (swipeConfig.getClickArea() == 0) {
                            eventTracker.add(new SwipeTracker(componentHolder.getView(),
                                    touchTracker,
                                    componentHolder.getId(),
                                    swipeConfig.getSwipeLengthDefault(),
                                    swipeConfig.getLimitAngle(),
                                    swipeConfig.getDirection(),
                                    true
                            ));
                        } else {
                            if (swipeConfig.getDirection() == 1) {
                                eventTracker.add(new SwipeTracker(componentHolder.getView(),
                                        touchTracker,
                                        componentHolder.getId(),
                                        swipeConfig.getSwipeLengthDefault(),
                                        swipeConfig.getLimitAngle(),
                                        swipeConfig.getDirection(),
                                        false
                                ));
                            } else {
                                eventTracker.add(new TouchTracker(componentHolder.getView(),
                                        touchTracker, componentHolder.getId()));
                            }
                        }
                    } else {
                        eventTracker.add(new TouchTracker(componentHolder.getView(),
                                touchTracker, componentHolder.getId()));
                    }
                }
            }

            // Sub-actions are reported as click events named by the element id. They carry only
            // the sub value and no coordinates.
            archive.setValues(new com.raldador.templatesdk.support.ValueMap<String, String>() {
                @Override
                public void accept(String id, String sub) {
                    EvolutionLog.debug("holder view sub click target: " + id + ", action: " + sub);
                    Bundle trackParams = new Bundle();
                    trackParams.putString("sub", sub);
                    actionInterface.onEvent("click", id, trackParams);
                }
            });
        }

        /* click on custom views */
        if (customViews != null && (flags & FLAG_CLICK) != 0) {
            for (View customView : customViews) {
                TouchTracker.TouchCallback touchTracker =
                        (downEvent, upEvent, type, extra) -> {

                            EvolutionLog.debug("holder view click target type: custom" + ", id: " + type);

                            Bundle trackParams = new Bundle();
                            trackParams.putInt("downX", (int) downEvent.getX());
                            trackParams.putInt("downY", (int) downEvent.getY());
                            trackParams.putInt("upX", (int) upEvent.getX());
                            trackParams.putInt("upY", (int) upEvent.getY());
                            trackParams.putAll(extra);
                            trackParams.putString("id", type);

                            actionInterface.onEvent("click", AdElementType.cta, trackParams);
                        };
                eventTracker.add(new TouchTracker(customView, touchTracker, AdElementType.cta));
            }
        }

        // The video listener is attached only if a controller exists at bind time; a controller
        // created later is not hooked here.
        if ((flags & FLAG_VIDEO) != 0 && videoView != null) {
            if (videoView.getVideoController() != null) {
                TVideoController videoController = videoView.getVideoController();
                videoController.setInteractionListener(new TVideoController.TInteractionListener() {
                    @Override
                    public void onStatusDidChange(TVideoController.Status status) {
                        int s;
                        Bundle bundle = new Bundle();
                        // Statuses map to codes: Ready is 1 and also adds the duration, Playing is
                        // 2, Pause is 3, Finish is 4, Error is 5, and anything else is 0.
                        switch (status) {
                            case Ready:
                                bundle.putInt("duration", videoController.getDuration());
                                s = 1;
                                break;
                            case Playing:
                                s = 2;
                                break;
                            case Pause:
                                s = 3;
                                break;
                            case Finish:
                                s = 4;
                                break;
                            case Error:
                                s = 5;
                                break;
                            default:
                                s = 0;
                                break;
                        }
                        bundle.putInt("status", s);
                        actionInterface.onEvent("video", "statusDidChange", bundle);
                    }

                    @Override
                    public void onPlayTimeDidChange(int second) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("time", second);

                        actionInterface.onEvent("video", "playTimeDidChange", bundle);
                    }

                    @Override
                    public void onProgressDidChange(TVideoController.Progress progress) {
                        int p;
                        // Progress steps map to percentages: P25 to 25, P50 to 50, P75 to 75, P100
                        // to 100, and any other value to 0.
                        switch (progress) {
                            case P25:
                                p = 25;
                                break;
                            case P50:
                                p = 50;
                                break;
                            case P75:
                                p = 75;
                                break;
                            case P100:
                                p = 100;
                                break;
                            default:
                                p = 0;
                                break;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", p);

                        actionInterface.onEvent("video", "progressDidChange", bundle);
                    }
                });
            }
        }
        // This runs after every tracker and listener above has been registered.
        // lifecycleController is never null here because both branches set it.
        lifecycleController.dispatchEvents();
    }

    public void bindDefault(boolean isFullscreen, Activity activity,
                            BaseActionInterface actionInterface) {
        // isFullscreen is passed as the standalone argument, and every flag is enabled.
        bind(isFullscreen, activity, FLAG_ALL, actionInterface);
    }

    public void setActionInterface(BaseActionInterface actionInterface) {
        this.actionInterface = actionInterface;
    }

    /**
     * This does nothing when there is no mute button, even if a video is present. Unlike a tap on
     * the mute button, it sends no event.
     */
    public void setMuted(boolean isMuted) {

        if (muteButton != null) {
            muteButton.setSelected(isMuted);

            if (videoView != null && videoView.getVideoController() != null) {
                videoView.getVideoController().setMuted(isMuted);
            }
        }
    }

    /**
     * This returns without error when the archive, the id, the holder or its raw view is missing.
     */
    public void playAnimation(String id) {
        if (archive == null || id == null) {
            return;
        }
        ComponentViewHolder holder = archive.getHolder(id);
        if (holder == null || holder.getRawView() == null) {
            return;
        }
        ViewAnimationTrigger.trigger(holder.getRawView());
    }

    public void stopAnimation(String id) {
        if (archive == null || id == null) {
            return;
        }
        ComponentViewHolder holder = archive.getHolder(id);
        if (holder == null || holder.getRawView() == null) {
            return;
        }
        // This clears the lottie_action tag. If the alliance_loop tag holds an Animator, it
        // cancels that animator and clears the tag; any other tag value is left alone.
        View view = holder.getRawView();
        if (view != null) {
            view.setTag(com.seldenix.ssp.ad.utils.R.id.lottie_action, null);
            Object loopAnimator = view.getTag(com.seldenix.ssp.ad.utils.R.id.alliance_loop);
            if (loopAnimator instanceof Animator) {
                ((Animator) loopAnimator).cancel();
                view.setTag(com.seldenix.ssp.ad.utils.R.id.alliance_loop, null);
            }
        }
    }

    /**
     * This reads the archive's private holderMap field by reflection. Any failure, including a
     * missing field or a null map, is caught and logged instead of thrown, and holders already
     * triggered stay triggered.
     */
    public void playAllAnimations() {
        if (archive == null) {
            return;
        }
        try {
            Field field = archive.getClass().getDeclaredField("holderMap");
            field.setAccessible(true);
            Map<String, ComponentViewHolder> map = (Map<String, ComponentViewHolder>) field.get(archive);
            for (ComponentViewHolder holder : map.values()) {
                if (holder != null && holder.getRawView() != null) {
                    ViewAnimationTrigger.trigger(holder.getRawView());
                }
            }
        } catch (Exception e) {
            EvolutionLog.error("playAllAnimations error: " + e.getMessage());
        }
    }

    /**
     * super.finalize runs in the finally block, so it still runs if destroy throws.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            if (!destroyed.get()) {
                destroy();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * release ad resources
     */
    public void destroy() {
        // getAndSet lets only the first caller release resources, whether that call comes from
        // code or from finalize. Resources are released in order: video controller, then lifecycle
        // controller, then archive.
        if (!destroyed.getAndSet(true)) {
            if (videoView != null && videoView.getVideoController() != null) {
                TVideoController videoController = videoView.getVideoController();
                if (videoController != null) {
                    videoController.release();
                }
            }

            if (lifecycleController != null) {
                lifecycleController.destroy();
            }

            if (archive != null) {
                archive.destroy();
            }
        }
    }

    public View getAdContainer() {
        return adContainer;
    }

    public AdLogoView getLogoView() {
        return logoView;
    }

    public ImageView getAppIconView() {
        return appIconView;
    }

    public View getCtaView() {
        return ctaView;
    }

    public View getCloseView() {
        return closeView;
    }

    public TextView getDescView() {
        return descView;
    }

    public View getCtaDownloadView() {
        return ctaDownloadView;
    }

    public InteractionView getInteractionView() {
        return interactionView;
    }

    public ImageView getMainImageView() {
        return mainImageView;
    }

    public ViewGroup getMediaContainer() {
        return mediaContainer;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getRootView() {
        return rootView;
    }

    public SixElementsView getSixElementsView() {
        return sixElementsView;
    }

    public View getSkipView() {
        return skipView;
    }

    public StateButton getMuteButton() {
        return muteButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    /**
     * Gets the raw view by archive id.
     *
     * @param id the id.
     * @return the view, maybe null.
     */
    public View findView(String id) {
        // This returns null for holders without an archive and for ids that have no holder.
        if (archive == null) {
            return null;
        }
        ComponentViewHolder holder = archive.getHolder(id);
        if (holder != null) {
            return holder.getRawView();
        }
        return null;
    }
}
