/*
 * Holds the activity, the SDK ad and the mute flag from construction, plus an eCPM and material
 * map set from outside after loading. render builds a fresh vertical layout of image over
 * description on each call, replaces the container's content with it, and then registers that
 * layout with the SDK. The activity is the context for both the views and the Glide load.
 */
package cn.jiguang.jgssp.adapter.ksad.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.jgssp.util.ADJgViewUtil;

import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsNativeAd;

import java.util.Map;

/**
 * One Kuaishou native (self-rendered) ad as the host gets it: its price, its material, and a
 * plain rendering of its picture and description that the SDK counts shows and clicks of.
 */
public class NativeAd2 {
    private final Activity activity;
    private final KsNativeAd nativeAd;
    private final boolean mute;
    private int ecpm;
    private Map<String, Object> adInfo;

    public NativeAd2(Activity activity, KsNativeAd nativeAd, boolean mute) {
        this.activity = activity;
        this.nativeAd = nativeAd;
        this.mute = mute;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getEcpm() {
        return ecpm;
    }

    public void setAdInfo(Map<String, Object> adInfo) {
        this.adInfo = adInfo;
    }

    public Map<String, Object> getAdInfo() {
        return adInfo;
    }

    /**
     * The container must be non-null; it is cleared first, so an earlier ad view in it is dropped
     * rather than stacked.
     */
    public void render(ViewGroup container, KsNativeAd.AdInteractionListener listener) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        // Lets the image's height follow the picture's aspect ratio while its width fills the
        // layout.
        image.setAdjustViewBounds(true);
        view.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // With no image URL, no load is started and only the description shows.
        if (nativeAd.getImageUrl() != null) {
            Glide.with(activity).load(nativeAd.getImageUrl()).into(image);
        }
        TextView description = new TextView(activity);
        description.setText(nativeAd.getAdDescription());
        view.addView(description);
        container.removeAllViews();
        ADJgViewUtil.addAdViewToAdContainer(container, view);
        // The same layout is given both as the ad's view and as the clickable view, and the
        // listener receives the SDK's interaction events.
        nativeAd.registerViewForInteraction(view, view, listener);
    }
}
