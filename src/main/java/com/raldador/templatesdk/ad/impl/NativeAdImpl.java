/*
 * Renders a template-based native ad and wires up its runtime behaviour. Callers configure it
 * through the setters, set an AdEventListener, then call postRender, or renderNow on the UI
 * thread. renderNow builds a fresh ComponentArchive from the AdTemplateModel, renders it into the
 * parent, fills in text, logo, icon and mute state from NativeAdData, and attaches a lifecycle
 * controller. Clicks, visibility changes and ticks from that controller, plus video events from
 * the template's video controller, are turned into AdEventListener and VideoInteractionListener
 * callbacks. The archive, video controller and lifecycle controller are replaced on every
 * successful render.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.listener.ClickListener;
import com.seldenix.ssp.ad.listener.ViewShowListener;
import com.seldenix.ssp.ad.registry.ComponentRegistry;
import com.raldador.templatesdk.ad.api.BaseAdInterface;
import com.raldador.templatesdk.ad.api.BaseAdViewHolder;
import com.raldador.templatesdk.ad.api.NativeAdData;
import com.raldador.templatesdk.ad.api.RenderSDK;
import com.raldador.templatesdk.ad.api.VideoInteractionListener;
import com.raldador.templatesdk.inset.ExposureHost;
import com.raldador.templatesdk.re.core.AdTemplateModel;
import com.raldador.templatesdk.re.core.Archive;
import com.raldador.templatesdk.re.core.ComponentArchive;
import com.raldador.templatesdk.re.core.ComponentConfig;
import com.raldador.templatesdk.re.core.ComponentException;
import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.EvolutionLog;
import com.raldador.templatesdk.re.core.LayoutSource;
import com.raldador.templatesdk.re.core.RenderType;
import com.raldador.templatesdk.re.element.VideoInteractionView;
import com.raldador.templatesdk.re.element.VideoView;
import com.raldador.templatesdk.re.layout.DpUtils;
import com.raldador.templatesdk.re.layout.Size;
import com.raldador.templatesdk.re.video.TVideoController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NativeAdImpl implements BaseAdInterface {
    public final NativeAdData adData;
    /**
     * Holds the element names added by setExpandableText, which are passed to the archive as
     * container ids on each render. Names added after a render only apply to the next one, and
     * duplicates are kept.
     */
    public final List<String> extraKeys = new ArrayList<>();
    public CustomViewSource customViewSource;
    /**
     * Taken from the template's video holder during render, and stays null for templates without
     * one.
     */
    public TVideoController videoController;
    public LifecycleController lifecycleController;
    public ComponentArchive archive;

    /**
     * Current mute state; the Mute interaction toggles it and updateMuteIcon displays it.
     */
    public boolean muted;

    /**
     * When false, Mute interactions are dropped entirely and never reach onInteraction.
     */
    public boolean muteEnabled = true;

    public boolean autoPlay = true;

    public BaseAdViewHolder viewHolder;


    public com.seldenix.ssp.ad.aa.b showListener;
    public VideoInteractionListener videoListener;
    /*
     * render failed
     * */
    public static final int RENDER_FAILED = 1;

    /**
     * renderNow reports success or failure through this interface. The remaining callbacks come
     * from the lifecycle controller that is wired up after a successful render.
     */
    public interface AdEventListener {
        void onTimeChanged(int time);


        void onAdClicked();

        void onRenderSuccess();

        void onRenderFailed(int code, String massage);


        void onAdClosed();

        void onAdExposed();

        void onInteraction(AdUserInteraction action);

        void onAdShown();

    }

    public AdEventListener eventListener;

    @Override
    public void setTimeConfig(String resourceName, long timeStart, int duration, int deltaStart, int deltaEnd) {
        BaseAdInterface.super.setTimeConfig(resourceName, timeStart, duration, deltaStart, deltaEnd);
        // Requires a prior render, since archive is null until renderNow builds it. An unknown
        // resource name is ignored, and timeStart is narrowed to int before it is registered as a
        // custom translate.
        String id = archive.getTypeId(resourceName);
        if (id == null) {
            return;
        }
        archive.getActionManager().addCustomTranslate((int) timeStart, deltaStart, deltaEnd, duration, id);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        BaseAdInterface.super.setAutoPlay(autoPlay);
        this.autoPlay = autoPlay;
        // Turning auto-play on also marks the ad as muted, and turning it off unmutes it. The mute
        // icon shows this at the next render.
        muted = autoPlay;
    }


    @Override
    public void setCustomViewSource(CustomViewSource source) {
        BaseAdInterface.super.setCustomViewSource(source);
        customViewSource = source;
    }

    @Override
    public void setVideoInteractionListener(VideoInteractionListener videoInteractionListener) {
        BaseAdInterface.super.setVideoInteractionListener(videoInteractionListener);
        videoListener = videoInteractionListener;
    }

    @Override
    public void setShakeEnabled(boolean enable) {
        BaseAdInterface.super.setShakeEnabled(enable);
        muteEnabled = enable;
    }

    @Override
    public void setSkipCountdown(String resourceName, long timeStart, boolean isOpen) {
        BaseAdInterface.super.setSkipCountdown(resourceName, timeStart, isOpen);
        String id = archive.getTypeId(resourceName);
        if (id == null) {
            return;
        }
        // Has the same preconditions as setTimeConfig and registers a timed visibility change for
        // the named element.
        archive.getActionManager().addCustomVisibility((int) timeStart, isOpen, id);
    }

    @Override
    public void setExpandableText(String resourceName) {
        extraKeys.add(resourceName);
    }


    public NativeAdImpl(AdTemplateModel sourceData, NativeAdData adData) {
        this.adHost = sourceData;
        this.adData = adData;

    }

    public final AdTemplateModel adHost;

    public AdTemplateModel getAdHost() {
        return adHost;
    }

    @Override
    public void setShowListener(com.seldenix.ssp.ad.aa.b listener) {
        this.showListener = listener;
    }

    @Override
    public <T extends View> T findViewByName(String acName, Class<T> clazz) {
        try {
            // Any failure, including a null archive before the first render, yields null instead
            // of an exception.
            return archive.getElementView(acName, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * Render interface entry
     * Posts the render flow to the UI dispatcher
     * */
    public void postRender(ViewGroup parentContainer, Size forcedTemplateSize,
                           Activity containingScope, boolean performsLifecycleCheck) {
        // The render runs later on the UI dispatcher, so results arrive asynchronously through the
        // event listener.
        UiDispatcher.getInstance().post(() -> renderNow(parentContainer, forcedTemplateSize,
                containingScope, performsLifecycleCheck));
    }

    /*
     * Execute the render flow synchronously, you can control the thread execution in the caller
     * @param forcedTemplateSize override template size
     * @param containingScope Get screen width/height when no template size is given
     * @param handleLifecycle Selects the lifecycle controller
     * */
    public final void renderNow(ViewGroup parentContainer,
                                Size forcedTemplateSize,
                                Activity containingScope,
                                boolean handleLifecycle) {
        Size targetSize;
        // The forced size is used only when both sides are positive. Otherwise the default display
        // size, converted from pixels to dp, replaces both sides; for example, a forced 320x0
        // becomes the screen size. That branch needs a non-null activity.
        if (forcedTemplateSize != null && forcedTemplateSize.width > 0 && forcedTemplateSize.height > 0) {
            targetSize = forcedTemplateSize;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) containingScope.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            targetSize = Size.of(DpUtils.pxToDp(containingScope, widthPixels), DpUtils.pxToDp(containingScope, heightPixels));
        }
        // The activity is held weakly here; dispatchInteraction later reads it to start
        // activities.
        adHost.activityRef = new WeakReference<Activity>(containingScope);

        String errorNotice;
        LayoutSource layoutSrc = new LayoutSource();
        // The layout source uses the application context, while the render below uses the parent's
        // context.
        layoutSrc.contextRef = new WeakReference<>(RenderSDK.getApplication());
        Archive archiveBuilder = RenderType.NATIVE.archiveFactory.create(layoutSrc);
        ComponentViewHolder videoVH = null;
        View targetView = null;
        try {
            this.archive = archiveBuilder.build(adHost);
            // The custom view hook is installed only when a source has been set, and wrapHolder
            // hands each holder to that source.
            if (customViewSource != null) {
                archive.setCustomViewSource(NativeAdImpl.this::wrapHolder);
            }
            this.archive.setContainerIds(extraKeys);
            targetView = archive.render(parentContainer.getContext(), targetSize);
            // This message is used only when render returns a null view without throwing.
            errorNotice = "template render failure";
        } catch (ComponentException e) {
            errorNotice = "template render failure, " + e.getMessage();
            EvolutionLog.error(e);
        }
        // Success needs both a view and an archive. After a ComponentException the archive field
        // may still hold the one from an earlier render, but targetView stays null, so this branch
        // is not taken.
        if (targetView != null && this.archive != null) {
            // Content and the mute icon are bound before success is reported, and the view is
            // added to the parent only after onRenderSuccess returns.
            bindAdContent();
            updateMuteIcon();

            eventListener.onRenderSuccess();
            parentContainer.addView(targetView);
            ExposureHost host = new ExposureHost();
            ComponentArchive store = this.archive;
            // With true, a ComponentAdController is used and its bars are set up for the activity.
            // With false, a SlideVisibilityAd drives visibility from an ExposureTracker.
            if (handleLifecycle) {
                ComponentAdController controller = ComponentAdController.create(host, parentContainer, store);
                controller.setupBars(containingScope);
                lifecycleController = controller;
            } else {
                lifecycleController = SlideVisibilityAd.create2(host, parentContainer, store);
            }
            // ClickAd, CallToAction, Shake, Rotate and Sweep become onAdClicked, and Close becomes
            // onAdClosed; privacy, permission and foundation clicks open a page. All of these
            // return without calling onInteraction, while Mute and any other action reach it.
            lifecycleController.onAdEvent(new ClickListener() {
                @Override
                public void onClickWithType(AdUserInteraction action) {
                    EvolutionLog.debug("baseAd.onClickWithType: " + action);
                    switch (action) {
                        case ClickAd:
                        case CallToAction:
                        case Shake:
                        case Rotate:
                        case Sweep:
                            eventListener.onAdClicked();
                            return;
                        case Close:
                            eventListener.onAdClosed();
                            return;
                        case Mute:
                            // If toggling is disabled, the action is dropped here. Otherwise, for
                            // example muted false → true, the video, the video listener and the
                            // icon are all updated, and onInteraction still fires afterwards.
                            if (!muteEnabled) {
                                return;
                            }
                            muted = !muted;
                            if (videoController != null) {
                                videoController.setMuted(muted);
                            }
                            if (videoListener != null) {
                                videoListener.onMuteChanged(muted);
                            }
                            updateMuteIcon();
                            break;
                        case ClickPrivacy:
                        case ClickPermission:
                        case ClickFoundation:
                            dispatchInteraction(action);
                            return;
                        default:
                            break;
                    }
                    eventListener.onInteraction(action);
                }
            });

            // The holder's user data is cast to TVideoController and its raw view to VideoView, so
            // the template has to supply those types.
            if (archive.getVideoHolder() != null)
                videoVH = archive.getVideoHolder();
            if (null != videoVH) {
                videoController = (TVideoController) videoVH.getUserData();


                // Each forwarder checks videoListener at call time, so a listener set after
                // rendering still receives events.
                videoController.setInteractionListener(new TVideoController.TInteractionListener() {
                    @Override
                    public void onPlayTimeDidChange(int currentSecond) {
                        if (videoListener != null) {
                            videoListener.onSeek(currentSecond);
                        }
                    }

                    @Override
                    public void onProgressDidChange(TVideoController.Progress progress) {
                        if (videoListener != null) {
                            videoListener.onProgress(progress);
                        }
                    }

                    @Override
                    public void onStatusDidChange(TVideoController.Status status) {
                        if (videoListener != null) {
                            videoListener.onStatusChanged(status);
                        }
                    }
                });


                bindInteractionView((VideoView) videoVH.getRawView());
            }
            // A final copy for the listener below. With auto-play on, the video plays while the view
            // is viewable; it pauses otherwise. With no video this does nothing.
            TVideoController finalVideoController = videoController;
            lifecycleController.onViewBound(targetView, new ViewShowListener() {
                @Override
                public void onShowTimeDidChange(int second) {
                }

                @Override
                public void onViewAttachStateChange(boolean isAttached) {
                }

                @Override
                public void onViewShowStatusChange(boolean viewable) {
                    if (finalVideoController != null) {
                        if (viewable) {
                            if (NativeAdImpl.this.autoPlay) {
                                finalVideoController.play();
                            }
                        } else {
                            finalVideoController.pause();
                        }
                    }
                }
            });
            lifecycleController.setListener(new LifecycleController.LifecycleListener() {
                @Override
                public void onTick(int elapsedTime) {
                    // Exposure fires only on a tick whose elapsed time is exactly 1000, and it
                    // also runs the archive's exposed sub-actions. Every tick, including that one,
                    // is passed on to onTimeChanged.
                    if (elapsedTime == 1000) {
                        eventListener.onAdExposed();
                        archive.runSubActions("exposed");
                    }
                    eventListener.onTimeChanged(elapsedTime);
                }

                @Override
                public void onCountdown(int remainTime) {
                }

                @Override
                public void onStatusChanged(LifecycleController.Status from, LifecycleController.Status to) {
                    // onAdShown fires only on a transition from UNKNOWN to SHOWING, not when
                    // showing resumes from any other state.
                    if (to == LifecycleController.Status.SHOWING && from == LifecycleController.Status.UNKNOWN) {
                        eventListener.onAdShown();
                    }
                }
            });
            // Event dispatch starts last, once the click, view-bound and lifecycle listeners are
            // all attached.
            lifecycleController.dispatchEvents();
            archive.dispatchEvent(0);
        } else {
            // A failure is reported with code RENDER_FAILED (1) and the message chosen above.
            eventListener.onRenderFailed(NativeAdImpl.RENDER_FAILED, errorNotice);
        }
    }


    /**
     * For non-video ads the mute element is hidden and the method returns early. For video ads,
     * the drawable named icon_jingyin is set when muted and icon_shengyin otherwise, both looked
     * up by name in the application package. The mainImage element is then hidden even when the
     * application or the mute element is missing.
     */
    public void updateMuteIcon() {
        ImageView imageVolume = archive.getElementView("mute", ImageView.class);

        if (!adData.isVideo() && imageVolume != null) {
            imageVolume.setVisibility(View.GONE);
            return;
        } else if (adData.isVideo() && RenderSDK.getApplication() != null && imageVolume != null) {
            if (muted) {
                imageVolume.setImageResource(RenderSDK.getApplication().getApplicationContext().getResources().getIdentifier("icon_jingyin", "drawable", RenderSDK.getApplication().getPackageName()));
            } else {
                imageVolume.setImageResource(RenderSDK.getApplication().getApplicationContext().getResources().getIdentifier("icon_shengyin", "drawable", RenderSDK.getApplication().getPackageName()));
            }
        }
        View mainImage = archive.getElementView("mainImage", View.class);
        if (adData.isVideo() && mainImage != null) {
            mainImage.setVisibility(View.GONE);
        }

    }

    public ComponentArchive getComponentArchive() {
        return archive;
    }

    /**
     * The archive calls this only if it was installed during render, which happens only when
     * customViewSource was non-null.
     */
    public final ComponentViewHolder wrapHolder(ComponentViewHolder holder, ComponentConfig config) {
        return customViewSource.createCustomView(holder, config);
    }

    /**
     * Fills in the video's interaction overlay. The icon uses the app icon URL if present, then
     * the ad icon URL, and loads nothing if both are empty. The title uses the ad title, or a
     * fixed placeholder that differs for app and non-app ads.
     */
    public final void bindInteractionView(VideoView videoView) {
        VideoInteractionView interactionView = videoView.getInteractionView();
        boolean adaptApp = adData.getAppInfo() != null;

        if (interactionView != null) {
            final ImageView iconView = interactionView.getAppIconImageView();
            if (iconView != null) {
                String url = adaptApp ? adData.getAppInfo().getAppIconUrl() : null;
                if (TextUtils.isEmpty(url))
                    url = adData.getIconUrl();
                if (!TextUtils.isEmpty(url)) {
                    ComponentRegistry.getInstance().getOrCreateComponent().loadImage(url, iconView);
                }
            }
            final TextView titleText = interactionView.getAppTitleTextView();
            if (titleText != null) {
                if (TextUtils.isEmpty(adData.getTitle())) {
                    if (adaptApp) {
                        titleText.setText("Android 应用");
                    } else {
                        titleText.setText("查看网页");
                    }
                } else {
                    titleText.setText(adData.getTitle());
                }
            }
        }
    }

    /**
     * Creates the view holder over the current archive and fills in parts the ad data leaves
     * empty.
     */
    public final void bindAdContent() {
        viewHolder = new BaseAdViewHolder(archive);

        // The default logo is shown only when there is neither a logo URL nor a logo bitmap. A
        // bitmap is copied into both the logo view's image and any element typed logo.
        boolean showDefaultLogo = true;
        if (adData.getLogoUrl() == null || adData.getLogoUrl().isEmpty()) {
            if (adData.getLogoBitmap() != null) {
                if (viewHolder.getLogoView() != null) {
                    if (viewHolder.getLogoView().getLogoImageView() != null) {
                        viewHolder.getLogoView().getLogoImageView().setImageBitmap(adData.getLogoBitmap());
                    }
                }
                if (archive.getTypeId("logo") != null) {
                    if (viewHolder.findView(archive.getTypeId("logo")) != null) {
                        View logoImgView = viewHolder.findView(archive.getTypeId("logo"));
                        if (logoImgView instanceof ImageView) {
                            ((ImageView) logoImgView).setImageBitmap(adData.getLogoBitmap());
                        }
                    }
                }
                showDefaultLogo = false;
            }
        } else {
            showDefaultLogo = false;
        }
        if (viewHolder.getLogoView() != null) {
            viewHolder.getLogoView().showDefaultLogo(showDefaultLogo);
        }
        // When a logo URL or bitmap is provided, an element typed defaultLogo is hidden as well.
        if (!showDefaultLogo && archive.getTypeId("defaultLogo") != null) {
            View defaultLogoView = viewHolder.findView(archive.getTypeId("defaultLogo"));
            if (defaultLogoView != null) {
                defaultLogoView.setVisibility(View.GONE);
            }
        }

        // The icon is changed here only when both the app icon URL and the ad icon URL are empty.
        // It then gets default_app_icon for app ads, or default_web_icon otherwise.
        ImageView iconView = viewHolder.getAppIconView();
        boolean isApp = adData.getAppInfo() != null;
        if (iconView != null) {
            String iconImgUrl = isApp
                    ? adData.getAppInfo().getAppIconUrl()
                    : null;
            if (TextUtils.isEmpty(iconImgUrl)) {
                iconImgUrl = adData.getIconUrl();
            }
            if (TextUtils.isEmpty(iconImgUrl)) {
                if (isApp) {
                    iconView.setImageResource(RenderSDK.getApplication()
                            .getApplicationContext()
                            .getResources()
                            .getIdentifier("default_app_icon", "drawable",
                                    RenderSDK.getApplication().getPackageName()));
                } else {
                    iconView.setImageResource(RenderSDK.getApplication()
                            .getApplicationContext()
                            .getResources()
                            .getIdentifier("default_web_icon", "drawable",
                                    RenderSDK.getApplication().getPackageName()));
                }
            }
        }
        // Title and description get placeholder text only when the ad data leaves them empty, and
        // the title placeholder differs between app and non-app ads.
        TextView titleTxt = viewHolder.getTitleView();
        if (titleTxt != null && TextUtils.isEmpty(adData.getTitle())) {
            if (!isApp) {
                titleTxt.setText("查看网页");
            } else {
                titleTxt.setText("Android 应用");
            }
        }
        TextView descTxt = viewHolder.getDescView();
        if (descTxt != null && TextUtils.isEmpty(adData.getDesc())) {
            descTxt.setText("点击查看详情");
        }
    }

    /**
     * Does nothing unless there is app info and the activity is still alive. Privacy and
     * permission clicks map to their URLs, and foundation maps to the package name; the result is
     * passed as the url extra to WebViewActivity. A null value opens nothing.
     */
    public final void dispatchInteraction(AdUserInteraction action) {
        NativeAdData.AppInfo appInfo = adData.getAppInfo();
        Context context = adHost.activityRef.get();
        if (appInfo != null && context != null) {
            String url = null;
            switch (action) {
                case ClickPrivacy:
                    url = appInfo.getPrivacyUrl();
                    break;
                case ClickPermission:
                    url = appInfo.getPermissionUrl();
                    break;
                case ClickFoundation:
                    url = appInfo.getPackageName();
                    break;

                default:
                    break;
            }
            if (url != null) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }

        }
    }

    public BaseAdViewHolder getViewHolder() {
        return viewHolder;
    }


    /**
     * Must be called before rendering, since renderNow uses this listener without null checks.
     */
    public void setEventListener(AdEventListener listener) {
        this.eventListener = listener;
    }

}
