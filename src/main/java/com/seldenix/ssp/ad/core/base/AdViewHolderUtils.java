/*
 * Binds ad data from an AdContext onto template view holders and manages parts of their lifecycle.
 * bindAdMedia loads images through ImageLoader right away, while video goes through VideoCache and
 * is set up and started on the UI thread when the file arrives. bindAdContent runs the text and
 * app-info binders in a fixed order. The blur-from-video path captures and blurs a frame on the
 * dispatcher's pool and posts the result back to the UI thread. The download-progress and
 * template-name helpers are independent of the binders, and every public entry point returns early
 * on a null holder.
 */
package com.seldenix.ssp.ad.core.base;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.callback.FileCallback;
import com.seldenix.ssp.ad.core.base.type.AdLdpType;
import com.seldenix.ssp.ad.core.base.type.AdStatus;
import com.seldenix.ssp.ad.core.base.type.AdType;
import com.seldenix.ssp.ad.core.base.type.DownloadStatus;
import com.seldenix.ssp.ad.core.internal.SDKThreadDispatcher;
import com.seldenix.ssp.ad.core.log.AdLogDispatcher;
import com.seldenix.ssp.ad.core.log.AdLogEvent;
import com.seldenix.ssp.ad.core.template.TemplateManager;
import com.seldenix.ssp.ad.deeplink.DeepLinkChecker;
import com.seldenix.ssp.ad.download.AppInstallChecker;
import com.seldenix.ssp.ad.download.VideoCache;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.ui.ActivityStateChecker;
import com.seldenix.ssp.ad.ui.BitmapBlur;
import com.seldenix.ssp.ad.utils.ListUtils2;
import com.raldador.templatesdk.ad.api.BaseAdViewHolder;
import com.raldador.templatesdk.ad.api.content.ProgressContent;
import com.raldador.templatesdk.ad.api.content.SixElements;
import com.raldador.templatesdk.ad.api.content.TextContent;
import com.raldador.templatesdk.re.element.InteractionView;
import com.raldador.templatesdk.re.element.SixElementsView;
import com.raldador.templatesdk.re.element.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Template view holder utilities.
 * Provides common binding, lifecycle, and video/image loading methods.
 */
public final class AdViewHolderUtils {

    // ==================== ViewHolder Lifecycle ====================

    /**
     * 销毁模版  比如播放器 在不需要时调用
     */
    public static void destroy(BaseAdViewHolder holder) {
        // A null holder is ignored, so callers can destroy without checking first.
        if (holder == null) {
            return;
        }
        // An exception from the holder's own teardown is caught and reported as a log event with
        // code "004" instead of reaching the caller.
        try {
            holder.destroy();
        } catch (Exception e) {
            AdLogEvent adLogEvent = AdLogEvent.fromException(e, "004", "TemplateViewHolderUtils: destroyViewHolder");
            AdLogDispatcher.getInstance().report(adLogEvent);
        }
    }

    // ==================== Video Operations ====================

    /**
     * Play video for the holder's video view.
     */
    public static void playVideo(BaseAdViewHolder holder) {
        // Without a holder, video view or controller this is a no-op. getVideoView() is called
        // again on each step rather than cached.
        if (holder == null || holder.getVideoView() == null) return;
        if (holder.getVideoView().getVideoController() != null) {
            holder.getVideoView().getVideoController().play();
        }
    }

    /**
     * Pause video for the holder's video view.
     */
    public static void pauseVideo(BaseAdViewHolder holder) {
        // Same guards as playVideo, so pausing a holder with no video is silently skipped.
        if (holder == null || holder.getVideoView() == null) return;
        if (holder.getVideoView().getVideoController() != null) {
            holder.getVideoView().getVideoController().pause();
        }
    }

    // ==================== Content Binding ====================

    /**
     * Bind video/image media from ad data to the holder.
     */
    public static void bindAdMedia(BaseAdViewHolder holder, AdContext adContext) {
        // Missing holder, context or ad data means nothing is bound. Material itself may still be
        // null and is checked per branch below.
        if (holder == null || adContext == null || adContext.adData == null) {
            return;
        }
        Material material = adContext.adData.getMaterial();
        // The main image uses only the first URL in the list.
        if (material != null && !ListUtils2.isEmpty(material.getImgurl())) {
            ImageView imageView = holder.getMainImageView();
            if (imageView != null) {
                ImageLoader.getInstance().load(material.getImgurl().get(0), imageView);
            }
            // REWARD ads get no blur background. loadBlurBackground reads image index 0 with no
            // check of its own, so it relies on the non-empty list checked just above.
            if (adContext.adType != AdType.REWARD) {
                loadBlurBackground(holder, adContext);
            }
        }

        // The same non-empty check guards the group binder, which assumes the image list exists.
        if (material != null && !ListUtils2.isEmpty(material.getImgurl())) {
            bindImageGroup(material, holder);
        }

        VideoView videoView = holder.getVideoView();
        // Video is fetched only when both a video view and a video URL exist. Otherwise the view
        // is left untouched.
        if (videoView != null && material != null) {
            String videoUrl = material.getVideourl();
            if (videoUrl != null) {
                VideoCache.getInstance().fetch(videoUrl, new FileCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        final File videoFile = (File) data;
                        // The cache callback can run off the UI thread, so view setup is posted to
                        // it.
                        SDKThreadDispatcher.getInstance().runOnUiThread(() -> {
                            try {
                                videoView.setupVideoUrl(videoFile.getAbsolutePath());
                                // A DRAW ad is started only if its status is SHOWING when the file
                                // arrives. For example, a DRAW ad still off screen gets its URL
                                // set but is not started here. Every other type starts as soon as
                                // the file is ready.
                                if (adContext.adType == AdType.DRAW) {
                                    if (adContext.adStatus == AdStatus.SHOWING) {
                                        videoView.getVideoController().start();
                                    }
                                } else {
                                    videoView.getVideoController().start();
                                }
                            } catch (Exception e) {
                                // Setup or start failures are reported with code "004" and not
                                // rethrown, since they run inside a posted task.
                                AdLogEvent adLogEvent = AdLogEvent.fromException(e,"004", "TemplateViewHolderUtils: load video");
                                AdLogDispatcher.getInstance().report(adLogEvent);
                            }
                        });
                    }
                    // A failed fetch is dropped, leaving the video view without a URL and with no
                    // log event.
                    @Override public void onFailure(int code, String message) {}
                });
            }
        }
    }

    /**
     * Bind up to three group images, hiding containers without an image.
     */
    private static void bindImageGroup(Material material, BaseAdViewHolder holder) {
        // Material and its image list are assumed non-null, as bindAdMedia checks before calling.
        if (holder == null) return;

        // The three lists stay index-aligned. Each container found adds exactly one entry,
        // possibly null, to imageViews and blurViews, so index i always refers to the same slot.
        final List<View> containers = new ArrayList<>();
        final List<ImageView> imageViews = new ArrayList<>();
        final List<ImageView> blurViews = new ArrayList<>();

        // Containers missing from the template are skipped, so list index can differ from slot
        // number. If container 0 is absent, container 1 sits at index 0 and receives the first
        // URL.
        View container0 = holder.findView("group_image_container_0");
        if (container0 != null) {
            containers.add(container0);
            View img0 = holder.findView("group_image_0");
            if (img0 instanceof ImageView) imageViews.add((ImageView) img0);
            else imageViews.add(null);
            View blur0 = holder.findView("blur_background_0");
            if (blur0 instanceof ImageView) blurViews.add((ImageView) blur0);
            else blurViews.add(null);
        }

        View container1 = holder.findView("group_image_container_1");
        if (container1 != null) {
            containers.add(container1);
            View img1 = holder.findView("group_image_1");
            if (img1 instanceof ImageView) imageViews.add((ImageView) img1);
            else imageViews.add(null);
            View blur1 = holder.findView("blur_background_1");
            if (blur1 instanceof ImageView) blurViews.add((ImageView) blur1);
            else blurViews.add(null);
        }

        View container2 = holder.findView("group_image_container_2");
        if (container2 != null) {
            containers.add(container2);
            View img2 = holder.findView("group_image_2");
            if (img2 instanceof ImageView) imageViews.add((ImageView) img2);
            else imageViews.add(null);
            View blur2 = holder.findView("blur_background_2");
            if (blur2 instanceof ImageView) blurViews.add((ImageView) blur2);
            else blurViews.add(null);
        }

        // A slot is shown only if its image view exists and the URL list has a non-null entry at
        // its index. For example, with two URLs and three containers, index 2 is set GONE.
        for (int i = 0; i < containers.size(); i++) {
            View container = containers.get(i);
            ImageView imageView = imageViews.get(i);
            ImageView blurView = blurViews.get(i);

            if (imageView != null && material.getImgurl().size() > i && material.getImgurl().get(i) != null) {
                container.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(material.getImgurl().get(i), imageView);
                if (blurView != null) {
                    // The blur view is optional and gets a blurred copy of the same URL.
                    ImageLoader.getInstance().loadBlurred(material.getImgurl().get(i), blurView);
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bind all ad content.
     */
    public static void bindAdContent(BaseAdViewHolder holder, AdContext adContext) {
        // Same guard as the other binders. Material may be null, and each sub-binder copes with
        // that.
        if (holder == null || adContext == null || adContext.adData == null) return;

        Material material = adContext.adData.getMaterial();

        // Bind app info (only for template types that have it)
        bindAppInfo(material, holder);

        // Bind titles and descriptions
        bindTitle(holder, adContext);
        // Passing true lets non-NATIVE/BANNER ads without a description fall back to the default
        // text instead of hiding the view.
        bindDescription(holder, adContext, true);

        // Start interaction animations
        InteractionView interactionView = holder.getInteractionView();
        // Animations start after the title and description are bound and before the CTA and icon.
        if (interactionView != null) {
            interactionView.startAnimations();
        }

        // Bind CTA button text
        bindActionText(holder, adContext);

        // Bind icon
        bindIcon(holder, adContext);
    }

    /**
     * Bind icon image or app-name text fallback.
     */
    public static void bindIcon(BaseAdViewHolder holder, AdContext adContext) {
        if (holder == null || adContext == null || adContext.adData == null) return;

        Material material = adContext.adData.getMaterial();
        ImageView appIconView = holder.getAppIconView();
        // The text icon is looked up by name and may be absent or not a TextView.
        View textIconView = holder.findView("ad_text_icon_view");

        // With no app icon view, nothing is done, even if a text icon exists.
        if (appIconView != null) {
            // When an icon URL is present, the image is loaded and the text fallback is hidden.
            if (material != null && !TextUtils.isEmpty(material.getIconurl())) {
                ImageLoader.getInstance().load(material.getIconurl(), appIconView);
                if (textIconView != null) {
                    textIconView.setVisibility(View.GONE);
                }
            } else {
                bindIconFallbackText(appIconView, textIconView, material, adContext);
            }
        }
    }

    private static void bindIconFallbackText(ImageView appIconView, View textIconView, Material material, AdContext adContext) {
        // This default two-line text is used when the material has no app name.
        String title = "今日\n推荐";
        if (material != null && !TextUtils.isEmpty(material.getApkname())) {
            String apkName = material.getApkname();
            // Names longer than four characters are cut to their first four, split into two lines
            // of two. For example, "ABCDEF" becomes "AB\nCD". Names of four or fewer characters
            // are kept whole.
            if (apkName.length() > 4) {
                title = apkName.substring(0, 2) + "\n" + apkName.substring(2, 4);
            } else {
                title = apkName;
            }
        }

        // Without a TextView fallback the method stops here, and the icon view stays visible with
        // no image.
        if (!(textIconView instanceof TextView)) return;
        TextView textView = (TextView) textIconView;
        // The length count includes the newline, so the default and split names (5 characters) get
        // multi-line. A plain four-character name also does, though it has no break.
        if (title.length() >= 4) textView.setSingleLine(false);
        textView.setText(title);
        textView.setVisibility(View.VISIBLE);
        // DRAW ads hide the icon at once. Other types hide it only after the layout callback finds
        // a non-zero size.
        if (adContext != null && adContext.adType == AdType.DRAW) {
            appIconView.setVisibility(View.GONE);
        }

        // Size the text icon to the icon's laid-out bounds, then hide the icon
        appIconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so it runs once. If the icon has
                // zero width or height at that moment, the text is not resized, the icon stays
                // visible, and there is no retry.
                appIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = appIconView.getWidth();
                int height = appIconView.getHeight();
                if (width > 0 && height > 0) {
                    ViewGroup.LayoutParams params = textView.getLayoutParams();
                    if (params == null) {
                        // If the text view has no layout params yet, fresh wrap-content params are
                        // created so the icon's size can still be applied.
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.width = width;
                    params.height = height;
                    // Uniform auto-size scales the text to fit the box copied from the icon.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                    textView.setLayoutParams(params);
                    // The padding is 4 raw pixels on each side, not density-scaled.
                    textView.setPadding(4, 4, 4, 4);
                    textView.requestLayout();
                    appIconView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Bind CTA button text from ad data.
     */
    public static void bindActionText(BaseAdViewHolder holder, AdContext adContext) {
        if (holder == null || adContext == null || adContext.adData == null) return;
        Material material = adContext.adData.getMaterial();
        View ctaView = holder.getCtaView();
        // Only a CTA that implements TextContent gets a label. Any other CTA type is skipped.
        if (!(ctaView instanceof TextContent)) return;
        TextContent btnText = (TextContent) ctaView;

        // The default label is the longer wording for DRAW and a shorter one otherwise. It is kept
        // when the material is null or the landing type matches neither branch.
        String finalText = adContext.adType == AdType.DRAW ? "查看详情" : "查看";

        if (material != null) {
            if (adContext.ldpType == AdLdpType.DEEP_LINK) {
                // For deep links the label changes only when the checker says the target should be
                // downloaded. For non-DRAW ads the new label equals the default, so only DRAW ads
                // visibly change.
                if (DeepLinkChecker.getInstance().shouldDownload(adContext.getLaunchTarget())) {
                    finalText = (adContext.adType == AdType.DRAW ? "去下载" : "查看");
                }
            } else if (adContext.ldpType == AdLdpType.APP_DOWNLOAD) {
                // App downloads are checked in priority order. An installed app gets the open
                // label, an already-downloaded APK gets the install label, and otherwise the
                // download label is used, longer for DRAW.
                boolean isInstalled = AppInstallChecker.getInstance().isInstalled(material.getPackagename(), adContext.getLaunchTarget());
                if (isInstalled) {
                    finalText = "打开";
                } else if (DeepLinkChecker.getInstance().isApkDownloaded(adContext.getDownloadTarget())) {
                    finalText = "安装";
                } else {
                    finalText = (adContext.adType == AdType.DRAW ? "点击下载" : "下载");
                }
            }
        }

        btnText.setText2(finalText);
    }

    /**
     * Bind description text from ad data.
     */
    public static void bindDescription(BaseAdViewHolder holder, AdContext adContext, boolean sixElement) {
        if (holder == null || adContext == null || adContext.adData == null) return;
        Material material = adContext.adData.getMaterial();
        TextView descView = holder.getDescView();
        if (descView == null) return;
        // Ellipsizing is set before any text, so long descriptions are truncated at the end.
        descView.setEllipsize(TextUtils.TruncateAt.END);

        String desc = null;
        // NATIVE and BANNER show the app name as description, and only for APP_DOWNLOAD ads with a
        // name. In every other case their description view is hidden.
        if (adContext.adType == AdType.NATIVE || adContext.adType == AdType.BANNER) {
            if (adContext.ldpType == AdLdpType.APP_DOWNLOAD && material != null && !TextUtils.isEmpty(material.getApkname())) {
                desc = material.getApkname();
            }
        } else {
            // Other types use the material description. Failing that, they use the default text
            // when sixElement is true, or hide the view when it is false.
            if (material != null && !TextUtils.isEmpty(material.getDesc())) {
                desc = material.getDesc();
            } else if (sixElement) {
                desc = "点击查看详情";
            }
        }

        // This branch only ever hides the view and never sets it VISIBLE, so a view hidden by an
        // earlier bind keeps its GONE state even when text is set later.
        if (desc != null) {
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Bind title text from ad data.
     */
    private static void bindTitle(BaseAdViewHolder holder, AdContext adContext) {
        if (holder == null || adContext == null || adContext.adData == null) return;
        Material material = adContext.adData.getMaterial();
        TextView titleView = holder.getTitleView();
        if (titleView == null) return;
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        String title = null;
        // NATIVE and BANNER fall back through title, then description, then app name, then a fixed
        // default. For example, a material with only a description shows that description as its
        // title.
        if (adContext.adType == AdType.NATIVE || adContext.adType == AdType.BANNER) {
            if (material != null && !TextUtils.isEmpty(material.getTitle())) {
                title = material.getTitle();
            } else if (material != null && !TextUtils.isEmpty(material.getDesc())) {
                title = material.getDesc();
            } else if (material != null && !TextUtils.isEmpty(material.getApkname())) {
                title = material.getApkname();
            } else {
                title = "还在犹豫吗？快来试试吧！";
            }
        } else {
            // Other types skip the description: they use the title, then the app name, then a
            // fixed default.
            if (material != null && !TextUtils.isEmpty(material.getTitle())) {
                title = material.getTitle();
            } else if (material != null && !TextUtils.isEmpty(material.getApkname())) {
                title = material.getApkname();
            } else {
                title = "今日推荐";
            }
        }

        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Bind app info to six-elements view.
     */
    private static void bindAppInfo(Material material, BaseAdViewHolder holder) {
        SixElementsView sixElementsView = holder.getSixElementsView();
        // Templates without a six-elements view skip app info entirely.
        if (sixElementsView == null) return;

        // The view is shown only when all six fields are non-empty. Otherwise it is hidden.
        if (isAppInfoComplete(material)) {
            // The getters read from the material on each call rather than copying values at bind
            // time.
            sixElementsView.bind(new SixElements() {
                @Override public String getAppName() { return material.getApkname(); }
                @Override public String getAuthorName() { return material.getAppPublisher(); }
                @Override public String getPrivacyUrl() { return material.getPrivacyUrl(); }
                // The function URL comes from the material's app intro field.
                @Override public String getAppFunctionUrl() { return material.getAppIntro(); }
                @Override public String getAppPermissionUrl() { return material.getPermissionUrl(); }
                @Override public String getAppVersionName() { return material.getVersionName(); }
            });
            ((View) sixElementsView).setVisibility(View.VISIBLE);
        } else {
            ((View) sixElementsView).setVisibility(View.GONE);
        }
    }

    /**
     * Check if material has complete app info for six-elements display.
     */
    public static boolean isAppInfoComplete(Material material) {
        // A null material counts as incomplete, so the six-elements view is hidden.
        if (material == null) return false;
        // All six strings must be non-empty. Any single empty or null field makes the result
        // false.
        return !TextUtils.isEmpty(material.getApkname()) && !TextUtils.isEmpty(material.getAppPublisher())
                && !TextUtils.isEmpty(material.getVersionName()) && !TextUtils.isEmpty(material.getPrivacyUrl())
                && !TextUtils.isEmpty(material.getPermissionUrl()) && !TextUtils.isEmpty(material.getAppIntro());
    }

    // ==================== Blur / Background ====================

    /**
     * Load blur background from image URL.
     */
    private static void loadBlurBackground(BaseAdViewHolder holder, AdContext adContext) {
        // The material and its first image URL are not checked here. Callers must ensure a
        // non-empty image list, as bindAdMedia does.
        if (holder == null || adContext == null || adContext.adData == null) return;
        // A "blur_background" view that is missing or not an ImageView is silently ignored.
        View blurBackgroundView = holder.findView("blur_background");
        if (blurBackgroundView instanceof ImageView) {
            ImageView blurBackground = (ImageView) blurBackgroundView;
            ImageLoader.getInstance().loadBlurred(adContext.adData.getMaterial().getImgurl().get(0), blurBackground);
        }

    }

    /**
     * Load blur background from video frame.
     */
    public static void loadBlurFromVideo(BaseAdViewHolder holder) {
        if (holder == null) return;
        VideoView videoView = holder.getVideoView();
        View blurBackgroundView = holder.findView("blur_background");
        // Both a video view and an ImageView named "blur_background" are required, or nothing
        // runs.
        if (videoView == null || !(blurBackgroundView instanceof ImageView)) return;

        ImageView blurBackground = (ImageView) blurBackgroundView;

        // Frame capture and blurring run on the dispatcher's pool to stay off the UI thread.
        SDKThreadDispatcher.getInstance().getPool().execute(() -> {
            captureVideoFrame(videoView, blurBackground);
        });
    }

    private static void captureVideoFrame(VideoView videoView, ImageView blurBackground) {
        // Time zero requests the first frame of the video.
        long firstFrameTime = 0;
        Bitmap bitmap = videoView.getVideoController().getFrameAt(firstFrameTime);
        // No UI work happens if no frame is returned or the hosting activity is finishing.
        if (bitmap == null || ActivityStateChecker.isFinishing(videoView.getContext())) return;
        // Frames in other configs are copied to a mutable ARGB_8888 bitmap, so the blur always
        // receives that config.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        final Bitmap blur = BitmapBlur.blur(videoView.getContext(), bitmap);
        // The blurred bitmap is applied on the UI thread, since views must not be touched from the
        // pool.
        SDKThreadDispatcher.getInstance().runOnUiThread(() -> setBitmapIfValid(blur, blurBackground));
    }

    private static void setBitmapIfValid(Bitmap bitmap, ImageView blurBackground) {
        // A null or recycled bitmap is skipped, leaving the previous background in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            blurBackground.setImageBitmap(bitmap);
        }
    }

    // ==================== Interaction ====================

    public static void hideInteraction(BaseAdViewHolder holder) {
        if (holder == null) return;
        InteractionView interactionView = holder.getInteractionView();
        if (interactionView != null) {
            // Animations are stopped before hiding so they do not keep running on a gone view.
            interactionView.stopAnimations();
            interactionView.setVisibility(View.GONE);
        }
        // The view found under "b_b_s_101" is hidden whether or not an interaction view exists.
        View hand = holder.findView("b_b_s_101");
        if (hand != null) {
            hand.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideInteraction, this shows the "b_b_s_101" view, and only when an interaction view
     * exists to hide.
     */
    public static void hideInteractionWithHint(BaseAdViewHolder holder) {
        if (holder == null) return;
        InteractionView interactionView = holder.getInteractionView();
        if (interactionView != null) {
            interactionView.stopAnimations();
            interactionView.setVisibility(View.GONE);
            View hand = holder.findView("b_b_s_101");
            if (hand != null) {
                hand.setVisibility(View.VISIBLE);
            }
        }
    }

    // ==================== Download progress ====================

    public static void updateDownloadProgress(BaseAdViewHolder holder, DownloadStatus downloadStatus, long current, long total) {
        if (holder == null) return;
        View ctaView = holder.getCtaView();
        if (ctaView == null) return;

        // FINISH, PAUSE and CANCEL set labels on a TextContent CTA. DOING forwards the counts to a
        // ProgressContent CTA. Any other status, or a CTA lacking the matching interface, changes
        // nothing.
        if (downloadStatus == DownloadStatus.FINISH) {
            if (ctaView instanceof TextContent) {
                ((TextContent) ctaView).setText2("安装");
            }
        } else if (downloadStatus == DownloadStatus.DOING) {
            // current and total are passed through unscaled, and any percentage math is left to
            // the ProgressContent.
            if (ctaView instanceof ProgressContent) {
                ((ProgressContent) ctaView).setProgress(current, total);
            }
        } else if (downloadStatus == DownloadStatus.PAUSE) {
            if (ctaView instanceof TextContent) {
                ((TextContent) ctaView).setText2("继续");
            }
        } else if (downloadStatus == DownloadStatus.CANCEL) {
            if (ctaView instanceof TextContent) {
                ((TextContent) ctaView).setText2("下载");
            }
        }
    }

    // ==================== Resolve Template Name ====================

    /**
     * Resolve the template name, preferring the customized variant when its JSON file exists.
     */
    public static String resolveTemplateName(String baseTemplateType, String templateCustomized) {
        // An empty customization skips the lookup and returns the base name.
        if (!TextUtils.isEmpty(templateCustomized)) {
            // For example, base "template_x" with "blue" gives "template_x_blue", which already
            // has the prefix, so "template_x_blue.json" is checked. Base "x" gives "x_blue", and
            // "template_x_blue.json" is checked. The returned name never gets the prefix added.
            String customizedTemplate = baseTemplateType + "_" + templateCustomized;
            boolean exists;
            if (customizedTemplate.contains("template_")) {
                exists = TemplateManager.getInstance().hasTemplate(customizedTemplate + ".json");
            } else {
                exists = TemplateManager.getInstance().hasTemplate("template_" + customizedTemplate + ".json");
            }

            // The customized name is used only if its JSON exists. Otherwise it falls back to the
            // base name.
            if (exists) {
                return customizedTemplate;
            }
        }
        return baseTemplateType;
    }
}
