/*
 * Size and listeners are stored before show. Each show call builds a new frame: a center-cropped
 * image filling it, the description on a translucent strip along the bottom, and a square close
 * label at the top end. show then clears the container, adds the frame, and registers it with the
 * SDK, giving the image as the clickable view. Tapping close takes the frame out of the container
 * before telling the close listener.
 */
package cn.jiguang.jgssp.adapter.ksad.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.jgssp.ad.listener.ADSuyiSingleClickListener;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsNativeAd;

/**
 * A banner drawn from a Kuaishou native ad: its picture with its description over the bottom and
 * a close button in the top right corner, at the size the banner request asked for (px).
 */
public class BannerAd {
    private final KsNativeAd nativeAd;
    private final int width;
    private final int height;
    /**
     * May stay null; it is passed to the SDK unchanged at show time.
     */
    private KsNativeAd.AdInteractionListener interactionListener;
    private ADSuyiSingleClickListener closeListener;

    public BannerAd(KsNativeAd nativeAd, int width, int height) {
        this.nativeAd = nativeAd;
        this.width = width;
        this.height = height;
    }

    public void setInteractionListener(KsNativeAd.AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setCloseListener(ADSuyiSingleClickListener listener) {
        this.closeListener = listener;
    }

    /** Puts the banner into the container, in place of what it held. */
    public void show(ViewGroup container) {
        FrameLayout banner = new FrameLayout(container.getContext());
        // Zero or negative sizes fall back to MATCH_PARENT width and WRAP_CONTENT height; for
        // example, 0 by 150 gives full width by 150 px.
        banner.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        banner.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // With no URL no load starts, so the image stays empty while the description and close
        // label still show.
        if (nativeAd.getImageUrl() != null) {
            Glide.with(container.getContext()).load(nativeAd.getImageUrl()).into(image);
        }
        TextView description = new TextView(container.getContext());
        description.setText(nativeAd.getAdDescription());
        description.setTextColor(Color.WHITE);
        description.setBackgroundColor(0x66000000);
        banner.addView(description, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        TextView close = new TextView(container.getContext());
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        // 40 dp in pixels, used for both sides of the label; at density 3 this is 120 px.
        int size = (int) (40 * container.getResources().getDisplayMetrics().density);
        banner.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        // The close listener is read at tap time, so a listener set after show still applies. The
        // banner is removed before the listener runs.
        close.setOnClickListener(v -> {
            container.removeView(banner);
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        // Clears what the container held, so a second show replaces the first banner rather than
        // stacking beside it.
        container.removeAllViews();
        ADJgViewUtil.addAdViewToAdContainer(container, banner);
        // Registered once the banner is in the container, with the image given as the view for
        // clicks.
        nativeAd.registerViewForInteraction(banner, image, interactionListener);
    }
}
