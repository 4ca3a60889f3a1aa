/*
 * Builds its whole layout once in the constructor, with the image below and the square close label
 * above it in drawing order. The picture arrives later, when setImageUrl hands the URL to Glide.
 * The close label gets no click handler here; the caller reaches it through getCloseView to wire
 * closing.
 */
package cn.jiguang.jgssp.adapter.jgads.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The view NativeAdHolder renders a JUnion image ad into: the ad's picture at the given size, with
 * a close button in its top right corner.
 */
public class NativeAdView extends FrameLayout {
    private final ImageView imageView;
    private final TextView closeView;

    public NativeAdView(Context context, int width, int height) {
        super(context);
        // A width or height of zero or less falls back to filling the parent across or wrapping
        // content down; for example, width 0 and height 300 give MATCH_PARENT by 300 px.
        setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0x66000000);
        closeView.setGravity(Gravity.CENTER);
        // 40 dp in pixels; at density 2.75 this is (int) 110.0 = 110 px, used for both sides of
        // the label.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(closeView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(imageView);
    }

    public TextView getCloseView() {
        return closeView;
    }
}
